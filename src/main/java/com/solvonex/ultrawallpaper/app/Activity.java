package com.solvonex.ultrawallpaper.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's screens: an AppCompat activity, so a screen can set its own Toolbar as
 * the action bar.
 */
public class Activity extends AppCompatActivity {
}
