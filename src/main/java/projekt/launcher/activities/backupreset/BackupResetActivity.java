/*
 * Lists backup archives from two fixed folders on external storage, plus files the user picked
 * earlier, and lets the user open, share, restore or delete each one. loadBackups builds the list
 * on every resume: regular files from the folders first, then a null entry that the adapter draws
 * as a divider, then picked entries whose stored path or content URI still maps to an existing
 * file. Picked paths live in the string set "added_restore_files" in the locked prefs;
 * onActivityResult adds to it and loadBackups prunes it. Tapping a row starts RestoreActivity with
 * the path, and a long press opens a bottom sheet of actions. Row thumbnails load in
 * LoadThumbnailAsyncTask, which reads the path from the thumbnail view's tag and deletes archives
 * that fail to open as zips.
 */
package projekt.launcher.activities.backupreset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipException;

import renritra.ActivityInitializer;
import renritra.BackupMenuUpdateListener;
import renritra.BackupReader;
import renritra.BackupShadeHideListener;
import renritra.BackupShadeShowListener;
import renritra.LauncherApplication;
import renritra.RestoreThread;
import renritra.UriUtils;

import projekt.launcher.R;

public class BackupResetActivity extends AppCompatActivity {

    /**
     * Fixed folders scanned by loadBackups; only regular files directly inside them are listed,
     * not subfolders.
     */
    public static final String hyperionBackupDir = Environment.getExternalStorageDirectory() + "/hyperion/backups/";
    public static final String cflBackupDir = Environment.getExternalStorageDirectory() + "/CFL/BACKUP/";
    /**
     * Holds the list shown on screen; loadBackups replaces its contents, and a null element marks
     * the divider row before the picked files.
     */
    public BackupRecyclerViewAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout noBackupsPlaceholder;
    public BottomSheetDialog bottomSheetDialog;
    public FloatingActionsMenu actionsMenu;
    /**
     * Dimming overlay that fades between hiddenShadeAlpha and shownShadeAlpha as the floating menu
     * opens and closes.
     */
    public ImageView shadeView;

    /**
     * Shade opacity targets: fully transparent when the menu is closed and 30 percent opaque when
     * it is open, with each fade lasting 200 ms.
     */
    public float hiddenShadeAlpha = 0f;
    public float shownShadeAlpha = 0.3f;
    public long shadeAnimDuration = 200;

