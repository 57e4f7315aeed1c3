/*
 * Builds the settings activity through its full lifecycle under Robolectric and walks its window's
 * view tree depth first, printing each visible text and check box in layout order, so the output
 * reads like the screen from top to bottom.
 */
package com.solvonex.ultrawallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvonex.ultrawallpaper.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the settings screen under Robolectric the way Android launches it and prints what it
 * shows, row by row: mvn -B test -Dtest=ShowSettingsScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowSettingsScreen {
    @Test
    public void show() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // A hidden group returns here before its children are visited, so its whole subtree is
        // left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof CheckBox) {
            // CheckBox is tested before TextView because CheckBox is itself a TextView; in the
            // other order each box would print its text instead of its mark.
            System.out.println("    [" + (((CheckBox) view).isChecked() ? "x" : " ") + "]");
        } else if (view instanceof TextView) {
            // Newlines become " | " so a two-line row, such as a title and its value, stays on one
            // output line.
            System.out.println(((TextView) view).getText().toString().replace("\n", " | "));
        }
    }
}
