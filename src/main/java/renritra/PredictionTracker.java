package renritra;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Records the launch of a predicted app: each view added carries the launch (a LauncherItemIntent)
 * as its tag, logged with the rank the prediction had (-1: none).
 */
public class PredictionTracker extends FrameLayout {
    public static final String TAG = "PredictionTracker";
    public final int predictionRank;

    public PredictionTracker(Context context, int predictionRank) {
        super(context);
        this.predictionRank = predictionRank;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getTag() instanceof LauncherItemIntent) {
            Log.i(TAG, "launch " + ((LauncherItemIntent) child.getTag()).intent.getComponent().flattenToShortString()
                    + " rank " + predictionRank);
        }
    }
}