    /**
     * Exactly one of the list and the empty-state placeholder is visible at a time; callers pass
     * true when the adapter holds no entries.
     */
    public final void setPlaceholderVisible(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            noBackupsPlaceholder.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noBackupsPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * While the floating menu is expanded, a touch outside its on-screen bounds collapses it and
     * returns false without calling super, so that touch never reaches the views underneath;
     * otherwise dispatch is normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();

        Rect viewRect = new Rect();
        actionsMenu.getGlobalVisibleRect(viewRect);

        if (actionsMenu.isExpanded() && !viewRect.contains(x, y)) {
            collapseMenu();
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Fades the shade out over shadeAnimDuration and collapses the menu; used for outside touches,
     * the back key and the static helper.
     */
    public final void collapseMenu() {
        shadeView.animate().alpha(hiddenShadeAlpha).setDuration(shadeAnimDuration).setListener(new BackupShadeHideListener(this));
        actionsMenu.collapse();
    }

    /**
     * Rebuilds the adapter list from disk and preferences and toggles the placeholder. It runs
     * from onResume, after a delete and after a corrupt archive is removed.
     */
    public final void loadBackups() {

        List<File> files = new ArrayList<>();
        Set<File> backupPaths = new HashSet<>();

        // Populate the backupPaths set with the commonly backup dirs
        backupPaths.add(new File(hyperionBackupDir));
        // A HashSet keeps no fixed order, so which folder's files come first can vary between
        // runs.
        backupPaths.add(new File(cflBackupDir));

        // Add all files from common backup directories
        boolean pathExists = true;
        boolean noBackupDirs = false;
        // pathExists starts true, so the first folder is always entered; a later folder is entered
        // only if it exists or the earlier one did. With these two folders the else branch is
        // reached only when both are missing: a missing first folder sets pathExists to false, and
        // a missing second folder then breaks with noBackupDirs true.
        for (File path : backupPaths) {
            if (pathExists || path.exists()) {
                pathExists = path.exists();
                // listFiles is null for a path that exists but cannot be listed
                File[] listed = path.listFiles();
                if (pathExists && listed != null) {
                    for (File file : listed) {
                        if (file.isFile()) {
                            files.add(file);
                        }
                    }
                }
            } else {
                // The replacement list is immutable; nothing appends to it afterwards because
                // noBackupDirs skips the block below.
                files = Collections.emptyList();
                noBackupDirs = true;
                break;
            }
        }

        // Without any backup directory the added restores are neither listed nor cleaned up
        if (!noBackupDirs) {
            SharedPreferences prefs = LauncherApplication.getLockedPrefs();
            // The returned set is copied rather than edited, because Android's SharedPreferences
            // forbids modifying the instance returned by getStringSet.
            Set<String> addedRestores = prefs.getStringSet("added_restore_files", new HashSet<String>());
            Set<String> newAddedRestores = new HashSet<>(addedRestores);

            // Add all files from the preference store
            if (addedRestores.size() > 0) {
                // The first pass only counts how many stored entries still point at an existing
                // file, to decide whether the divider and the picked section are shown at all.
                int count = addedRestores.size();
                // Do not display all headers if there is no valid content
                for (String f : addedRestores) {

                    Uri contentFile = Uri.parse(f);

                    // A picked file stored as its plain media path is mapped too, as below
                    if (f.startsWith("content://") || f.startsWith("/media/")) {
                        if (contentFile == null) {
                            continue;
                        }
                        // A URI path that begins with /media/ is remapped onto external storage:
                        // for example, /media/Download/a.backup becomes the storage root followed
                        // by /Download/a.backup. Other paths are checked as they are.
                        String path = contentFile.getPath();
                        if (path != null && path.startsWith("/media/")) {
                            path = Environment.getExternalStorageDirectory().getPath() + path.substring("/media".length());
                        }
                        if (!(new File(path)).exists()) {
                            count--;
                            continue;
                        }
                    } else {
                        if (!(new File(f)).exists()) {
                            count--;
                            continue;
                        }
                    }
                }
                // The divider is added only if at least one picked entry resolves, so a section
                // made only of dead entries shows no header.
                if (count > 0) {
                    files.add(null); // append divider before the added files
                    for (String f : addedRestores) {
                        Uri contentFile = Uri.parse(f);
                        // check if it's a path
                        if ((new File(f)).exists()) {
                            files.add(new File(f));
                            continue;
                        } else {
                            // Otherwise the entry is treated as a URI and mapped the same way as
                            // in the counting pass; an entry that resolves neither way falls
                            // through to the removal below.
                            if (contentFile != null) {
                                String path = contentFile.getPath();
                                if (path != null && path.startsWith("/media/")) {
                                    path = Environment.getExternalStorageDirectory().getPath() + path.substring("/media".length());
                                }
                                if ((new File(path)).exists()) {
                                    files.add(new File(path));
                                    continue;
                                }
                            }
                        }
                        // Only the copy loses the entry; addedRestores is being iterated and is
                        // left untouched.
                        newAddedRestores.remove(f);
                    }
                }
            }
            // Write back the new added restores set without the missing restore files.
            prefs.edit().putStringSet("added_restore_files", newAddedRestores).apply();
        }

        // Notify the adapter
        adapter.files.clear();
        // The null divider entry is copied too; getItemViewType turns it into view type 0.
        adapter.files.addAll(files);
        adapter.notifyDataSetChanged();
        // The divider counts as an item, but it is only added together with at least one file, so
        // a non-empty list always holds a real backup.
        setPlaceholderVisible(adapter.files.size() == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ActivityInitializer(this).initialize();

        setContentView(R.layout.backup_reset_activity);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because it becomes the action bar's custom view below.
        View view = inflater.inflate(R.layout.profile_toolbar, null, false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            Utilities.themeActionBar(this, actionBar);
            // show the custom view only
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(view);

            View actionBarView = actionBar.getCustomView();

            ImageView backButton = actionBarView.findViewById(R.id.back);
            // The custom back arrow goes through onBackPressed, so an expanded floating menu is
            // collapsed first instead of leaving the screen.
            backButton.setOnClickListener(v -> onBackPressed());

            TextView title = actionBarView.findViewById(R.id.title);
            title.setText(R.string.home_category_backup_reset_subcategory_backup_reset);
        }

        shadeView = findViewById(R.id.shade);
        actionsMenu = findViewById(R.id.floating_actions_menu);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new BackupMenuUpdateListener(this));

        FloatingActionButton backupButton = findViewById(R.id.backup_button);
        backupButton.setOnClickListener(v -> {
            BackupResetActivity.this.startActivity(new Intent(BackupResetActivity.this, BackupActivity.class));
            actionsMenu.collapse();
        });

        FloatingActionButton browseButton = findViewById(R.id.browse_button);
        browseButton.setOnClickListener(v -> {
            // The chooser accepts any binary file. Request code 1 is the value onActivityResult
            // checks, so both must change together.
            Intent intent = new Intent()
                    .setType("application/octet-stream")
                    .setAction(Intent.ACTION_GET_CONTENT);

            BackupResetActivity.this.startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.backup_reset_select_backup)), 1);
            actionsMenu.collapse();
        });

