package com.solvonex.ultrawallpaper.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread. A task that must touch the screen posts that part back itself,
 * e.g. with runOnUiThread.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> void executeAsync(BaseTask<T> task) {
        executor.submit(task);
    }
}
