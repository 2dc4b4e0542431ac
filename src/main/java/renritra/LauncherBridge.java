/*
 * Connects the launcher to a feed overlay client and keeps that client's option flags and theme
 * extras up to date. The constructor registers a NexusLauncherCallbacks instance with the
 * launcher. Its onCreate builds the FeedStateCallback and FeedClient, fills callbackExtras with
 * the UI visibility and the scrim-blended wallpaper colours, and registers preference and
 * wallpaper listeners that onDestroy removes again. Preference changes rebuild the client flags
 * and wallpaper changes rebuild the colour extras, each refreshing the client only when it has a
 * session. The outer fields are shared state that the inner callbacks read and write.
 */
package renritra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherCallbacks;
import com.android.launcher3.LauncherExterns;
import com.android.launcher3.uioverrides.WallpaperColorInfo;
import com.android.launcher3.util.Themes;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.views.smartspace.SmartspaceView;

public class LauncherBridge {

	public class NexusLauncherCallbacks implements LauncherCallbacks, SharedPreferences.OnSharedPreferenceChangeListener, WallpaperColorInfo.OnChangeListener {
		/**
		 * Retries feedClient.refresh every 500 ms while the feed preference is on and the client
		 * is alive, has a session and is not yet connected; cancel drops any pending retry.
		 */
		public class FeedReconnector implements Runnable {
			public int attempts;
			public final Handler handler = new Handler();

			@Override
			public void run() {
				if (!LauncherApplication.getPrefs().getBoolean("pref_enable_minus_one", true)) {
					return;
				}
				// attempts++ is only evaluated once the other checks pass, so it counts real
				// retries. At 9 a tenth refresh runs and the counter reaches 10, after which later
				// runs do nothing, since nothing in this class resets it.
				if (!feedClient.destroyed && feedClient.session != null && !feedState.connected && attempts++ < 10) {
					feedClient.refresh();
					handler.postDelayed(this, 500L);
				}
			}

			public void cancel() {
				handler.removeCallbacks(this);
			}
		}
		public final FeedReconnector feedReconnector = new FeedReconnector();
		public SmartspaceView searchContainer;

		/**
		 * Creates the observer on first use and caches it in the outer field, so onCreate and
		 * onDestroy register and unregister the same instance.
		 */
		public final SmartspacePrefsObserver getSmartspacePrefsObserver() {
			if (smartspacePrefsObserver == null) {
				smartspacePrefsObserver = new SmartspacePrefsObserver(launcher, callbacks);
			}
			return smartspacePrefsObserver;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}

		@Override
		public void onCreate(Bundle bundle) {
			SharedPreferences prefs = LauncherApplication.getPrefs();
			feedState = new FeedStateCallback(launcher);
			feedClient = new FeedClient(launcher, feedState,
					new ClientOptions((prefs.getBoolean("pref_enable_minus_one", true) ? 1 : 0) | 2 | 4 | 8));
			// The state callback and the client refer to each other, so feedState.client can only
			// be set once the client exists.
			feedState.client = feedClient;
			prefs.registerOnSharedPreferenceChangeListener(this);
			searchContainer = launcher.findViewById(R.id.search_container_workspace);
			callbackExtras.putInt("system_ui_visibility", launcher.getWindow().getDecorView().getSystemUiVisibility());
			WallpaperColorInfo instance = WallpaperColorInfo.getInstance(launcher);
			instance.mListeners.add(this);
			int alpha = launcher.getResources().getInteger(R.integer.extracted_color_gradient_alpha);
			// Each wallpaper colour takes the configured alpha first, and scrimColor then lays the
			// theme scrim over it.
			callbackExtras.putInt("background_color_hint", scrimColor(ColorUtils.setAlphaComponent(instance.mMainColor, alpha), launcher));
			callbackExtras.putInt("background_secondary_color_hint", scrimColor(ColorUtils.setAlphaComponent(instance.mSecondaryColor, alpha), launcher));
			callbackExtras.putBoolean("is_background_dark", Themes.getAttrBoolean(launcher, R.attr.isMainColorDark));
			feedClient.extras = callbackExtras;
			// The client is refreshed only when it has a session and the service version is at
			// least 7.
			if (feedClient.session != null && FeedClient.serviceVersion >= 7) {
				feedClient.refresh();
			}
			SharedPreferences launcherPrefs = getSmartspacePrefsObserver().launcher.getSharedPrefs();
			launcherPrefs.registerOnSharedPreferenceChangeListener(getSmartspacePrefsObserver());
		}