        // One dialog instance is reused for every long press; onLongClick replaces its content
        // view each time.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetStyle);

        recyclerView = findViewById(R.id.recycler_view);
        // A one-column grid, which lays rows out like a vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        noBackupsPlaceholder = findViewById(R.id.no_backups_placeholder);

        adapter = new BackupRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // The adapter is still empty here, so the placeholder shows until onResume calls
        // loadBackups.
        setPlaceholderVisible(adapter.files.size() == 0);

        Utilities.changeActivityTheme(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Do nothing if result was not ok
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Get selected backup path
            Uri backupUri = data.getData();
            if (backupUri != null) {
                // Tries to turn the picked URI into a file path and falls back to the URI's own
                // path. The string kept here is what loadBackups later resolves, either as a file
                // or by remapping a /media/ path.
                String backupPath = UriUtils.resolvePath(this, backupUri);
                if (TextUtils.isEmpty(backupPath)) {
                    backupPath = backupUri.getPath();
                }
                if (!TextUtils.isEmpty(backupPath)) {
                    // Write in the sharedPreferences the new backup path
                    SharedPreferences prefs = LauncherApplication.getLockedPrefs();
                    Set<String> addedRestores = prefs.getStringSet("added_restore_files", new HashSet<String>());
                    Set<String> newAddedRestores = new HashSet<>(addedRestores);
                    // Because this is a set, picking the same file twice stores it only once.
                    newAddedRestores.add(backupPath);
                    prefs.edit().putStringSet("added_restore_files", newAddedRestores).apply();

                    // open restore
                    openRestore(new File(backupPath), null);
                }
            }
        }
    }

    /**
     * Back first closes an expanded floating menu; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (actionsMenu.isExpanded()) {
            collapseMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true for every item, so all menu selections are reported as handled; only the home
     * item finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Reloading on every resume picks up files created or removed while another screen was in
     * front, for example after returning from BackupActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBackups();
    }

    /**
     * Static helpers that take the activity as an argument; each one forwards to the matching
     * field or instance method.
     */
    public static void showShade(BackupResetActivity activity) {
        activity.shadeView.animate().alpha(activity.shownShadeAlpha).setDuration(activity.shadeAnimDuration).setListener(new BackupShadeShowListener(activity));
    }

    public static float getHiddenShadeAlpha(BackupResetActivity activity) {
        return activity.hiddenShadeAlpha;
    }

    public static void openRestore(BackupResetActivity activity, File backupFile, View thumbnailView) {
        activity.openRestore(backupFile, thumbnailView);
    }

    public static ImageView getShadeView(BackupResetActivity activity) {
        return activity.shadeView;
    }

    public static float getShownShadeAlpha(BackupResetActivity activity) {
        return activity.shownShadeAlpha;
    }

    public static void collapseMenu(BackupResetActivity activity) {
        activity.collapseMenu();
    }

    public static void loadBackups(BackupResetActivity activity) {
        activity.loadBackups();
    }

    public static BottomSheetDialog getBottomSheetDialog(BackupResetActivity activity) {
        return activity.bottomSheetDialog;
    }

    /**
     * Does nothing for a null file, which is what a tap on the divider row passes. RestoreActivity
     * receives the path in the file_path extra. When a thumbnail view is given, the transition
     * name thumbnail pairs it with a shared element in the started screen.
     */
    public final void openRestore(File backupFile, View thumbnailView) {
        if (backupFile != null) {
            Intent open = new Intent(this, RestoreActivity.class);
            open.putExtra("file_path", backupFile.getPath());

            // Null thumbnail view in case of external picked file
            if (thumbnailView == null) {
                startActivity(open);
            } else {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, thumbnailView, "thumbnail");
                startActivity(open, options.toBundle());
            }
        }
    }

    /**
     * Two row kinds share one ViewHolder class: a null entry in files is the divider, and any
     * other entry is a backup row.
     */
    public class BackupRecyclerViewAdapter extends RecyclerView.Adapter {

        public List<File> files;

        public BackupRecyclerViewAdapter() {
            super();
            this.files = new ArrayList<>();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            /**
             * Every row, including the divider, listens for taps and long presses; the handlers
             * cope with the divider's null entry.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // For the divider, files.get returns null and openRestore ignores it; for a backup
                // row, the thumbnail is passed as the shared element.
                openRestore(files.get(this.getAdapterPosition()), view.findViewById(R.id.thumbnail));
            }

            @Override
            public boolean onLongClick(View view) {

                final File backupFile = files.get(this.getAdapterPosition());
                // Returning false for the divider leaves the long press unhandled and opens no
                // sheet.
                if (backupFile == null) {
                    return false;
                }
                final String path = backupFile.getPath();

                try {

                    // Each archive entry is probed up front, and the restore handler below
                    // captures the three flags. An IOException from any probe skips the whole
                    // sheet, though the press still counts as handled.
                    final boolean hasWallpaper = BackupReader.hasEntry(path, "wallpaper.png");
                    final boolean hasPrefs = BackupReader.hasEntry(path, "projekt.launcher_preferences.xml");
                    final boolean hasDatabase = BackupReader.hasEntry(path, "launcher.db");

                    View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null, false);

                    View sheetBase = sheetView.findViewById(R.id.dialog_base);
                    View shareButton = sheetView.findViewById(R.id.share_container);
                    View restoreButton = sheetView.findViewById(R.id.restore_container);
                    View deleteButton = sheetView.findViewById(R.id.delete_container);

                    // The sheet background and window tint follow the launcher theme pref; a value
                    // outside these four cases leaves both at their defaults. The light theme
                    // tints white only on Android O and later, where tintWindow can also switch
                    // the navigation bar to its light style.
                    switch (Objects.requireNonNull(LauncherApplication.getPrefs().getString("pref_launcher_theme", "transparent_theme"))) {
                        case "black_theme":
                            sheetBase.setBackgroundResource(R.drawable.bg_bottom_sheet_black);
                            tintWindow(bottomSheetDialog, Color.BLACK);
                            break;
                        case "dark_theme":
                            sheetBase.setBackgroundResource(R.drawable.bg_bottom_sheet_dark);
                            tintWindow(bottomSheetDialog, getResources().getColor(R.color.settings_window_color));
                            break;
                        case "transparent_theme":
                            sheetBase.setBackgroundResource(R.drawable.bg_bottom_sheet_transparent);
                            tintWindow(bottomSheetDialog, Color.BLACK);
                            break;
                        case "light_theme":
                            sheetBase.setBackgroundResource(R.drawable.bg_bottom_sheet_light);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                tintWindow(bottomSheetDialog, Color.WHITE);
                            } else {
                                tintWindow(bottomSheetDialog, Color.BLACK);
                            }
                            break;
                    }

                    TextView titleView = sheetView.findViewById(R.id.title);
                    // replace removes every occurrence, so my.backup becomes my; the same name
                    // goes into the share text.
                    final String fileName = backupFile.getName().replace(".backup", "");
                    titleView.setText(fileName);

                    // Sharing
                    shareButton.setOnClickListener(v -> {
                        bottomSheetDialog.dismiss();

                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/octet-stream");
                        String content = String.format(getString(R.string.share_content), getString(R.string.app_name), fileName);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, content);

                        File zipFile = new File(path);
                        // If the file is missing or unreadable, the sheet has already been
                        // dismissed and no chooser appears.
                        if (zipFile.exists() && zipFile.canRead()) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
                            startActivity(Intent.createChooser(shareIntent,
                                    String.format(getString(R.string.share_briefing), getString(R.string.app_name))));
                        }
                    });

                    // Restoring
                    restoreButton.setOnClickListener(v -> {
                        // The dialog is indeterminate and not cancelable; it is handed to
                        // RestoreThread together with the archive flags, and nothing here
                        // dismisses it.
                        ProgressDialog progressDialog = ProgressDialog.show(v.getContext(), null, getString(R.string.restore_loading), true, false);
                        new RestoreThread(ViewHolder.this, path, hasWallpaper, hasPrefs, hasDatabase, progressDialog).start();
                    });

                    // Deleting
                    deleteButton.setOnClickListener(v -> {
                        // The list is reloaded before the sheet closes; if delete fails, nothing
                        // happens and the sheet stays open.
                        if (backupFile.delete()) {
                            loadBackups();
                            bottomSheetDialog.dismiss();
                            Toast.makeText(view.getContext(), getString(R.string.backup_delete_sucessfull, backupFile.getName()), Toast.LENGTH_LONG).show();
                        }
                    });

                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.show();

                } catch (IOException e) {}

                return true;
            }

            /**
             * Colors only the area past the display height. The first layer is an uncolored
             * GradientDrawable, and the second is inset from the top by the full display height,
             * for example 1920 px on a 1080x1920 screen, so the color starts where the display
             * ends. setLayerInsetTop needs API 23, hence the early return below M.
             */
            public final void tintWindow(BottomSheetDialog dialog, int color) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }

                Window window = dialog.getWindow();
                if (window != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    GradientDrawable statusBarBackground = new GradientDrawable();
                    GradientDrawable dimBackground = new GradientDrawable();
                    dimBackground.setShape(GradientDrawable.RECTANGLE);
                    dimBackground.setColor(color);
                    Drawable[] layers = {statusBarBackground, dimBackground};
                    LayerDrawable windowBackground = new LayerDrawable(layers);
                    windowBackground.setLayerInsetTop(1, metrics.heightPixels);
                    window.setBackgroundDrawable(windowBackground);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // The light navigation bar flag exists from API 26. It is set only for the
                        // white tint and replaces any other system UI flags on the decor view.
                        if (color == Color.WHITE) {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        }
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the divider reported by getItemViewType; every other type inflates a
            // backup row.
            int layout = viewType == 0 ? R.layout.backup_imports_divider : R.layout.backup_select_item;
            View view = getLayoutInflater().inflate(layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder vh = (ViewHolder) holder;
            View view = vh.itemView;

            TextView titleView = view.findViewById(R.id.title);
            TextView dateView = view.findViewById(R.id.date);
            ImageView thumbnailView = view.findViewById(R.id.thumbnail);
            ProgressBar progressView = view.findViewById(R.id.progress_bar);

            File file = files.get(position);

            if (file != null) {
                final String path = file.getPath();
                // LoadThumbnailAsyncTask reads this tag when it runs, so the tag must be set
                // before the task starts.
                thumbnailView.setTag(path);
                titleView.setText(file.getName().replace(".backup", ""));
                File backupFile = new File(path);
                // The date text uses the default locale's date format and the file's last-modified
                // time.
                Date lastModified = new Date(backupFile.lastModified());
                dateView.setText(String.format(getString(R.string.backup_last_modified), DateFormat.getDateInstance().format(lastModified)));
                // The thumbnail stays hidden behind the spinner until onPostExecute swaps them
                // back.
                thumbnailView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                try {
                    // If starting the task runs out of memory, the row falls back to the bundled
                    // no-image picture at once.
                    new LoadThumbnailAsyncTask(view).execute();
                } catch (OutOfMemoryError error) {
                    progressView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.VISIBLE);
                    thumbnailView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image_available));
                    thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries, meaning only the divider added by loadBackups, map to type 0; real
            // files map to type 1.
            return files.get(position) == null ? 0 : 1;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; the row view is held weakly, and the task
     * does nothing if the view has been collected.
     */
    private static class LoadThumbnailAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

        public WeakReference<View> thumbnailView;
        /**
         * zipError is set in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        public boolean zipError;
        public String path;

        public LoadThumbnailAsyncTask(View view) {
            this.thumbnailView = new WeakReference<>(view);
        }

        @Override
        public Bitmap doInBackground(Bitmap... params) {
            View view = thumbnailView.get();
            if (view != null) {
                // The path is read from the tag when the task runs, so a recycled row loads the
                // file it is bound to at that moment, not necessarily the one that started the
                // task. The path is kept, so a corrupt file is deleted by the path that was read.
                path = (String) ((ImageView) view.findViewById(R.id.thumbnail)).getTag();
                try {
                    // Only the preview.png entry is decoded, and a quarter-size copy is returned,
                    // so 1080x1920 becomes 270x480. A missing entry or a non-zip IOException
                    // yields null, which shows the no-image picture.
                    Bitmap bitmap = BackupReader.readBitmap(path, "preview.png");
                    if (bitmap != null) {
                        return ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth()/4, bitmap.getHeight()/4);
                    }
                } catch (IOException e) {
                    // Only a ZipException marks the archive for deletion; other read errors leave
                    // the file in place.
                    zipError = e instanceof ZipException;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap thumbnail) {
            View view = thumbnailView.get();
            if (view != null) {
                // remove corrupted backup zips
                ImageView thumbnailView = view.findViewById(R.id.thumbnail);
                ProgressBar progressView = view.findViewById(R.id.progress_bar);
                // If the delete fails, the else branch runs and shows the no-image picture, since
                // the thumbnail is null. After a successful delete, the reload rebinds the rows;
                // the cast works because the row was inflated with this activity's inflater, so
                // its context is the activity.
                if (zipError && (new File(path)).delete()) {
                    ((BackupResetActivity) thumbnailView.getContext()).loadBackups();
                } else {
                    progressView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.VISIBLE);

                    ImageView.ScaleType scaleType;
                    // Placeholder images are centered whole, while real previews are cropped to
                    // fill the view.
                    if (thumbnail == null) {
                        thumbnailView.setImageResource(R.drawable.no_image_available);
                        scaleType = ImageView.ScaleType.FIT_CENTER;
                    } else {
                        thumbnailView.setImageBitmap(thumbnail);
                        scaleType = ImageView.ScaleType.CENTER_CROP;
                    }
                    thumbnailView.setScaleType(scaleType);
                }
            }
        }
    }
}
