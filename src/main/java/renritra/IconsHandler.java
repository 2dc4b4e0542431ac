package renritra;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import projekt.launcher.activities.ChooseIconActivity;
import projekt.launcher.views.EditBottomSheet;

/**
 * The icon packs: the one chosen in pref_icon_pack (the launcher's own icons when unset), and the
 * map that pack's appfilter makes from app components (ComponentName.toString(), the form icon
 * packs write) to its drawable names, with the layer metadata of its live clocks.
 */
public class IconsHandler {
    public final Context context;
    public final String defaultIconPack;
    public String currentIconPack;
    public final Map<String, String> componentToDrawableMap = new HashMap<>();
    public final Map<String, TimeZoneDrawableFactory.Metadata> packMetadata = new HashMap<>();

    public IconsHandler(Context context) {
        this.context = context;
        defaultIconPack = context.getPackageName();
        currentIconPack = LauncherApplication.getPrefs().getString("pref_icon_pack", defaultIconPack);
        if (!currentIconPack.equals(defaultIconPack)) {
            loadAppFilter(currentIconPack, componentToDrawableMap, packMetadata);
        }
    }

    /** Stores the chosen pack (the default: the launcher's own icons) and draws the icons again with it. */
    public void setIconPack(String iconPack) {
        LauncherApplication.getPrefs().edit().putString("pref_icon_pack", iconPack).apply();
        currentIconPack = iconPack;
        componentToDrawableMap.clear();
        packMetadata.clear();
        if (!iconPack.equals(defaultIconPack)) {
            loadAppFilter(iconPack, componentToDrawableMap, packMetadata);
        }
        refreshIcons();
    }

    /**
     * Reads the pack's res/xml/appfilter: item (component → drawable) and dynamic-clock (drawable →
     * hand layers and the time the art shows). False when the pack or its appfilter is missing.
     */
    public boolean loadAppFilter(String iconPack, Map<String, String> components,
                                 Map<String, TimeZoneDrawableFactory.Metadata> clocks) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconPack);
            int id = res.getIdentifier("appfilter", "xml", iconPack);
            if (id == 0) {
                return false;
            }
            XmlPullParser parser = res.getXml(id);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String drawable = parser.getAttributeValue(null, "drawable");
                if ("item".equals(parser.getName()) && drawable != null) {
                    components.put(parser.getAttributeValue(null, "component"), drawable);
                } else if ("dynamic-clock".equals(parser.getName()) && drawable != null) {
                    clocks.put(drawable, new TimeZoneDrawableFactory.Metadata(
                            intAttribute(parser, "hourLayerIndex", -1), intAttribute(parser, "minuteLayerIndex", -1),
                            intAttribute(parser, "secondLayerIndex", -1), intAttribute(parser, "defaultHour", 0),
                            intAttribute(parser, "defaultMinute", 0), intAttribute(parser, "defaultSecond", 0)));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int intAttribute(XmlPullParser parser, String name, int fallback) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    /** The named drawable of an icon pack (null: the current one); null when it has none. */
    public Drawable loadIconDrawable(String iconPack, String drawableName) {
        String pack = iconPack == null ? currentIconPack : iconPack;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pack);
            int id = res.getIdentifier(drawableName, "drawable", pack);
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /** The activity's icon, or the system's default activity icon when it is not installed. */
    public Drawable getIcon(ComponentName componentName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /** The activity's own icon. */
    public Drawable getDefaultIcon(ComponentName componentName) {
        return getIcon(componentName);
    }

    /** The icon as the current pack shows foreign icons; the packs' masks are not applied. */
    public Drawable getMaskedIcon(Drawable icon) {
        return icon;
    }

    /** Loads the apps and their icons again, e.g. after an icon or title was changed. */
    public static void refreshIcons() {
        LauncherAppState state = LauncherAppState.INSTANCE;
        if (state != null) {
            state.mIconCache.clear();
            state.mModel.startLoader();
        }
    }

    /** The installed icon packs (apps answering the icon-pack intent), by package. */
    public List<ResolveInfo> getIconPacks() {
        return context.getPackageManager().queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
    }

    /**
     * A list of the installed icon packs under the icon; picking one opens that pack's icons in
     * ChooseIconActivity, and the one tapped there is shown and stored for the component. Null when
     * no icon pack is installed.
     */
    public ListPopupWindow createIconPackPopup(EditBottomSheet sheet, ImageView iconView, ItemInfo item,
                                              ComponentName component, boolean isShortcut) {
        List<ResolveInfo> packs = getIconPacks();
        if (packs.isEmpty()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo pack : packs) {
            labels.add(pack.loadLabel(pm));
        }
        ListPopupWindow popup = new ListPopupWindow(iconView.getContext());
        popup.setAnchorView(iconView);
        popup.setAdapter(new ArrayAdapter<>(iconView.getContext(), android.R.layout.simple_list_item_1, labels));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            String pack = packs.get(position).activityInfo.packageName;
            ChooseIconActivity.onIconChosen = iconName -> {
                Drawable icon = loadIconDrawable(pack, iconName);
                iconView.setImageDrawable(icon);
                if (isShortcut) {
                    ShortcutInfo shortcut = (ShortcutInfo) item;
                    shortcut.iconName = iconName;
                    shortcut.iconPackPackageName = pack;
                    shortcut.updateDatabase(iconName, "iconName");
                    shortcut.updateDatabase(pack, "iconPackName");
                } else {
                    LauncherAppState.getInstance(context, false).mIconCache
                            .addCustomInfoToDataBase(2, 2, icon, item, null, iconName, pack);
                }
                EditBottomSheet.markIconChanged(sheet);
            };
            iconView.getContext().startActivity(new Intent(iconView.getContext(), ChooseIconActivity.class)
                    .putExtra(ChooseIconActivity.EXTRA_ICON_PACK, pack)
                    .putExtra(ChooseIconActivity.EXTRA_COMPONENT, component));
            popup.dismiss();
        });
        return popup;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return toBitmap(drawable);
    }

    /** Draws the drawable at its intrinsic size (1 px where it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