		@Override
		public void dump(String prefix, FileDescriptor descriptor, PrintWriter writer, String[] args) {
		}

		@Override
		public boolean handleBackPressed() {
			return false;
		}

		@Override
		public void onSaveInstanceState(Bundle bundle) {
		}

		@Override
		public void onStop() {
		}

		/**
		 * Drops the listeners onCreate added, so the shared preferences and wallpaper colours no
		 * longer reach this launcher.
		 */
		@Override
		public void onDestroy() {
			LauncherApplication.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
			WallpaperColorInfo.getInstance(launcher).mListeners.remove(this);
			launcher.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(getSmartspacePrefsObserver());
		}

		@Override
		public void onStart() {
			boolean enabled = false;
			try {
				// Feed state is set to 0 when this package is missing or disabled; a missing
				// package leaves enabled false.
				android.content.pm.ApplicationInfo gApp = launcher.getPackageManager().getApplicationInfo("com.google.android.googlequicksearchbox", 0);
				enabled = gApp.enabled;
			} catch (PackageManager.NameNotFoundException ignored) {}

			if (!enabled) {
				feedState.updateState(0);
			}
			started = true;
			if (!feedClient.destroyed) {
				FeedConnection feedConnection = feedClient.connection;
				feedConnection.keepAlive = false;
				if (feedConnection.keepAlive && feedConnection.client == null) {
					feedConnection.connect();
				}
				feedClient.syncState();
				// Sets bit 1 of activityState and, when both an overlay and a session exist,
				// pushes the new state through the proxy; a RemoteException is ignored.
				feedClient.activityState |= 1;
				if (feedClient.overlay != null && feedClient.session != null) {
					try {
						((FeedOverlay.Stub.Proxy) feedClient.overlay).setState(feedClient.activityState);
					} catch (RemoteException ignored) {}
				}
			}
		}

		@Override
		public void onExtractedColorsChanged(WallpaperColorInfo colorInfo) {
			int alpha = launcher.getResources().getInteger(R.integer.extracted_color_gradient_alpha);
			callbackExtras.putInt("background_color_hint", scrimColor(ColorUtils.setAlphaComponent(colorInfo.mMainColor, alpha), launcher));
			callbackExtras.putInt("background_secondary_color_hint", scrimColor(ColorUtils.setAlphaComponent(colorInfo.getSecondaryColor(), alpha), launcher));
			callbackExtras.putBoolean("is_background_dark", Themes.getAttrBoolean(launcher, R.attr.isMainColorDark));
			FeedClient client = feedClient;
			client.extras = callbackExtras;
			if (client.session != null && FeedClient.serviceVersion >= 7) {
				client.refresh();
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if ("pref_enable_minus_one".equals(key)) {
				FeedClient client = feedClient;
				int flags = (sharedPreferences.getBoolean("pref_enable_minus_one", true) ? 1 : 0) | 2 | 4 | 8;
				// A refresh happens only when the flags actually change, and only when the client
				// has a session.
				if (flags != client.flags) {
					client.flags = flags;
					if (client.session != null) {
						client.refresh();
					}
				}
			}
		}
	}

	public final Bundle callbackExtras = new Bundle();

	public final Launcher launcher;
	public final LauncherExterns externs;
	public final LauncherCallbacks callbacks;

	public FeedClient feedClient;
	public FeedStateCallback feedState;
	public boolean started;
	public boolean resumed;
	public boolean paused;
	public SmartspacePrefsObserver smartspacePrefsObserver;

	public LauncherBridge(ProjektLauncher launcher) {
		this.launcher = launcher;
		this.externs = launcher;
		callbacks = new NexusLauncherCallbacks();
		externs.setLauncherCallbacks(callbacks);
	}

	/**
	 * Composites the theme's all-apps scrim colour, as the foreground, over the given colour.
	 */
	public static int scrimColor(int color, Context context) {
		return ColorUtils.compositeColors(Themes.getAttrColor(context, R.attr.allAppsScrimColor), color);
	}
}
