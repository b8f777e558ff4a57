package com.renvenia.shitubang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenia.shitubang.STBApplication;

/**
 * Where each lesson video was left off, in seconds, by its key (instance id + lesson number).
 */
public class VodPreference {

	private static final VodPreference sInstance = new VodPreference();

	public static VodPreference getInstance() {
		return sInstance;
	}

	private SharedPreferences preferences() {
		return STBApplication.getContext().getSharedPreferences("vod", Context.MODE_PRIVATE);
	}

	public int getPlayTime(String key, int defValue) {
		return preferences().getInt(key, defValue);
	}

	public void putPlayTime(String key, int seconds) {
		preferences().edit().putInt(key, seconds).apply();
	}
}
