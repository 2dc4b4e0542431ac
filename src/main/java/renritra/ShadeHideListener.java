package renritra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes the shade away once it has faded out, so that it no longer catches the touches meant for
 * the list.
 */
public class ShadeHideListener extends AnimatorListenerAdapter {
    public final View shade;

    public ShadeHideListener(FolderDrawerFragment fragment) {
        this.shade = FolderDrawerFragment.shadeOf(fragment);
    }

    public ShadeHideListener(OverviewCustomizeFragment fragment) {
        this.shade = fragment.shade;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        shade.setVisibility(View.GONE);
    }
}
