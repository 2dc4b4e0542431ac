/*
 * Checks, under Robolectric, the two ways into AppLaunchActivity: a VIEW intent built from a row
 * of the app search content provider, and an intent that carries a query extra or nothing usable.
 * setUp clears the shared launcher state and installs the fake apps before each test, so the
 * provider has apps to match. launch builds the activity, expects it to finish during create, and
 * returns the intent it started, or null if it started none. The log and toast shadows then show
 * what else happened.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.launcher3.LauncherAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.activities.google.AppLaunchActivity;

/** A search result opens its app through AppLaunchActivity; a bare query opens a store search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchLaunchTest {

  private Context app;

  @Before
  public void setUp() {
    // LauncherAppState.INSTANCE is static and outlives a test, so it is cleared to keep one test's
    // launcher state out of the next.
    LauncherAppState.INSTANCE = null;
    app = RuntimeEnvironment.getApplication();
    InstalledApps.installAll(app);
  }

  private Intent launch(Intent intent) {
    // Only create() is driven, because the activity is expected to act and finish inside onCreate.
    AppLaunchActivity activity = Robolectric.buildActivity(AppLaunchActivity.class, intent).create().get();
    assertTrue(activity.isFinishing());
    // This is null when nothing was started, and the second test relies on that.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void searchResultOpensItsAppAndRecordsTheRank() {
    // The query path ends in the search text cam, and the test expects exactly one installed app
    // to match it.
    Cursor results = app.getContentResolver().query(
        Uri.parse("content://projekt.launcher.appssearch/search_suggest_query/cam"), null, null, null, null);
    assertEquals(1, results.getCount());
    results.moveToFirst();
    // The row's intent data is kept as is and given a predictionRank of 2, which must reappear at
    // the end of the PredictionTracker log line.
    Uri data = Uri.parse(results.getString(results.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)))
        .buildUpon().appendQueryParameter("predictionRank", "2").build();
    Intent view = new Intent(Intent.ACTION_VIEW, data);
    // The manifest must route this VIEW data to AppLaunchActivity, so launching it directly below
    // matches what the system would start.
    assertEquals(AppLaunchActivity.class.getName(),
        app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

    Intent started = launch(view);
    assertEquals(new ComponentName("com.example.camera", "com.example.camera.MainActivity"), started.getComponent());
    assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    // Only the first log line under the tag is checked, and only its ending: the activity class,
    // then the rank.
    assertTrue(ShadowLog.getLogsForTag("PredictionTracker").get(0).msg.endsWith("MainActivity rank 2"));
  }

  @Test
  public void queryOpensTheStoreAndBadResultsToast() {
    Intent store = launch(new Intent().putExtra("query", "maps"));
    assertEquals("market://search?q=maps", store.getDataString());
    // An intent with neither data nor a query extra starts nothing.
    assertEquals(null, launch(new Intent()));
    // a result for a user that does not exist
    assertEquals(null, launch(new Intent(Intent.ACTION_VIEW,
        Uri.parse("content://projekt.launcher.appssearch/com.example.camera%2F.MainActivity/99"))));
    // getTextOfLatestToast reads only the newest toast, here the one from the result for user 99.
    assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
  }
}
