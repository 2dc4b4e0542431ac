/*
 * Shows a bottom sheet for editing one launcher item: picking its icon from an icon pack popup,
 * renaming it, hiding its app from the drawer, or resetting these changes. populateAndShow fills
 * the views and wires every listener, passing the item, the icon cache and the shared IconsHandler
 * to helper classes and to resetCustomization. Edits set iconChanged, and handleClose consumes
 * that flag to refresh icons once. handleClose also dismisses any icon pack popup still open and
 * toggles the soft input.
 */
package projekt.launcher.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.util.Set;

import renritra.IconsHandler;
import renritra.ItemTitleWatcher;
import renritra.LoadCustomIconTask;

import projekt.launcher.R;
import projekt.launcher.utils.CustomAppFilter;

public class EditBottomSheet extends WidgetsBottomSheet {

    /**
     * Set by markIconChanged and resetCustomization, and cleared after the refresh in handleClose.
     */
    public boolean iconChanged;
    /**
     * Kept so handleClose can dismiss a popup that is still open.
     */
    public ListPopupWindow iconPackPopup;

    public EditBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public static void markIconChanged(EditBottomSheet sheet) {
        sheet.iconChanged = true;
    }

    @Override
    public void onWidgetsBound() {
    }

    @Override
    public void handleClose(boolean animate) {
        // The close animation lasts 200ms scaled by the animation speed factor.
        handleClose(animate, (int) (200 * Utilities.getAnimationSpeedFactor()));
        // Dismiss icon pack if visible
        if (iconPackPopup != null) {
            iconPackPopup.dismiss();
            iconPackPopup = null;
        }
        if (iconChanged) {
            IconsHandler.refreshIcons();
            iconChanged = false;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // The soft input is toggled only while an editor, such as the title field, still accepts
        // text.
        if (imm.isAcceptingText()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);
        final boolean isDeepShortcutItem = Utilities.isDeepShortcut(itemInfo);
        // Drawer folders are ShortcutInfo items but are treated as apps here.
        final boolean isShortcut = (itemInfo instanceof ShortcutInfo) && !((ShortcutInfo) itemInfo).isDrawerFolder;

        final LauncherActivityInfo info = LauncherAppsCompat.getInstance(getContext())
                .resolveActivity(itemInfo.getIntent(), itemInfo.user);

        // we are working with IconsHandler class to change app icon, title or
        // just to reset the changes for the current selected app
        // so lets initialize it to use its functions
        IconsHandler mIconsHandler = LauncherAppState.getInstance(getContext(), false).mIconsHandler;

        final IconCache iconCache = LauncherAppState.getInstance(getContext(), false).mIconCache;
        IconCache.CacheEntry entry = iconCache.getCacheEntry(info);
        // A null cache entry counts as having no custom icon.
        boolean fromCustomIconCache = entry != null && entry.hasCustomIcon;

        // The icon counts as default only when the current pack matches the default pack, ignoring
        // case, and no custom icon is cached.
        final boolean isDefaultIcon = mIconsHandler.currentIconPack.equalsIgnoreCase(mIconsHandler.defaultIconPack)
                && !fromCustomIconCache;

        final ImageView appIcon = findViewById(R.id.app_icon);
        final EditText title = findViewById(R.id.title);
        final TextView subtitle = findViewById(R.id.packageName);
        final View reset = findViewById(R.id.reset);
        final View hideApp = findViewById(R.id.hide);

        appIcon.setOnClickListener(v -> {
            final ComponentName componentName;
            // Only apps and shortcuts yield a component to look up icons for; a tap on any other
            // item does nothing.
            if (itemInfo instanceof AppInfo) {
                componentName = ((AppInfo) itemInfo).componentName;
            } else if (itemInfo instanceof ShortcutInfo) {
                componentName = ((ShortcutInfo) itemInfo).intent.getComponent();
            } else {
                componentName = null;
            }

            if (componentName != null) {
                iconPackPopup = mIconsHandler.createIconPackPopup(this, (ImageView) v,
                        itemInfo, componentName, isShortcut);
                if (iconPackPopup != null) {
                    iconPackPopup.show();
                } else {
                    // A null popup means no icon pack could be offered, which the user sees as a
                    // toast.
                    Toast.makeText(mLauncher, mLauncher.getString(R.string.icon_pack_missing),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The reset handler captures the values computed above, so isDefaultIcon reflects the
        // state when the sheet was opened.
        reset.setOnClickListener(v -> resetCustomization(
                this,
                isShortcut,
                itemInfo,
                mIconsHandler,
                title,
                isDeepShortcutItem,
                info,
                appIcon,
                isDefaultIcon,
                iconCache,
                v));

        title.setText(itemInfo.title);
        title.addTextChangedListener(new ItemTitleWatcher(
                this,
                isShortcut,
                itemInfo,
                iconCache,
                appIcon,
                title));

        final Switch hideAppSwitch = hideApp.findViewById(R.id.switchWidget);
        ComponentName componentName = itemInfo.getTargetComponent();
        // The switch starts checked when the flattened component is in the hidden set.
        hideAppSwitch.setChecked(CustomAppFilter.getHiddenApps()
                .contains(componentName.flattenToString()));
        hideApp.setOnClickListener(v -> hideAppSwitch.toggle());
        hideAppSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            final Launcher launcher = Launcher.getLauncher(getContext());
            final String ourApp = itemInfo.getTargetComponent().flattenToString();
            Set<String> hiddenApps = CustomAppFilter.getHiddenApps();

            // If the hidden set does not support add or remove, the exception is ignored and the
            // unchanged set is still saved and reloaded.
            try {
                if (hideAppSwitch.isChecked()) {
                    hiddenApps.add(ourApp);
                } else {
                    hiddenApps.remove(ourApp);
                }
            } catch (UnsupportedOperationException ignore) {
            }

            CustomAppFilter.saveHiddenApps(hiddenApps);
            // Reloads every profile so the drawer reflects the new hidden set.
            CustomAppFilter.reloadAllProfiles(launcher);
        });

        // Shortcuts cannot be hidden, so their row is removed.
        hideApp.setVisibility(isShortcut ? View.GONE : View.VISIBLE);

        subtitle.setText(itemInfo.getTargetComponent().getPackageName());

        View loadingView = findViewById(R.id.loading);
        // The task receives the loading view and the reset button along with the icon view.
        new LoadCustomIconTask(this, loadingView, reset, iconCache, itemInfo, appIcon)
                .execute();
    }

    public static void resetCustomization(
            EditBottomSheet editSheet,
            boolean isShortcut,
            ItemInfo itemInfo,
            IconsHandler mIconsHandler,
            EditText title,
            boolean isDeepShortcutItem,
            LauncherActivityInfo info,
            ImageView appIcon,
            boolean isDefaultIcon, IconCache iconCache, View v) {
        // si is non-null only for shortcuts, and existingBitmap is read only on the shortcut
        // branch.
        ShortcutInfo si = isShortcut ? (ShortcutInfo) itemInfo : null;
        Bitmap existingBitmap = isShortcut ? si.originalIcon : null;

        Drawable maskDrawable = mIconsHandler.getMaskedIcon(
                mIconsHandler.getDefaultIcon(itemInfo.getTargetComponent()));

        // Deep shortcuts get their original title back; every other item takes the resolved
        // activity's label.
        title.setText(si != null && isDeepShortcutItem
                ? si.originalTitle
                : info.getLabel());

        if (isShortcut) {
            appIcon.setImageBitmap(existingBitmap);
        } else {
            // With the default pack and no custom icon the current drawable stays; otherwise the
            // masked default icon replaces it.
            Drawable drawable = isDefaultIcon ? appIcon.getDrawable() : maskDrawable;
            appIcon.setImageDrawable(drawable);
        }

        // Shortcut overrides are cleared in memory and in the database: the title alias becomes
        // empty, and the icon name and icon pack name become null before the icon is reset.
        if (isShortcut) {
            ((ShortcutInfo) itemInfo).title = "";
            ((ShortcutInfo) itemInfo).updateDatabase("", "titleAlias");

            ((ShortcutInfo) itemInfo).iconName = null;
            ((ShortcutInfo) itemInfo).iconPackPackageName = null;

            ((ShortcutInfo) itemInfo).updateDatabase(null, "iconName");
            ((ShortcutInfo) itemInfo).updateDatabase(null, "iconPackName");

            ((ShortcutInfo) itemInfo).setIcon(editSheet.getContext(), null);
        } else {
            // Apps instead store the masked default icon through the icon cache, with the
            // remaining fields null.
            iconCache.addCustomInfoToDataBase(
                    3,
                    3,
                    maskDrawable,
                    itemInfo,
                    null, null, null);
        }

        // Flags the change so that closing the sheet refreshes icons.
        editSheet.iconChanged = true;
    }
}
