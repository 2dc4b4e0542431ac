/*
 * Acts as a screen-less trampoline for search results: it reads the launching intent, starts an
 * app or a market search, and finishes at once. With no data URI, a non-empty "query" extra opens
 * a market search. With a URI, AppSearchProvider resolves it to a ComponentKey, which is launched
 * directly for the current user or through LauncherAppsCompat for another profile, then reported
 * to PredictionTracker.
 */
package projekt.launcher.activities.google;

import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.PackageManagerHelper;

import renritra.LauncherItemIntent;
import renritra.PredictionTracker;

import projekt.launcher.R;
import projekt.launcher.providers.google.search.AppSearchProvider;

public class AppLaunchActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState appState = LauncherAppState.getInstance(this, false);
        mDeviceProfile = appState.mInvariantDeviceProfile.getDeviceProfile(this);

        Uri uri = getIntent().getData();
        if (uri == null) {
            // No uri attached to intent
            final String query = getIntent().getStringExtra("query");
            if (!TextUtils.isEmpty(query)) {
                startActivity(PackageManagerHelper.getMarketSearchIntent(this, query));
            }
        } else {
            try {
                // Extract data from uri
                final ComponentKey key = AppSearchProvider.getComponentKey(uri, this);

                // Attempt to launch provided ComponentKey
                final LauncherItemIntent intent = new LauncherItemIntent(key);

                // In safe mode only system apps may be launched; others get a short error toast
                // instead.
                if (getPackageManager().isSafeMode() &&
                        !Utilities.isSystemApp(this, intent.intent)) {
                    Toast.makeText(this, R.string.safemode_shortcut_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (key.user.equals(Process.myUserHandle())) {
                        startActivity(intent.intent);
                    } else {
                        // Apps in another user profile cannot be started with a plain
                        // startActivity, so the component and user are passed to the profile-aware
                        // launcher API along with the original source bounds.
                        LauncherAppsCompat.getInstance(this).startActivityForProfile(key.componentName,
                                key.user, getIntent().getSourceBounds(), null);
                    }

                    // Attach the intent to a view and submit for prediction tracking
                    View anonymousView = new View(this);
                    anonymousView.setTag(intent);
                    // A missing or empty "predictionRank" parameter becomes -1; a value such as
                    // "3" is parsed to 3.
                    String predictionRankString = uri.getQueryParameter("predictionRank");
                    new PredictionTracker(this,
                            TextUtils.isEmpty(predictionRankString) ? -1 :
                                    Integer.parseInt(predictionRankString))
                            .addView(anonymousView);
                }
            } catch (Exception e) {
                // Any failure from resolving the URI, launching or tracking ends here with a short
                // "not found" toast.
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs on every path, so the activity never stays on screen.
        finish();
    }
}
