/*
 * Lets the user back up launcher state into a zip archive named after a title they type. onCreate
 * builds a custom toolbar, sets up the wallpaper checkbox, fills the title field with today's
 * date, and, when a Launcher instance exists, draws the launcher's root view with its wallpaper
 * into a bitmap shown as a preview. The apply button shows a progress dialog and starts a
 * BackupThread given this activity. writeBackup writes the preview and optional wallpaper as
 * temporary PNGs, then zips them with the selected database and preference files, and posts its
 * toast through runOnUiThread.
 */
package projekt.launcher.activities.backupreset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherRootView;
import com.android.launcher3.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import renritra.ActivityInitializer;
import renritra.WallpaperUtils;
import renritra.BackupTitleWatcher;
import renritra.BackupThread;
import renritra.BackupReader;

import projekt.launcher.R;
import projekt.launcher.views.OffsetImageView;

public class BackupActivity extends AppCompatActivity {

    public static final String TAG = "BackupActivity";
    /**
     * Filled in onCreate only when a Launcher instance exists; if it stays null, writeBackup still
     * creates preview.png, but empty, and still adds it to the archive.
     */
    public Bitmap screenshot;
    public CheckBox wallpaperCheckBox;
    public EditText titleEdit;
    public View bottomSheet;
    /**
     * Assigned each time apply is pressed; nothing in this class dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Used by dispatchTouchEvent to hide the soft keyboard when a touch lands outside the title
     * field.
     */
    public InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ActivityInitializer(this).initialize();
        setContentView(R.layout.backup_activity);

        // Inflated without a parent so it can be handed to the action bar as its custom view.
        View actionBarLayout = getLayoutInflater().inflate(R.layout.profile_toolbar, null, false);

        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            Utilities.themeActionBar(this, supportActionBar);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM, so back
            // navigation here comes from the custom back view's click listener below.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(actionBarLayout);

            View actionBarView = supportActionBar.getCustomView();

            View back = actionBarView.findViewById(R.id.back);
            TextView actionBarTitle = actionBarView.findViewById(R.id.title);

            back.setOnClickListener(v -> onBackPressed());

