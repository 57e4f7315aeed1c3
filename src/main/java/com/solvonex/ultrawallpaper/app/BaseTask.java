package com.solvonex.ultrawallpaper.app;

import java.util.concurrent.Callable;

/**
 * A piece of background work for {@link TaskRunner}; call() does the work and returns its result.
 */
public abstract class BaseTask<T> implements Callable<T> {
}
