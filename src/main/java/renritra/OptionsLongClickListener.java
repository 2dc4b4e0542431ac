package renritra;

import android.view.View;

import com.android.launcher3.views.OptionsPopupView;

/**
 * An OnLongClickListener that forwards long clicks to {@link OptionsPopupView}.
 */
public final class OptionsLongClickListener implements View.OnLongClickListener {
    /**
     * The shared OptionsLongClickListener instance.
     */
    public final static OptionsLongClickListener INSTANCE = new OptionsLongClickListener();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private OptionsLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        OptionsPopupView.onOptionLongClick(view);
        // Returning true consumes the long click, so no further long-click handling happens for
        // the view.
        return true;
    }
}
