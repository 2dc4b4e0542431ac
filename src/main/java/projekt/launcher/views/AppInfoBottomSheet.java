/*
 * Fills an app-details sheet for a launcher item with its title, package or component name,
 * installer, version, and uninstall and system-settings rows, plus fingerprint and storage rows.
 * populateAndShow lets the superclass run first, then finds the rows, fills the quick ones at once
 * from PackageManager, and hides any row whose lookup fails. BackgroundLoaderTask holds the sheet
 * weakly and computes the data folder size and an MD5 of the APK on a pool thread. When it
 * finishes, it writes the results into the sheet's row fields through the static getters. Those
 * fields are assigned in populateAndShow before the task starts, so the task depends on that
 * order.
 */
package projekt.launcher.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetInfo;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.PromiseAppInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import renritra.FileHasher;
import renritra.IconLoadTask;
import renritra.LauncherApplication;

import projekt.launcher.R;

public class AppInfoBottomSheet extends WidgetsBottomSheet {

    public TextView fingerprintSummary;
    public TextView storageSummary;
    public View fingerprintRow;
    public View storageRow;

    public AppInfoBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Uses binary units and one decimal. For example, 512 gives "512 B", and 1536 gives exp 1,
     * since log(1536)/log(1024) is about 1.06, which yields "1.5 KiB". The largest long gives exp
     * 6, so charAt stays within "KMGTPE". Zero and negative sizes take the bytes branch.
     */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        int exp = (int) (StrictMath.log(size) / StrictMath.log(1024));
        String pre = ("KMGTPE").charAt(exp - 1) + "i";
        return String.format(Locale.US, "%.1f %sB", size / StrictMath.pow(1024, exp), pre);
    }

    /** The bytes of the files in a folder and its subfolders; a folder that cannot be listed adds none. */
    public static long sizeOf(File file) {
        // A plain file, or a path that is not a folder, adds its own length.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);

        final String packageName = itemInfo.getTargetComponent().getPackageName();
        IconCache iconCache = LauncherAppState.getInstance(getContext(), false).mIconCache;
        // The title row shows either the flattened component, such as
        // "com.example/com.example.Main", or only the package, such as "com.example", depending on
        // the show_component_names_in_info preference, which defaults to off.
        final String title = LauncherApplication.getPrefs().getBoolean("show_component_names_in_info", false) ? itemInfo.getTargetComponent().flattenToString() : packageName;
        final ImageView appIcon = findViewById(R.id.app_icon);
        final TextView appTitle = findViewById(R.id.title);
        final TextView appPackage = findViewById(R.id.packageName);
        final View installedBy = findViewById(R.id.installed_by);
        final View versionRow = findViewById(R.id.version);
        final View uninstallRow = findViewById(R.id.uninstall);
        final View systemSettings = findViewById(R.id.open_in_system_settings);
        final TextView installedBySummary = installedBy.findViewById(android.R.id.summary);
        final TextView installedByTitle = installedBy.findViewById(android.R.id.title);
        final TextView versionSummary = versionRow.findViewById(android.R.id.summary);
        // These four are stored in fields rather than locals so that BackgroundLoaderTask can fill
        // them after this method returns.
        fingerprintRow = findViewById(R.id.fingerprint);
        fingerprintSummary = fingerprintRow.findViewById(android.R.id.summary);
        storageRow = findViewById(R.id.storage);
        storageSummary = storageRow.findViewById(android.R.id.summary);

        appTitle.setText(itemInfo.title);
        appPackage.setText(title);
        // Tapping the package line copies its text.
        appPackage.setOnClickListener(Utilities::copyTextView);

        PackageManager packageManager = getContext().getPackageManager();

        final String installer = packageManager.getInstallerPackageName(packageName);
        Intent i = packageManager.getLaunchIntentForPackage(packageName);
        boolean isSystemApp = Utilities.isSystemApp(getContext(), i);

        // A null installer, an empty installer or the literal string "null" all count as no
        // installer, so the row then reads system or adb depending on isSystemApp.
        if (installer != null && installer.length() > 0 && !installer.equals("null")) {
            try {
                ApplicationInfo install = packageManager.getApplicationInfo(installer, 0);
                // An app that names itself as its installer goes to the catch below, which hides
                // the installer row.
                if (packageName.equals(installer))
                    throw new PackageManager.NameNotFoundException("You can't be installed by yourself!");
                installedBySummary.setText(install.loadLabel(packageManager));
                installedBy.setVisibility(View.VISIBLE);
                // Only this installer gets a click action, which opens the store page for the
                // package.
                if (installer.equals("com.android.vending")) {
                    installedBy.setOnClickListener(v -> {
                        try {
                            // The sheet is closed at once, and the store page is started 200 ms
                            // later from the handler.
                            new Handler().postDelayed(() -> {
                                getContext().startActivity(new Intent()
                                        .setAction(Intent.ACTION_VIEW)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }, 200);
                            close(true);
                        } catch (ActivityNotFoundException ignored) {}
                    });
                    // A system app with a store installer is labelled as updated by the store
                    // rather than installed by it.
                    if (isSystemApp)
                        installedByTitle.setText(getContext().getString(R.string.updated_by_preference_title));
                } else {
                    installedBy.setClickable(false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                installedBy.setVisibility(View.GONE);
            }
        } else if (isSystemApp)
            installedBySummary.setText(getContext().getString(R.string.installed_by_system));
        else
            installedBySummary.setText(getContext().getString(R.string.installed_by_adb));

        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            // The version message is filled with versionName first and versionCode second.
            versionSummary.setText(String.format(getContext().getString(R.string.version_preference_message),
                    packageInfo.versionName, packageInfo.versionCode));
            versionRow.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            versionRow.setVisibility(View.GONE);
        }

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // Either flag hides uninstall. A preinstalled app that has been updated carries
            // FLAG_UPDATED_SYSTEM_APP, so it stays non-removable here too.
            boolean isSystem = (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            uninstallRow.setVisibility(isSystem ? View.GONE : View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            uninstallRow.setVisibility(View.GONE);
        }

        // The listener is attached even when the row is hidden; it opens the system uninstall
        // screen for the package and closes the sheet.
        uninstallRow.setOnClickListener(v -> {
            Intent uninstall = new Intent(Intent.ACTION_DELETE);
            uninstall.setData(Uri.parse("package:" + packageName));
            getContext().startActivity(uninstall);
            close(true);
        });

        // Started only after the row fields above are assigned, because the task writes to them.
        new BackgroundLoaderTask(this, packageName).executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);

        systemSettings.setOnClickListener(v -> {
            new Handler().postDelayed(() -> {
                Context context = getContext();
                PackageManager manager = context.getPackageManager();
                LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
                // An app that is still being installed opens its market intent. Other items take
                // the component from their own type, and an item of any other type leaves
                // componentName null, so nothing opens.
                if (itemInfo instanceof PromiseAppInfo) {
                    PromiseAppInfo appInfo = (PromiseAppInfo) itemInfo;
                    context.startActivity(appInfo.getMarketIntent(context));
                } else {
                    ComponentName componentName = null;
                    if (itemInfo instanceof AppInfo) {
                        componentName = ((AppInfo) itemInfo).componentName;
                    } else if (itemInfo instanceof ShortcutInfo) {
                        componentName = itemInfo.getTargetComponent();
                    } else if (itemInfo instanceof PendingAddItemInfo) {
                        componentName = ((PendingAddItemInfo) itemInfo).componentName;
                    } else if (itemInfo instanceof LauncherAppWidgetInfo) {
                        componentName = ((LauncherAppWidgetInfo) itemInfo).providerName;
                    }
                    if (componentName != null) {
                        try {
                            // Failures to open the details screen are shown as a toast and logged,
                            // so the click never crashes the launcher.
                            launcherApps.showAppDetailsForProfile(componentName, itemInfo.user, null, null);
                        } catch (SecurityException | ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                            Log.e("PackageManagerHelper", "Unable to launch settings", e);
                        }
                    }
                }
            }, 200);
            // As with the store link, the sheet closes immediately and the settings screen opens
            // 200 ms later.
            close(true);
        });

        View loading = findViewById(R.id.loading);
        new IconLoadTask(this, loading, iconCache, itemInfo, appIcon).execute();
    }

    /**
     * A static nested class with a weak reference, so the running task does not keep a closed
     * sheet alive.
     */
    private static class BackgroundLoaderTask extends AsyncTask<Void, Void, Void> {

        public WeakReference<AppInfoBottomSheet> sheetRef;
        public File sourceDir;
        public File dataDir;
        /**
         * The results stay 0, null or null until doInBackground succeeds, and onPostExecute reads
         * them afterwards.
         */
        public long dataSize;
        public String md5;
        public String packageName;

        public BackgroundLoaderTask(AppInfoBottomSheet sheet, String packageName) {
            sheetRef = new WeakReference<>(sheet);
            this.packageName = packageName;
        }

        @Override
        public Void doInBackground(Void... params) {
            AppInfoBottomSheet sheet = sheetRef.get();
            if (sheet != null) {
                try {
                    // Looked up again on the worker thread because only the package name is passed
                    // in.
                    ApplicationInfo applicationInfo = sheet.getContext().getPackageManager().getApplicationInfo(packageName, 0);
                    sourceDir = new File(applicationInfo.sourceDir);
                    dataDir = new File(applicationInfo.dataDir);
                    // Unreadable subfolders add nothing, so this can be less than the real data
                    // size.
                    dataSize = sizeOf(dataDir);
                    md5 = FileHasher.calculateMD5(sourceDir);
                } catch (PackageManager.NameNotFoundException e) {
                    // The rows are views, so they are hidden on the main thread.
                    sheet.post(() -> {
                        getFingerprintRow(sheet).setVisibility(View.GONE);
                        getStorageRow(sheet).setVisibility(View.GONE);
                    });
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checked again because the sheet can be collected while the task runs. sourceDir stays
            // null when the package was not found.
            AppInfoBottomSheet sheet = sheetRef.get();
            if (sheet != null && sourceDir != null) {
                Context context = sheet.getContext();
                getFingerprintSummary(sheet).setText(md5);
                // The storage message receives the APK file size first and the data folder size
                // second, both formatted by formatSize.
                getStorageSummary(sheet).setText(String.format(context.getString(R.string.storage_preference_message),
                        formatSize(sourceDir.length()), formatSize(dataSize)));
                // Tapping the fingerprint row copies the MD5 text.
                getFingerprintRow(sheet).setOnClickListener(v -> Utilities.copyTextView(getFingerprintSummary(sheet)));
                getFingerprintRow(sheet).setVisibility(View.VISIBLE);
                getStorageRow(sheet).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Left empty, so nothing happens on this sheet when widgets are bound.
     */
    @Override
    public void onWidgetsBound() {
    }

    /**
     * The four static getters give the nested task access to the row views it fills.
     */
    public static View getFingerprintRow(AppInfoBottomSheet sheet) {
        return sheet.fingerprintRow;
    }

    public static View getStorageRow(AppInfoBottomSheet sheet) {
        return sheet.storageRow;
    }

    public static TextView getFingerprintSummary(AppInfoBottomSheet sheet) {
        return sheet.fingerprintSummary;
    }

    public static TextView getStorageSummary(AppInfoBottomSheet sheet) {
        return sheet.storageSummary;
    }
}
