/*
 * Shows a screen for restoring one backup archive: it resolves the archive's location from the
 * launching intent, titles the toolbar with the file name, and inspects the archive in the
 * background before the user applies the restore. ItemLoaderTask shows a loading dialog, asks
 * BackupReader which of the wallpaper, preferences and launcher database entries exist, enables
 * the matching check boxes and loads a preview image. If none of the three entries is found, it
 * closes the screen with a message. The enter transition is postponed in onCreate and started only
 * once the task dismisses its dialog. The shared progressDialog field also gates the apply button,
 * which hands the same path to a BackupRestorer.
 */
package projekt.launcher.activities.backupreset;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import renritra.ActivityInitializer;
import renritra.BackupReader;
import renritra.BackupRestorer;
import renritra.LauncherApplication;

import projekt.launcher.R;

public class RestoreActivity extends AppCompatActivity {
    public static final String TAG = RestoreActivity.class.getSimpleName();
    /**
     * Holds either a filesystem path (from the "file_path" extra) or the string form of the
     * intent's data URI; getFileName and BackupReader receive it in either form.
     */
    public String filePath;
    public ImageView previewImage;
    public CheckBox wallpaperCheckBox, settingsCheckBox, homescreenCheckBox;
    /**
     * Non-null while either the loading dialog or the restore dialog is showing; the apply button
     * relies on this to avoid starting a second restore, and onPostExecute resets it to null.
     */
    public ProgressDialog progressDialog;

    /**
     * Holds the activity only through a weak reference, so the task does not keep a closed
     * activity alive; each step re-reads the reference and does nothing if it has been cleared.
     */
    private static class ItemLoaderTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<RestoreActivity> activityRef;
        public String filePath;

        public ItemLoaderTask(RestoreActivity activity, String filePath) {
            activityRef = new WeakReference<>(activity);
            this.filePath = filePath;
        }

        @Override
        public void onPreExecute() {
            RestoreActivity activity = activityRef.get();
            if (activity != null) {
                activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.backgrounded_dialog_loading), true, false);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            RestoreActivity activity = activityRef.get();

            if (activity != null) {
                boolean hasWallpaper = false, hasSettings = false, hasHomescreen = false;
                // If hasEntry throws, the flags keep whatever was set before the failure, so a
                // failure on the first check leaves all three false and leads to the
                // invalid-backup path below.
                try {
                    hasWallpaper = BackupReader.hasEntry(filePath, "wallpaper.png");
                    hasSettings = BackupReader.hasEntry(filePath, "projekt.launcher_preferences.xml");
                    hasHomescreen = BackupReader.hasEntry(filePath, "launcher.db");

                    // Lambdas can only capture effectively final locals, and the flags were
                    // reassigned above, so they are copied first.
                    final boolean finalHasWallpaper = hasWallpaper;
                    final boolean finalHasSettings = hasSettings;
                    final boolean finalHasHomescreen = hasHomescreen;
                    activity.runOnUiThread(() -> {
                        activity.wallpaperCheckBox.setEnabled(finalHasWallpaper);
                        activity.settingsCheckBox.setEnabled(finalHasSettings);
                        activity.homescreenCheckBox.setEnabled(finalHasHomescreen);
                    });

                    // Bitmap decoding stays on this background thread; only setting the image is
                    // posted to the UI thread, with a placeholder when no preview entry was read.
                    Bitmap bitmap = BackupReader.readBitmap(filePath, "preview.png");

                    activity.runOnUiThread(() -> {
                        if (bitmap == null) {
                            activity.previewImage.setImageResource(R.drawable.no_image_available);
                        } else {
                            activity.previewImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // ignored
                }

                // Reached even after an IOException. An archive with none of the three known
                // entries is treated as invalid, and the screen closes with a long toast.
                if (!hasWallpaper && !hasSettings && !hasHomescreen) {
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, R.string.backup_reset_restore_invalid, Toast.LENGTH_LONG).show();
                        activity.supportFinishAfterTransition();
                    });
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            RestoreActivity activity = activityRef.get();

            // The null check also makes the transition start only once, for the dialog this task
            // opened.
            if (activity != null && activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
                activity.startPostponedEnterTransition();
            }
        }
    }

    /**
     * Example: an existing path "/a/b/home.backup" returns "home.backup"; a string that is not an
     * existing file is parsed as a URI and its last path segment is returned; "" when neither
     * works.
     */
    public String getFileName(String uri) {
        try {
            if (new File(uri).exists()) {
                return new File(uri).getName();
            } else {
                throw new IOException("Could not find path, or was passed an invalid URI");
            }
        } catch (IOException e) {
            Uri uriPath = Uri.parse(uri);
            if (uriPath != null && uriPath.getLastPathSegment() != null) {
                return uriPath.getLastPathSegment();
            }
        }

        return "";
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ActivityInitializer(this).initialize();
        // Keeps the enter transition waiting until ItemLoaderTask has filled in the check boxes
        // and preview.
        postponeEnterTransition();

        setContentView(R.layout.restore_activity);
        filePath = getIntent().getStringExtra("file_path");

        if (filePath == null && getIntent().getData() != null) {
            filePath = getIntent().getData().toString();

            // Only add .backup files to the list of things to restore
            if (filePath.endsWith(".backup")) {
                SharedPreferences lockedPrefs = LauncherApplication.getLockedPrefs();
                Set<String> files = lockedPrefs.getStringSet("added_restore_files", new HashSet<>());
                // The set returned by getStringSet must not be modified in place, so a copy is
                // edited and written back.
                Set<String> filesCopy = new HashSet<>(files);
                filesCopy.add(filePath);

                lockedPrefs.edit().putStringSet("added_restore_files", filesCopy).apply();
            }
        }

        View profileToolbar = getLayoutInflater().inflate(R.layout.profile_toolbar, null, false);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            String fileName = getFileName(filePath);

            Utilities.themeActionBar(this, actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(profileToolbar);

            View ab = actionBar.getCustomView();
            View back = ab.findViewById(R.id.back);
            TextView title = ab.findViewById(R.id.title);

            back.setOnClickListener(v -> onBackPressed());
            // Strips the extension for display, e.g. "home.backup" becomes "home".
            title.setText(fileName.replace(".backup", ""));
        }

        previewImage = findViewById(R.id.preview_image);
        wallpaperCheckBox = findViewById(R.id.checkbox_wallpaper);
        settingsCheckBox = findViewById(R.id.checkbox_settings);
        homescreenCheckBox = findViewById(R.id.checkbox_homescreen);

        findViewById(R.id.backup_apply).setOnClickListener(v -> {
            // Ignores taps while any progress dialog is showing, including the loader's, so a
            // restore cannot start twice or before loading ends.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, null, getString(R.string.restore_loading), true, false);
                new BackupRestorer(this, filePath).start();
            }
        });

        new ItemLoaderTask(this, filePath).execute();
        Utilities.changeActivityTheme(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        }

        // Consumes every menu item, not only the home button.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the screen whenever it leaves the foreground, so returning to it always means a
        // fresh launch.
        supportFinishAfterTransition();
    }
}
