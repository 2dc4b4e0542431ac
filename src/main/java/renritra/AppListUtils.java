package renritra;

import android.content.pm.LauncherActivityInfo;

import java.util.Comparator;

/**
 * Pieces of the app lists in the settings: the row click callback and the package order.
 */
public class AppListUtils {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /** Orders launcher activities by package name. */
    public static class PackageComparator implements Comparator<LauncherActivityInfo> {
        @Override
        public int compare(LauncherActivityInfo a, LauncherActivityInfo b) {
            return a.getComponentName().getPackageName().compareTo(b.getComponentName().getPackageName());
        }
    }
}
