package com.renvenia.shitubang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's network.
 */
public class NetWorkUtils {

	/** True when the active network is available and is Wi-Fi. */
	public static boolean isWifiDataEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
