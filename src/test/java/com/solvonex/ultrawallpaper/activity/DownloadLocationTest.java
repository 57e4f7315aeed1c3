/*
 * Drives the download-location row of the settings screen with the platform version forced below
 * 10. One test takes the granted path, where a tap opens a directory picker whose result is stored
 * in the preferences and shown in the row's label. The other takes the path without permission,
 * where a storage request comes first and the picker opens only after a grant. The Before and
 * After pair swaps SDK_INT in and back out around each test. The open, prefs and tap helpers come
 * from SettingsActivityTest.
 */
package com.solvonex.ultrawallpaper.activity;

import static com.solvonex.ultrawallpaper.activity.SettingsActivityTest.open;
import static com.solvonex.ultrawallpaper.activity.SettingsActivityTest.prefs;
import static com.solvonex.ultrawallpaper.activity.SettingsActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.solvonex.ultrawallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The download-location row, which the screen offers below Android 10 only. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLocationTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the real SDK_INT between belowAndroid10 and restoreSdk, so the faked value does not
     * outlive the test.
     */
    private int sdk;

    @Before
    public void belowAndroid10() {
        sdk = Build.VERSION.SDK_INT;
        // 28 passes the screen's below-10 check. Setting it in @Before puts it in place before
        // each test builds the activity.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static String label(SettingsActivity activity) {
        // The label holds the title and the path on two lines joined by a newline, as the
        // assertions expect.
        return ((TextView) activity.findViewById(R.id.location_chooser)).getText().toString();
    }

    @Test
    public void thePickedFolderIsStoredAndShown() {
        // Granting the permission up front lets the tap go straight to the picker rather than to a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SettingsActivity activity = open();
        // With nothing stored, the screen falls back to a Wallpapers folder under external
        // storage; the isDirectory check below shows the folder exists by the time the picker is
        // started.
        File home = new File(Environment.getExternalStorageDirectory(), "Wallpapers");
        assertEquals("Download location\n" + home.getAbsolutePath(), label(activity));

        tap(activity, R.id.location_chooser_layout);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(FilePickerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FilePickerActivity.MODE_DIR, intent.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));
        assertEquals(home.getAbsolutePath(), intent.getStringExtra(FilePickerActivity.EXTRA_START_PATH));
        assertTrue(home.isDirectory());

        // The picker is started for real with the captured intent and its OK button is pressed;
        // the stored-path check below expects its result to carry the start folder.
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult delivers the picker's result to the settings screen as the answer to the
        // recorded startActivityForResult, as if the system had returned it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(home.getAbsolutePath(), prefs().getString("download_location", null));
        assertEquals("Download location\n" + home.getAbsolutePath(), label(activity));
    }

    @Test
    public void withoutPermissionItIsAskedFirst() {
        SettingsActivity activity = open();
        tap(activity, R.id.location_chooser_layout);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission results fed back below use this same request code, so the screen matches
        // them to this request.
        assertEquals(20, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The system's permission screen, not the picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // A denial shows the not-enough-permission toast and starts nothing, which is why the
        // started-activity queue is empty next.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.not_enough_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A later grant with the same code opens the picker without another tap.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FilePickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
