/*
 * Application subclass that keeps a weak static reference to itself, so that static helpers can
 * reach its preferences and context and fall back to LauncherAppState's context when that
 * reference is empty. On creation it builds a PurchaseManager and registers receivers for package
 * add, change and remove broadcasts and for connectivity changes. It then loads both preference
 * stores and sets the AppCompat night mode from the saved theme name. updatePaymentState turns
 * paymentStatus into ProjektLauncher.isPaid and pushes it to the running launcher, if there is
 * one.
 */
package renritra;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.utils.services.ProjektAccessibilityService;

public class LauncherApplication extends Application {

	/**
	 * Set by the constructor. Before that it is null, so the getters' instance.get() throws a
	 * NullPointerException, which their catch blocks handle like a cleared reference.
	 */
	public static WeakReference<LauncherApplication> instance = null;
	public ProjektAccessibilityService accessibilityService;
	public SharedPreferences prefs, lockedPrefs;

	public final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

	public static boolean initialized;
	public static final Map<String, Boolean> featureFlags = new HashMap<>();
	public static final Set<CountDownTimer> activeTimers = new HashSet<>();

	/**
	 * Stays -1 until something assigns it, and is only read by updatePaymentState.
	 */
	public static int paymentStatus = -1;
	public PurchaseManager components;

	public LauncherApplication() {
		instance = new WeakReference<>(this);
	}

	/**
	 * Caches the locked preferences on the application after the first call. The fallback path
	 * reads them from LauncherAppState's context each time and does not cache them.
	 */
	public static SharedPreferences getLockedPrefs() {
		try {
			if(instance.get() == null) throw new NullPointerException("Invalid state for launcher application class");
			return instance.get().lockedPrefs == null ?
				instance.get().lockedPrefs = Utilities.getLockedPrefs(instance.get()) :
				instance.get().lockedPrefs;
		} catch (NullPointerException e) {
			return Utilities.getLockedPrefs(LauncherAppState.INSTANCE.mContext);
		}
	}

	/**
	 * Same lazy caching as getLockedPrefs, but this returns null when neither the application nor
	 * a LauncherAppState context is available, so callers must check for null.
	 */
	public static SharedPreferences getPrefs() {
		try {
			LauncherApplication app = instance.get();
			if(app == null) throw new NullPointerException("Invalid state for launcher application class");
			return app.prefs == null ?
				app.prefs = Utilities.getPrefs(app) :
				app.prefs;
		} catch (NullPointerException e) {
			final LauncherAppState state = LauncherAppState.INSTANCE;
			if (state != null) {
				Context mContext = state.mContext;
				if (mContext != null) {
					return Utilities.getPrefs(mContext);
				}
			}
			return null;
		}
	}

	/**
	 * Returns null instead of throwing when the application instance is unavailable.
	 */
	public static Context getAppContext() {
		try {
			if(instance.get() == null) throw new NullPointerException("Invalid state for launcher application class");
			return instance.get().getApplicationContext();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static void updatePaymentState() {
		// isPaid is true only when paymentStatus equals that table entry, so the initial -1 counts
		// as unpaid unless the entry is also -1.
		ProjektLauncher.isPaid = paymentStatus == LicenseStatus.PAYMENT_STATUS[4];
		if (LauncherAppState.INSTANCE != null && LauncherAppState.INSTANCE.mLauncher != null) {
			((ProjektLauncher) LauncherAppState.INSTANCE.mLauncher).applyPaymentState();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		components = new PurchaseManager(this);

		//Package installation/uninstallation receiver
		final IntentFilter installFilter = new IntentFilter();
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and without this scheme the filter would
		// match none of them.
		installFilter.addDataScheme("package");
		registerReceiver(packageReceiver, installFilter);

		//Connectivity change listener
		registerReceiver(new CacheHost(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// instance already refers to this object here because the constructor set it, and prefs
		// must be loaded before the theme is read below.
		prefs = Utilities.getPrefs(instance.get());
		lockedPrefs = Utilities.getLockedPrefs(instance.get());

		// Dark themes use mode 2, the light theme mode 1
		String themeName = prefs.getString("pref_launcher_theme", "transparent_theme");
		// With no saved value the default "transparent_theme" selects night mode on. Any name not
		// listed leaves the default night mode unchanged.
		switch (themeName) {
			case "dark_theme":
			case "black_theme":
			case "transparent_theme":
				try {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				} catch (Exception e) {
					Log.e("Launcher-App", "your device is trash, we suggest you buy a new one", e);
				}
				break;
			case "light_theme":
				try {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				} catch (Exception e) {
					Log.e("Launcher-App", "your device is trash, we suggest you buy a new one", e);
				}
				break;
		}
	}
}
