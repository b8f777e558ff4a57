package com.renvenia.shitubang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenia.shitubang.STBApplication;

/**
 * The app's stored settings: token, user, ignored version, download sizes.
 */
public class STBPreference {

	private static final STBPreference sInstance = new STBPreference();

	public static STBPreference getInstance() {
		return sInstance;
	}

	private SharedPreferences preferences() {
		return STBApplication.getContext().getSharedPreferences("stb", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences().getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public void remove(String key) {
		preferences().edit().remove(key).commit();
	}
}