            actionBarTitle.setText(R.string.backup);
        }

        inputMethodManager = (InputMethodManager)
              getSystemService(Activity.INPUT_METHOD_SERVICE);

        final View applyButton = findViewById(R.id.backup_apply);
        applyButton.setOnClickListener(v -> {
          // Indeterminate and not cancelable (true, false), so the user cannot dismiss it while
          // the backup runs.
          progressDialog = ProgressDialog.show(this, null,
              getString(R.string.backup_loading), true, false);

          new BackupThread(this).start();
        });

        // Enable/disable Wallpaper backup checkbox
        final boolean wallpaperUnsupported = WallpaperUtils.isWallpaperBackupUnsupported(this);

        // When wallpaper backup is unsupported, the box is both disabled and unchecked;
        // writeBackup requires isChecked and isEnabled together before it includes the wallpaper.
        wallpaperCheckBox = findViewById(R.id.checkbox_wallpaper);
        wallpaperCheckBox.setEnabled(!wallpaperUnsupported);
        wallpaperCheckBox.setChecked(!wallpaperUnsupported);

        titleEdit = findViewById(R.id.title);
        titleEdit.setHint(R.string.backup_hint_text);
        titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType
              .TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        titleEdit.requestFocus();
        // Opens the keyboard on entry, since the title field already holds focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        bottomSheet = findViewById(R.id.bottom_sheet);

        // The default title is today's date in the locale's default date format, so the field
        // starts non-empty and the apply button starts enabled.
        titleEdit.setText(SimpleDateFormat.getDateInstance().format(Calendar.getInstance().getTime()));
        // Returning false leaves the EditText to handle the touch normally after showing the
        // cursor again.
        titleEdit.setOnTouchListener((view, motionEvent) -> {
          titleEdit.setCursorVisible(true);
          view.performClick();
          return false;
        });
        titleEdit.addTextChangedListener(new BackupTitleWatcher(this, applyButton));

        // Sets the starting enabled state for the prefilled text before any edit has happened.
        applyButton.setEnabled(titleEdit.getText().length() > 0);

        ImageView previewImage = findViewById(R.id.preview_image);
        // May be null when no launcher is running; the preview then stays blank and screenshot
        // stays null.
        Launcher mLauncher = LauncherAppState.INSTANCE.mLauncher;
        if (mLauncher != null) {
            FrameLayout launcher = (LauncherRootView) mLauncher.findViewById(R.id.launcher);
            OffsetImageView launcherBg = launcher.findViewById(R.id.launcher_bg);
            launcherBg.setImageBitmap(WallpaperUtils.getWallpaperBitmap(BackupActivity.this));
            launcherBg.setOffset(mLauncher.getLastWallpaperOffsetX(), mLauncher.getLastWallpaperOffsetY());
            mLauncher.setIsTakingScreenshot(true);
            // Sized to the launcher view; Bitmap.createBitmap throws IllegalArgumentException if
            // that view has zero width or height.
            screenshot = Bitmap.createBitmap(launcher.getWidth(), launcher.getHeight(), Bitmap.Config.ARGB_8888);
            launcher.draw(new Canvas(screenshot));
            previewImage.setImageBitmap(screenshot);
            mLauncher.setIsTakingScreenshot(false);
            launcherBg.setImageBitmap(null);
        }

        Utilities.changeActivityTheme(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();
        Rect title = new Rect();
        Rect sheetRect = new Rect();
        titleEdit.getGlobalVisibleRect(title);
        bottomSheet.getGlobalVisibleRect(sheetRect);

        // getX/getY are window coordinates, matched against the field's global visible rect;
        // touching outside hides the cursor and keyboard, and the event is still dispatched as
        // usual.
        if (!title.contains(eventX, eventY)) {
          titleEdit.setCursorVisible(false);
          inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Throws IOException when an old backup of the same name cannot be deleted or any file cannot
     * be written or read.
     */
    public final void writeBackup(String title) throws IOException {
        CheckBox settings = findViewById(R.id.checkbox_settings);
        CheckBox homescreen = findViewById(R.id.checkbox_homescreen);

        File launcher = BackupReader.getDatabaseFile("launcher.db");
        File appIcons = BackupReader.getDatabaseFile("app_icons.db");
        File widgetPreviews = BackupReader.getDatabaseFile("widgetpreviews.db");
        // Shared preferences live in shared_prefs beside the files directory, under the app's data
        // directory.
        File launcherPreferences = new File(getFilesDir().getParent() + "/shared_prefs/",
                "projekt.launcher_preferences.xml");
        // The backup is named after the title, so a title of "home" gives hyperionBackupDir +
        // "home.backup". An existing backup with that name is replaced, and failing to delete it
        // aborts with IOException.
        File file = new File(BackupResetActivity.hyperionBackupDir + title + ".backup");
        File wallpaper = new File(BackupResetActivity.hyperionBackupDir + "wallpaper.png");
        File preview = new File(BackupResetActivity.hyperionBackupDir + "preview.png");

        if (!file.exists()) {
            // mkdirs creates the backup directory on first use; preview.png and wallpaper.png
            // share that directory as fixed temporary names.
            file.getParentFile().mkdirs();
        } else if (!file.delete()) {
            throw new IOException();
        }

        if (!preview.exists()) {
            preview.getParentFile().mkdirs();
        } else {
            preview.delete();
        }

        // Written whether or not a screenshot exists, since the preview entry is always zipped and
        // must have a source file.
        try (FileOutputStream f = new FileOutputStream(preview)) {
            if (screenshot != null) {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
        }

        if (wallpaperCheckBox.isChecked() && wallpaperCheckBox.isEnabled()) {
            if (!wallpaper.exists()) {
                wallpaper.getParentFile().mkdirs();
            } else {
                wallpaper.delete();
            }
            try (FileOutputStream f = new FileOutputStream(wallpaper)) {
                Bitmap bitmap = WallpaperUtils.getWallpaperBitmap(this);

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
                }
            }
        }

        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(file));
        // A HashSet of ZipEntry, so the order of entries in the archive is not fixed.
        Set<ZipEntry> files = new HashSet<>();

        ZipEntry zipLauncher = new ZipEntry("launcher.db");
        ZipEntry zipAppIcons = new ZipEntry("app_icons.db");
        ZipEntry zipWidgetPreviews = new ZipEntry("widgetpreviews.db");
        ZipEntry zipLauncherPreferences = new ZipEntry("projekt.launcher_preferences.xml");
        ZipEntry zipWallpaper = new ZipEntry("wallpaper.png");
        ZipEntry zipPreview = new ZipEntry("preview.png");

        // The comment temporarily holds the source file path of each entry
        zipLauncher.setComment(launcher.getPath());
        zipAppIcons.setComment(appIcons.getPath());
        zipWidgetPreviews.setComment(widgetPreviews.getPath());
        zipLauncherPreferences.setComment(launcherPreferences.getPath());
        zipWallpaper.setComment(wallpaper.getPath());
        zipPreview.setComment(preview.getPath());

        // The preview is always included; the other entries depend on the checkboxes.
        files.add(zipPreview);

        if (settings.isChecked()) {
            files.add(zipLauncherPreferences);
        }

        if (wallpaperCheckBox.isChecked() && wallpaperCheckBox.isEnabled()) {
            files.add(zipWallpaper);
        }

        if (homescreen.isChecked()) {
            // Home screen backup takes all three databases together.
            files.add(zipLauncher);
            files.add(zipAppIcons);
            files.add(zipWidgetPreviews);
        }

        try {
            for (ZipEntry zipEntry : files) {
                zipOut.putNextEntry(zipEntry);
                try (FileInputStream sourceStream = new FileInputStream(new File(zipEntry.getComment()))) {
                    // The source path has already been read, and clearing it here keeps it out of
                    // the archive's central directory, which is written at close.
                    zipEntry.setComment(null);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = sourceStream.read(buffer);
                        // read returns -1 at end of stream, which ends the copy; data moves in
                        // 1024-byte chunks.
                        if (read <= 0) {
                            break;
                        }
                        zipOut.write(buffer, 0, read);
                    }
                    zipOut.closeEntry();
                }
            }
        } catch (IOException e) {
            // A source that cannot be read leaves no open stream and no truncated backup
            zipOut.close();
            file.delete();
            // Rethrown so the caller sees the failure after cleanup.
            throw e;
        }

        // The temporary PNGs can go now because their bytes are already in the archive.
        if (wallpaper.exists()) {
            wallpaper.delete();
        }

        if (preview.exists()) {
            preview.delete();
        }

        // Closing writes the central directory; the .backup file is not a valid zip until this
        // runs.
        zipOut.close();

        // Posted to the UI thread because Toast must be shown there, with the full backup path in
        // the message.
        runOnUiThread(() -> Toast.makeText(
            BackupActivity.this,
            getString(R.string.backup_successful, file.getPath()),
            Toast.LENGTH_LONG).show());
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity with its transition.
        supportFinishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }

    @Override
    public void onPause() {
      super.onPause();
      // Any pause, such as switching apps, finishes the activity, so the backup screen is never
      // resumed.
      supportFinishAfterTransition();
    }
}
