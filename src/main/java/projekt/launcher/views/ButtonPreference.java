/*
 * A preference whose widget frame is visible only while checked is true. setChecked records the
 * new state and calls notifyChanged so that the row is bound again. onBindViewHolder then shows or
 * hides the frame.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

public class ButtonPreference extends Preference {

    /**
     * Starts false, so the widget frame is hidden until setChecked(true) is called.
     */
    public boolean checked = false;

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPreference(Context context) {
        // Passes null attributes, so the preference uses only the defaults of the superclass.
        super(context,null);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // notifyChanged() is called only on an actual change; setting the same value does nothing.
        if (this.checked != checked) {
            this.checked = checked;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A layout without a widget_frame gives null here, and the checked state then has no
        // visible effect.
        ViewGroup widgetFrame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            widgetFrame.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
}
