package renritra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the shade behind an opening floating actions menu when its fade-in starts.
 */
public class ShadeShowListener extends AnimatorListenerAdapter {
    public final View shade;

    public ShadeShowListener(FolderDrawerFragment fragment) {
        this.shade = FolderDrawerFragment.shadeOf(fragment);
    }

    public ShadeShowListener(OverviewCustomizeFragment fragment) {
        this.shade = fragment.shade;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        shade.setVisibility(View.VISIBLE);
    }
}
