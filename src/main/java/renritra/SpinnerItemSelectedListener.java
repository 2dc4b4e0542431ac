package renritra;

import android.view.View;
import android.widget.AdapterView;

/**
 * The action chosen in the new overview action dialog; the first row is the "none" placeholder.
 */
public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final OverviewCustomizeFragment fragment;

    public SpinnerItemSelectedListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.pendingAction = position == 0 ? null : fragment.availableActions[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.pendingAction = null;
    }
}
