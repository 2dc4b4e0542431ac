/*
 * Dialog fragment that builds its layout in code from a Builder stored in its arguments: a
 * caption, a five-column grid of round swatches and, optionally, a hex field with an OK button. A
 * tap on a swatch, or OK with text that parses, dismisses the dialog and passes the colour to the
 * hosting activity, which must implement ColorCallback or the cast fails. Each dismissal also
 * reports onDialogDismissed to an activity that implements the callback.
 */
package renritra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import projekt.launcher.R;

/**
 * A colour picker: a grid of preset colours (the builder's, or a material palette), and, where the
 * builder allows it, a hex field for a custom colour (#RRGGBB, or #AARRGGBB with alpha). The chosen
 * colour goes to the activity, a ColorCallback, under the builder's identifier.
 */
public class ColorPickerDialog extends DialogFragment {

    /**
     * onDialogDismissed is reported for every dismissal, after a selection as well as after a
     * cancel.
     */
    public interface ColorCallback {
        void onColorSelected(ColorPickerDialog colorPickerDialog, int color);

        void onDialogDismissed(ColorPickerDialog colorPickerDialog);
    }

    /**
     * These fallback presets are used when the builder gives none. The 21 entries fill four rows
     * of five and one swatch more.
     */
    private static final int[] MATERIAL_COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFFFFFFFF
    };

    /**
     * The Builder is Serializable so that it travels whole in the arguments Bundle and comes back
     * with a restored fragment.
     */
    public static class Builder implements Serializable {
        public int title;
        public boolean allowAlpha;
        public int initialColor;
        public boolean showPresets;
        public boolean showClearButton;
        public boolean showCustomTab = true;
        public int[] presets;
        public int[][] secondaryPresets;
        public String identifier;
        public int presetButtonLabel = R.string.preset_button_material_colors;

        public Builder(FragmentActivity activity, int title) {
            this.title = title;
        }

        /**
         * The identifier doubles as the fragment manager tag.
         */
        public ColorPickerDialog show(FragmentActivity activity) {
            ColorPickerDialog dialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putSerializable("builder", this);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), identifier);
            return dialog;
        }
    }

    /**
     * This reads back the builder stored by show, and requireArguments throws if the fragment was
     * created without arguments.
     */
    public Builder getArgs() {
        return (Builder) requireArguments().getSerializable("builder");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = getArgs();
        int[] colors = builder.presets != null ? builder.presets : MATERIAL_COLORS;
        float density = getResources().getDisplayMetrics().density;
        // Each swatch is 48 dp, e.g. 144 px at density 3, with padding of 72 and 36 px and margins
        // of 18 px there.
        int size = (int) (48 * density);

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(size / 2, size / 4, size / 2, 0);
        TextView label = new TextView(requireContext());
        label.setText(builder.presetButtonLabel);
        content.addView(label);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(5);
        for (int color : colors) {
            View swatch = new View(requireContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            // the preselected colour has a ring
            if (builder.showPresets && color == builder.initialColor) {
                // The ring is a 3 dp grey stroke, and no swatch gets one while showPresets is
                // false.
                circle.setStroke((int) (3 * density), Color.GRAY);
            }
            swatch.setBackground(circle);
            // color is the loop's own variable, so each swatch's lambda keeps its own value.
            swatch.setOnClickListener(v -> select(color));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        content.addView(grid);

        AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext())
                .setTitle(builder.title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null);
        if (builder.showCustomTab) {
            EditText hex = new EditText(requireContext());
            hex.setHint(builder.allowAlpha ? "#AARRGGBB" : "#RRGGBB");
            // The length cap counts the hash sign: 7 for #RRGGBB and 9 for #AARRGGBB.
            hex.setFilters(new InputFilter[] {new InputFilter.LengthFilter(builder.allowAlpha ? 9 : 7)});
            // -1 is taken to mean no initial colour, so opaque white (0xFFFFFFFF, which is -1) is
            // never prefilled.
            if (builder.initialColor != -1) {
                // Without alpha the top byte is masked off so %06X gives six digits, e.g.
                // 0xFF2196F3 becomes #2196F3.
                hex.setText(String.format(builder.allowAlpha ? "#%08X" : "#%06X",
                        builder.allowAlpha ? builder.initialColor : builder.initialColor & 0xFFFFFF));
            }
            content.addView(hex);
            dialog.setPositiveButton(android.R.string.ok, (d, which) -> {
                try {
                    // Color.parseColor also accepts colour names, and it throws
                    // IllegalArgumentException on anything it does not know, empty text included.
                    int color = Color.parseColor(hex.getText().toString().trim());
                    // When alpha is not allowed, the parsed colour is forced to full opacity.
                    select(builder.allowAlpha ? color : color | 0xFF000000);
                } catch (IllegalArgumentException e) {
                    // not a colour: nothing is chosen
                }
            });
        }
        return dialog.create();
    }

    private void select(int color) {
        // The callback is fetched before dismiss, and the cast throws ClassCastException if the
        // activity does not implement ColorCallback.
        ColorCallback callback = (ColorCallback) requireActivity();
        // dismissed first: the callback may rebuild the activity (a new accent)
        dismiss();
        callback.onColorSelected(this, color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof check also skips a fragment with no activity, because null is not an
        // instance.
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onDialogDismissed(this);
        }
    }
}
