package com.renvenia.shitubang;

import android.app.Application;
import android.content.Context;

import com.aspsine.multithreaddownload.DownloadManager;
import com.renvenia.shitubang.utils.FileUtils;

/**
 * The application: holds the process-wide context and the download state.
 */
public class STBApplication extends Application {

	private static Context sContext;

	/** Folder of the downloaded lesson videos. */
	public static String mDownloadDir;

	/** currentClass of the download that runs now, "" when none. */
	public static String DOWNING_CURRENTCLASS = "";

	/**
	 * Null until onCreate has run; after that it is the application context, which lives as long
	 * as the process.
	 */
	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		mDownloadDir = FileUtils.getDownloadPath();
		// A new process has no download running yet, so nothing is marked as downloading.
		DOWNING_CURRENTCLASS = "";
		DownloadManager.getInstance().init(sContext);
	}
}
