package renritra;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.LauncherAppState;

/**
 * Once a preview icon is laid out, sizes its icon to iconScale percent of the launcher's icon
 * size. It runs once and then removes itself.
 */
public class IconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final IconPreviewFragment fragment;
    public final BubbleTextView bubbleTextView;
    public final int iconScale;

    public IconLayoutListener(IconPreviewFragment fragment, BubbleTextView bubbleTextView, int iconScale) {
        this.fragment = fragment;
        this.bubbleTextView = bubbleTextView;
        this.iconScale = iconScale;
    }

    @Override
    public void onGlobalLayout() {
        bubbleTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Drawable icon = bubbleTextView.getIcon();
        if (icon == null) return;
        int size = LauncherAppState.INSTANCE.mInvariantDeviceProfile
                .getDeviceProfile(IconPreviewFragment.contextOf(fragment)).iconSizePx * iconScale / 100;
        icon.setBounds(0, 0, size, size);
        bubbleTextView.setIcon(icon);
    }
}
