/*
 * Exercises the settings screen under Robolectric through its views: each test opens the activity,
 * taps rows and checks both the stored preferences and what the screen shows. prefs, open and tap
 * are package-visible so DownloadLocationTest can reuse them. tap idles the main looper after each
 * click, so posted work and dialogs are in place before any assertion. The stored values are int
 * indexes into the quality and preview-option lists and booleans for the check boxes.
 */
package com.solvonex.ultrawallpaper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonex.ultrawallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static SharedPreferences prefs() {
        // The screen keeps its choices in a private preferences file named after the activity;
        // reading that same file lets tests seed values before open and check what a tap wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
    }

    static SettingsActivity open() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // views are laid out and filled from the preferences.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static void tap(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // A click may post work to the main looper; idling runs it, so the caller's assertions see
        // the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that the button shows the given label string, as Html.fromHtml renders it. */
    static void assertLabel(SettingsActivity activity, int string, int button) {
        // The labels are HTML string resources, so the expected text is rendered through
        // Html.fromHtml and compared as plain text without markup.
        assertEquals(Html.fromHtml(activity.getString(string)).toString(),
                ((TextView) activity.findViewById(button)).getText().toString());
    }

    private static boolean checked(SettingsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void opensWithTheStoredChoices() {
        // The seeded indexes map to labels: preview 2 is high, thumbnail 1 is medium and
        // preview_options 1 is full screen, as the label checks below confirm. commit() writes
        // synchronously, so the values are in place before the activity reads them.
        prefs().edit().putInt("preview", 2).putInt("thumbnail", 1).putInt("preview_options", 1)
                .putBoolean("hide_checked", false).putBoolean("smart_mode", true).commit();
        SettingsActivity activity = open();

        assertLabel(activity, R.string.preview_high, R.id.preview);
        assertLabel(activity, R.string.thumbnail_medium, R.id.thumbnail);
        assertLabel(activity, R.string.preview_option_full_screen, R.id.preview_option);
        assertFalse(checked(activity, R.id.checkBox2));
        // checkBox4 shows checked although no brightness value was seeded, so that box starts out
        // checked.
        assertTrue(checked(activity, R.id.checkBox4));
        assertTrue(checked(activity, R.id.checkBox5));
        // The version row shows a label, a newline, then the version name.
        assertEquals("Version \nv1.2.7", ((TextView) activity.findViewById(R.id.show_version)).getText().toString());
        // Robolectric runs Android 15: no location row (below 10 only), no brightness row (below 6 only).
        assertEquals(View.GONE, activity.findViewById(R.id.rip4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rip7).getVisibility());
    }

    @Test
    public void theToolbarsUpArrowLeavesWithTheSlide() {
        SettingsActivity activity = open();
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_settings);
        // The toolbar's up arrow is an ImageButton child without an id of its own here, so the
        // loop finds it by type and clicks it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // Leaving by the up arrow must use the left-in, right-out slide pair, not the default
        // transition.
        assertEquals(R.anim.from_left_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.from_right_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theCheckBoxRowsFlipTheirChoice() {
        SettingsActivity activity = open();
        // Each pair is a row layout and its check box, and the keys line up by index. Both start
        // checked, so the first tap must write false and the second must write true again,
        // covering both directions.
        int[][] rows = {{R.id.checkbox2_button_layout, R.id.checkBox2}, {R.id.checkbox4_button_layout, R.id.checkBox4}};
        String[] keys = {"hide_checked", "brightness_checked"};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i][0]);
            assertFalse(prefs().getBoolean(keys[i], true));
            assertFalse(checked(activity, rows[i][1]));
            tap(activity, rows[i][0]);
            assertTrue(prefs().getBoolean(keys[i], false));
            assertTrue(checked(activity, rows[i][1]));
        }
    }

    @Test
    public void smartModeExplainsItselfOnlyWhenSwitchedOn() {
        SettingsActivity activity = open();
        tap(activity, R.id.checkbox5_button_layout);
        assertTrue(prefs().getBoolean("smart_mode", false));
        assertTrue(checked(activity, R.id.checkBox5));
        // The latest dialog must be the explanation that opens when smart mode is switched on.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.smart_mode_text), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        tap(activity, R.id.checkbox5_button_layout);
        assertFalse(prefs().getBoolean("smart_mode", true));
        assertFalse(checked(activity, R.id.checkBox5));
        // Switching off opens no new dialog: the latest one is still the explanation dismissed
        // above.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** Taps the row, checks the dialog's title and items, and picks the item at index. */
    private static void choose(SettingsActivity activity, int row, int title, int index, String... items) {
        tap(activity, row);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(title), dialog.getTitleView().getText().toString());
        // Items are compared as plain strings in order, so the index passed in names the item at
        // that position.
        assertArrayEquals(items, dialog.getItems().stream().map(CharSequence::toString).toArray());
        // The row's view holder is clicked as a user would click it, which relies on the list
        // having been laid out by the idle in tap.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theQualityAndPreviewDialogsStoreAndShowTheChoice() {
        SettingsActivity activity = open();
        choose(activity, R.id.preview_layout, R.string.preview_quality, 1, "Low", "Medium", "High");
        // The stored value is the picked index: Medium sits at 1, so 1 is written.
        assertEquals(1, prefs().getInt("preview", -1));
        assertLabel(activity, R.string.preview_medium, R.id.preview);

        choose(activity, R.id.thumbnail_layout, R.string.thumbnail_quality, 2, "Low", "Medium", "High");
        assertEquals(2, prefs().getInt("thumbnail", -1));
        assertLabel(activity, R.string.thumbnail_high, R.id.thumbnail);

        choose(activity, R.id.preview_option_layout, R.string.preview_option, 1, "Fit screen", "Full screen");
        assertEquals(1, prefs().getInt("preview_options", -1));
        assertLabel(activity, R.string.preview_option_full_screen, R.id.preview_option);
        // Going back to index 0 checks that the row also writes the first item and that the label
        // returns to the fit-screen text.
        choose(activity, R.id.preview_option_layout, R.string.preview_option, 0, "Fit screen", "Full screen");
        assertEquals(0, prefs().getInt("preview_options", -1));
        assertLabel(activity, R.string.preview_option_fit_center, R.id.preview_option);
    }

    /** Taps the row and returns the intent inside the chooser that it starts, checking its title. */
    private static Intent chosen(SettingsActivity activity, int row, int title) {
        tap(activity, row);
        // Each row wraps its intent in a system chooser with a title; the intent the user's pick
        // receives is carried in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void rateFeedbackAndRecommendOpenChoosers() {
        SettingsActivity activity = open();
        Intent rate = chosen(activity, R.id.rate_button, R.string.launch_playstore);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market scheme opens the store's page for this app's own package.
        assertEquals("market://details?id=com.solvonex.ultrawallpaper", rate.getDataString());

        Intent mail = chosen(activity, R.id.feedback_layout, R.string.send_email);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // message/rfc822 is the MIME type of an e-mail message, so the chooser offers apps that
        // send mail.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Wallpapers - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = chosen(activity, R.id.recommend_layout, R.string.recommend_to);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the shared text is checked, the store page address followed by two
        // newlines, so the wording before it may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.solvonex.ultrawallpaper\n\n"));
    }

    @Test
    public void clearCacheDeletesBothCachesOffTheMainThread() throws Exception {
        SettingsActivity activity = open();
        // Both the internal and the external cache get a nested folder and file, so clearing has
        // to delete recursively.
        File[] caches = {activity.getCacheDir(), activity.getExternalCacheDir()};
        for (File cache : caches) {
            assertTrue(new File(cache, "thumbs").mkdirs());
            assertTrue(new File(cache, "thumbs/a.jpg").createNewFile());
        }
        tap(activity, R.id.clear_cache_layout);
        // Clearing runs off the main thread, so the test polls for up to five seconds, idling the
        // main looper every 10 ms until the toast posted back from the worker shows.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        // The cache directories themselves are gone, not only what was inside them.
        assertFalse(caches[0].exists());
        assertFalse(caches[1].exists());
    }

    @Test
    public void deleteDirGoesDepthFirstAndRefusesWhatIsNotThere() throws Exception {
        SettingsActivity activity = open();
        File top = new File(activity.getFilesDir(), "top");
        assertTrue(new File(top, "a/b").mkdirs());
        assertTrue(new File(top, "a/b/c.txt").createNewFile());
        // deleteDir returns true once the whole tree, including the nested a/b/c.txt, is gone. A
        // second call on the now missing folder returns false, and so does a call with null.
        assertTrue(activity.deleteDir(top));
        assertFalse(top.exists());
        assertFalse(activity.deleteDir(top));
        assertFalse(activity.deleteDir(null));
    }
}
