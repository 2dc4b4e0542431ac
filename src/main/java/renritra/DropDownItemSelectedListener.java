package renritra;

import android.view.View;
import android.widget.AdapterView;

import androidx.preference.DropDownPreference;

public class DropDownItemSelectedListener
        implements AdapterView.OnItemSelectedListener {
    public final DropDownPreference preference;

    public DropDownItemSelectedListener(DropDownPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions, such as AdapterView.INVALID_POSITION, are skipped.
        if (position >= 0) {
            String value = this.preference.getEntryValues()[position].toString();
            // The value is stored only when it differs from what getValue() returns and the callChangeListener() check
            // passes. Reselecting the current entry does nothing.
            if (!value.equals(this.preference.getValue()) && this.preference.callChangeListener((Object) value))
                this.preference.setValue(value);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
