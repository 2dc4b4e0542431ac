/*
 * A preference that shows its color field as a color filter on a preview image in its row, and
 * binds the row again whenever the color changes.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import projekt.launcher.R;

public class ColorPickerPreference extends Preference {

    /**
     * A color int, as passed straight to ImageView.setColorFilter.
     */
    public int color;

    public ColorPickerPreference(Context context) {
        super(context, null);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // color starts at 0, so setColor(0) on a fresh instance does nothing and notifyChanged() is not
        // called.
        if (color != this.color) {
            this.color = color;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The row layout must contain an ImageView with id colorPreview; findViewById returns null
        // otherwise, and the call below fails.
        super.onBindViewHolder(holder);
        ((ImageView) holder.findViewById(R.id.colorPreview))
                .setColorFilter(color);
    }
}
