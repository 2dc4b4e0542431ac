package projekt.launcher.views.qsb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The search bar at the top of the app drawer. It lifts (casts a shadow) once the list under it is
 * scrolled, and lies flat at the top of the list.
 */
public class AllAppsQsbLayout extends FrameLayout {

    public AllAppsQsbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onAllAppsScrolled(int scrollY) {
        setElevation(scrollY > 0 ? getResources().getDisplayMetrics().density * 4 : 0);
    }
}
