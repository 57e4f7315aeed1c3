/*
 * Provides the settings screen, where every choice is read from and written to one private
 * preferences file named "SettingsActivity". onCreate looks up each row, sets its label from the
 * stored value and attaches click handlers. Those handlers either flip a checkbox and store the
 * new boolean, or open a list dialog whose callback stores the chosen index and rewrites the row
 * label. The download-folder row exists only below Android 10. It works in steps: a storage
 * permission request if needed, then a directory picker, then onActivityResult, which stores the
 * chosen path and refreshes the label. Cache clearing deletes the internal and external cache
 * directories and shows a toast only when both deletions succeed.
 */
package com.solvonex.ultrawallpaper.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonex.ultrawallpaper.R;
import com.solvonex.ultrawallpaper.app.Activity;
import com.solvonex.ultrawallpaper.app.BaseTask;
import com.solvonex.ultrawallpaper.app.TaskRunner;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import java.io.File;

public class SettingsActivity extends Activity {
    /**
     * Buttons kept as fields because the dialog callbacks and onActivityResult rewrite their
     * labels after onCreate has finished.
     */
    private Button preview, thumbnail, preview_options, autoChange, clearCache;
    /**
     * Assigned only in the below-Android-10 branch of onCreate. onActivityResult writes to it, and
     * it is reached only through the picker opened from that branch.
     */
    Button location_chooser;
    /**
     * Each layout is the whole clickable row, so a tap anywhere on the row runs the handler, not
     * just a tap on the button text.
     */
    private LinearLayout preview_layout, preview_options_layout, thumbnail_layout
            , checkbox2_buttonLayout, checkbox4_buttonLayout, checkbox5_buttonLayout, clearCacheLayout,
            feedbackLayout, recommendLayout,location_chooser_layout;
    /**
     * The row click handlers flip these checkboxes and store the new state. onCreate sets their
     * initial state from the stored booleans.
     */
    private CheckBox checkBox2, checkBox3, checkBox4, checkBox5;
    /**
     * Opened in onCreate before any listener is attached, so every handler and dialog callback can
     * rely on it being non-null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Request code passed to startActivityForResult for the directory picker and matched again in
     * onActivityResult.
     */
    private static final int FILE_CODE = 50;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int EXTERNAL_STORAGE_ACCESS_SETTINGS = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // On Marshmallow and later these two views are hidden. The code below still binds
        // checkBox4, attaches its row listener and sets its state from the stored value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.rip7).setVisibility(View.GONE);
            findViewById(R.id.checkBox4).setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);
        sharedPreferences = this.getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);

        /** Choose location button*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//Run this only below Android 10
            findViewById(R.id.rip4).setVisibility(View.VISIBLE);

            location_chooser = findViewById(R.id.location_chooser);
            // A null transformation method shows the HTML-styled label as written, instead of
            // through the button's default transformation such as all caps. The same call is
            // repeated on every labelled button below.
            location_chooser.setTransformationMethod(null);
            location_chooser_layout  = findViewById(R.id.location_chooser_layout);
            // The resource text contains the placeholder SET_LOCATION, which is replaced with a
            // folder path. For example, a stored path of /storage/emulated/0/Pictures ends up
            // inside the label in place of the placeholder.
            String s = getString(R.string.location_chooser);

            String defaultLocation;
            String set_defaultLocation = sharedPreferences.getString("download_location", null);
            File home = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            defaultLocation = home.getAbsolutePath();
            // With nothing stored yet, the label shows the default folder: a directory named after
            // the app inside external storage. locationChooser uses the same default.
            if (set_defaultLocation == null)
                s = s.replace("SET_LOCATION", defaultLocation);
            else s = s.replace("SET_LOCATION", set_defaultLocation);

            location_chooser.setText(Html.fromHtml(s));
            location_chooser_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without write permission the picker is not opened. A request is made
                    // instead, and onRequestPermissionsResult opens the picker once permission is
                    // granted.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                EXTERNAL_STORAGE_ACCESS_SETTINGS);
                    } else {
                        locationChooser();
                    }
                }
            });
        }

        /** Hide checked buttons*/
        Button checkbox2_btn = findViewById(R.id.checkbox2_button);
        checkbox2_buttonLayout = findViewById(R.id.checkbox2_button_layout);
        checkbox2_btn.setTransformationMethod(null);
        checkbox2_btn.setText(Html.fromHtml(getString(R.string.checkbox2_button)));
        checkBox2 = findViewById(R.id.checkBox2);
        // The stored value is taken from the checkbox's current state, not read back from
        // preferences. If the box is checked, "hide_checked" becomes false and the box is
        // unchecked, and the reverse. apply writes the change asynchronously.
        checkbox2_buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (checkBox2.isChecked()) {
                    editor.putBoolean("hide_checked", false);
                    checkBox2.setChecked(false);
                } else {
                    editor.putBoolean("hide_checked", true);
                    checkBox2.setChecked(true);
                }

                editor.apply();
            }
        });
        /** Automatically adjust wallpaper brightness buttons*/
        Button checkbox4_btn = findViewById(R.id.checkbox4_button);
        checkbox4_buttonLayout = findViewById(R.id.checkbox4_button_layout);
        checkbox4_btn.setTransformationMethod(null);
        checkbox4_btn.setText(Html.fromHtml(getString(R.string.checkbox4_button)));
        checkBox4 = findViewById(R.id.checkBox4);
        // Same toggle as the row above, applied to the "brightness_checked" key and checkBox4.
        checkbox4_buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (checkBox4.isChecked()) {
                    editor.putBoolean("brightness_checked", false);
                    checkBox4.setChecked(false);
                } else {
                    editor.putBoolean("brightness_checked", true);
                    checkBox4.setChecked(true);
                }

                editor.apply();
            }
        });
        /** Smart Mode buttons*/
        Button smart_mode_btn = findViewById(R.id.checkbox5_button);
        checkbox5_buttonLayout = findViewById(R.id.checkbox5_button_layout);
        smart_mode_btn.setTransformationMethod(null);
        smart_mode_btn.setText(Html.fromHtml(getString(R.string.checkbox5_button)));
        checkBox5 = findViewById(R.id.checkBox5);
        checkbox5_buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Turning smart mode off only stores false. Turning it on stores true and also
                // shows an explanatory dialog.
                if (checkBox5.isChecked()) {
                    editor.putBoolean("smart_mode", false);
                    checkBox5.setChecked(false);
                } else {
                    editor.putBoolean("smart_mode", true);
                    checkBox5.setChecked(true);
                    // The dialog's only button dismisses it. The preference is already set before
                    // the dialog appears, so closing it changes nothing.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(SettingsActivity.this);
                    builder.content(R.string.smart_mode_text);
                    builder.contentColorRes(R.color.dialogContentColor);
                    builder.positiveText("OK");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

                editor.apply();
            }
        });
        /** version button*/
        Button show_version = findViewById(R.id.show_version);
        show_version.setTransformationMethod(null);
        // The label is built from inline HTML, so the version text shows on a second, smaller line
        // under the word Version.
        show_version.setText(Html.fromHtml("Version <br><small>" + "v1.2.7" + "</small>"));

        /** Rate the app */
        Button rate_the_app = findViewById(R.id.rate_button);
        rate_the_app.setTransformationMethod(null);
        rate_the_app.setText(Html.fromHtml(getString(R.string.rate)));
        rate_the_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getApplication().getPackageName();    // package name of the app
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                // The market scheme is opened through a chooser, so the user picks which installed
                // store app shows the listing for this package.
                marketIntent.setData(Uri.parse("market://details?id=" + appPackageName));
                Intent chooser = Intent.createChooser(marketIntent, getString(R.string.launch_playstore));
                startActivity(chooser);
            }
        });

        // Shows the up arrow. Tapping it arrives in onOptionsItemSelected as android.R.id.home and
        // is routed to onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        /** Thumbnail Button*/
        thumbnail = findViewById(R.id.thumbnail);
        thumbnail.setTransformationMethod(null);
        thumbnail_layout = findViewById(R.id.thumbnail_layout);
        /** Preview Button*/
        preview = findViewById(R.id.preview);
        preview.setTransformationMethod(null);
        preview_layout = findViewById(R.id.preview_layout);
        /** Feedback Buttons*/
        Button feedback = findViewById(R.id.feedback);
        feedbackLayout = findViewById(R.id.feedback_layout);
        feedback.setTransformationMethod(null);
        Button recommend = findViewById(R.id.recommend);
        recommend.setTransformationMethod(null);
        recommendLayout = findViewById(R.id.recommend_layout);
        feedback.setText(Html.fromHtml(getString(R.string.feedback)));
        recommend.setText(Html.fromHtml(getString(R.string.recommend)));
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an email send intent addressed to the app's feedback address, with the
                // app name plus " - Feedback" as the subject. A chooser lets the user pick a mail
                // app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.my_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Feedback");
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
            }
        });
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or launching the share intent is caught and
                // printed, so a failed share does not crash the screen.
                try {
                    String appPackageName = getApplication().getPackageName();    // package name of the app
                    String url = "https://play.google.com/store/apps/details?id=" + appPackageName;

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareSubText = getString(R.string.app_name);

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
                    // The body is the promotional text followed by the store URL for this package
                    // and two newlines.
                    String shareBodyText = getString(R.string.download_this_awesome) + getString(R.string.app_name)
                            + " app." + getString(R.string.you_like_it);
                    //send link
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + url + "\n\n");
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.recommend_to)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // get the preference
        // 0:Low, 1:Medium, 2:High
        int pre = sharedPreferences.getInt("preview", 0);
        int thum = sharedPreferences.getInt("thumbnail", 0);

        // Stored values 0 and 1 pick the low and medium labels. Any other value, such as 2 or an
        // unexpected 7, falls through to the high label.
        if (pre == 0) {
            preview.setText(Html.fromHtml(getString(R.string.preview_low)));
        } else if (pre == 1) {
            preview.setText(Html.fromHtml(getString(R.string.preview_medium)));
        } else {
            preview.setText(Html.fromHtml(getString(R.string.preview_high)));
        }

        // Same mapping for the thumbnail quality: 0 is low, 1 is medium, anything else is high.
        if (thum == 0) {
            thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_low)));
        } else if (thum == 1) {
            thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_medium)));
        } else {
            thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_high)));
        }

        //show dialog for settings
        thumbnail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThumbnail();
            }
        });
        preview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();
            }
        });
        /** Preview Options Button*/
        preview_options = findViewById(R.id.preview_option);
        preview_options.setTransformationMethod(null);
        preview_options_layout = findViewById(R.id.preview_option_layout);
        // 0 means fit center; any other stored value shows the full-screen label.
        int preview_option = sharedPreferences.getInt("preview_options", 0);
        if (preview_option == 0) {
            preview_options.setText(Html.fromHtml(getString(R.string.preview_option_fit_center)));
        } else {
            preview_options.setText(Html.fromHtml(getString(R.string.preview_option_full_screen)));
        }
        preview_options_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPreviewOptions();
            }
        });

        //Checkbox part:
        Boolean hide_checked = sharedPreferences.getBoolean("hide_checked", true);

        // On first launch, with nothing stored, hide_checked and brightness_checked default to
        // true, so those boxes start checked. The row handlers then toggle from that displayed
        // state.
        if (hide_checked == true) {
            checkBox2.setChecked(true);
        } else
            checkBox2.setChecked(false);

        Boolean brightness_checked = sharedPreferences.getBoolean("brightness_checked", true);

        if (brightness_checked == true) {
            checkBox4.setChecked(true);
        } else
            checkBox4.setChecked(false);

        // Smart mode defaults to false, so its box starts unchecked until the user turns it on.
        Boolean smart_mode_checked = sharedPreferences.getBoolean("smart_mode", false);

        if (smart_mode_checked == true) {
            checkBox5.setChecked(true);
        } else
            checkBox5.setChecked(false);

        /** Clear cache button */
        clearCache = findViewById(R.id.clear_cache);
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        clearCache.setText(Html.fromHtml(getString(R.string.clear_cache)));
        clearCache.setTransformationMethod(null);
        // Passes this activity as the context whose internal and external cache directories are
        // deleted.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCache(SettingsActivity.this);
            }
        });
    }

    /**
     * The deletion is wrapped in a BaseTask and handed to TaskRunner. The toast is posted through
     * runOnUiThread, so it reaches the UI thread on whichever thread call() runs. The task always
     * returns null, and any exception during deletion is swallowed without a message.
     */
    public void deleteCache(Context context) {
        new TaskRunner().executeAsync(new BaseTask<Object>() {
            @Override
            public Object call() {
                try {
                    File cacheDir = context.getCacheDir();
                    File extCacheDir = context.getExternalCacheDir();

                    // Because of &&, the external cache is only attempted after the internal one
                    // was fully removed. The toast needs both to succeed. A null external cache
                    // directory makes deleteDir return false, so no toast appears.
                    if (SettingsActivity.this.deleteDir(cacheDir) && SettingsActivity.this.deleteDir(extCacheDir)) {
                        SettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingsActivity.this.getApplicationContext(), R.string.cache_cleared, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (Exception e) {
                    // failures while clearing the cache are ignored
                }
                return null;
            }
        });


    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. For cache/a/b.txt
     * it deletes b.txt, then a, then cache itself. The first failure returns false at once,
     * leaving the remaining entries and the parent directory in place.
     */
    public boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // A null path, or one that is neither a directory nor a file (for example, one that
            // does not exist), counts as a failure.
            return false;
        }
    }

    /**
     * Configures the picker to return exactly one directory and lets the user create new folders
     * inside it.
     */
    private void locationChooser() {
        Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);

        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

        // Starts from the stored download folder, or from the same default folder onCreate shows
        // when nothing is stored.
        String selectedPath = sharedPreferences.getString("download_location", null);
        File dir;
        if (selectedPath == null)
            dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        else dir = new File(selectedPath);

        // Creates the start folder if it is missing, so the picker can open inside it. An existing
        // folder is left as it is.
        dir.mkdirs();

        // Configure initial directory by specifying a String.
        // You could specify a String like "/storage/emulated/0/", but that can
        // dangerous. Always use Android's API calls to get paths to the SD-card or
        // internal memory.
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, dir.getAbsolutePath());

        // The chosen folder comes back in onActivityResult under FILE_CODE.
        startActivityForResult(i, FILE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_ACCESS_SETTINGS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Once permission is granted, the picker opens straight away, so the user does
                    // not need to tap the row again.
                    locationChooser();

                } else {
                    // A denial, or a cancelled request with empty results, only shows a message
                    // and leaves the stored location unchanged.
                    Toast.makeText(getApplicationContext(), R.string.not_enough_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * showing the dialog
     */
    private void showPreview() {

        // The dialog lists three items, and the index the user taps is stored directly as the
        // "preview" value: 0 low, 1 medium, 2 high. The row label is updated at the same time, so
        // it matches without reopening the screen.
        MaterialDialog.Builder buider = new MaterialDialog.Builder(SettingsActivity.this);
        buider.title(R.string.preview_quality);
        buider.titleColorRes(R.color.colorAccentDarkTheme);
        buider.itemsColorRes(R.color.dialogContentColor);
        buider.items(getString(R.string.low), getString(R.string.medium), getString(R.string.high));
        buider.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                //0:Low, 1:Medium, 2:High
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Every branch stores the same index; the branches differ only in which label text
                // they set.
                if (which == 0) {
                    editor.putInt("preview", which);
                    preview.setText(Html.fromHtml(getString(R.string.preview_low)));
                } else if (which == 1) {
                    editor.putInt("preview", which);
                    preview.setText(Html.fromHtml(getString(R.string.preview_medium)));
                } else {
                    editor.putInt("preview", which);
                    preview.setText(Html.fromHtml(getString(R.string.preview_high)));

                }

                editor.apply();

            }
        });

        buider.show();
    }

    private void ShowPreviewOptions() {

        // Two items: index 0 stores fit screen and index 1 stores full screen under
        // "preview_options". The same value is read in onCreate to choose the label.
        MaterialDialog.Builder buider = new MaterialDialog.Builder(SettingsActivity.this);
        buider.title(R.string.preview_option);
        buider.titleColorRes(R.color.colorAccentDarkTheme);
        buider.itemsColorRes(R.color.dialogContentColor);
        buider.items(getString(R.string.fit_screen), getString(R.string.full_screen));
        buider.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //0:Fit screen, 1:Full screen
                if (which == 0) {
                    preview_options.setText(Html.fromHtml(getString(R.string.preview_option_fit_center)));
                    editor.putInt("preview_options", which);
                } else {
                    preview_options.setText(Html.fromHtml(getString(R.string.preview_option_full_screen)));
                    editor.putInt("preview_options", which);
                }

                editor.apply();

            }
        });

        buider.show();
    }

    private void showThumbnail() {

        // Same three-level pattern as showPreview, stored under the "thumbnail" key with the
        // thumbnail labels.
        MaterialDialog.Builder buider = new MaterialDialog.Builder(SettingsActivity.this);
        buider.title(R.string.thumbnail_quality);
        buider.titleColorRes(R.color.colorAccentDarkTheme);
        buider.itemsColorRes(R.color.dialogContentColor);
        buider.items(getString(R.string.low), getString(R.string.medium), getString(R.string.high));
        buider.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // 0:Low, 1:Medium, 2:High
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (which == 0) {

                    editor.putInt("thumbnail", which);
                    thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_low)));
                } else if (which == 1) {

                    editor.putInt("thumbnail", which);
                    thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_medium)));
                } else {

                    editor.putInt("thumbnail", which);
                    thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_high)));
                }

                editor.apply();
            }
        });
        buider.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_options_item) {
        // Returns true for every item, so menu selections are reported as handled here, including
        // ones without a case.
        switch (menu_options_item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the directory picker is handled. Cancelling leaves the
        // stored path and the label untouched.
        if (requestCode == FILE_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Utils.getFileForUri turns the picker's URI into a File, and its absolute path is
            // stored as the new download location.
            editor.putString("download_location", Utils.getFileForUri(uri).getAbsolutePath());
            editor.apply();
            String s = getString(R.string.location_chooser);

            String defaultLocation;
            // apply updates the in-memory preferences immediately, so the path stored just above
            // is read back. The label then shows the new folder rather than the default.
            String set_defaultLocation = sharedPreferences.getString("download_location", null);
            File home = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            defaultLocation = home.getAbsolutePath();
            if (set_defaultLocation == null)
                s = s.replace("SET_LOCATION", defaultLocation);
            else s = s.replace("SET_LOCATION", set_defaultLocation);

            location_chooser.setText(Html.fromHtml(s));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so this slide transition replaces the default exit
        // animation. It applies both to the system back action and to the toolbar up arrow.
        overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
