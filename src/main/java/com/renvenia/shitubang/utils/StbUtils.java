package com.renvenia.shitubang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Values the requests send about the app, and time formatting for the players.
 */
public class StbUtils {

	/** The "source" value of the Android app, as the other request bodies send it. */
	private static final int CLIENT_ANDROID = 1;

	/** The "int_ver" value: the interface version the app speaks with the backend. */
	private static final int SERVER_VERSION = 1;

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getClientIdentity() {
		return CLIENT_ANDROID;
	}

	public static int getServerVersion() {
		return SERVER_VERSION;
	}

	/** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
	public static String secToTime(int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format("%02d:%02d", minutes, secs);
	}
}
