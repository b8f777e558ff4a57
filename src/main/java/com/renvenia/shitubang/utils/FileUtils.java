/*
 * Helpers for checking external storage, creating folders, hashing files and reading free space,
 * used to decide where downloads are written.
 */
package com.renvenia.shitubang.utils;

import android.os.Environment;
import android.os.StatFs;

import com.renvenia.shitubang.STBApplication;

import java.io.File;

/**
 * 文件处理需要的工具包
 */

public class FileUtils {

	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSDCardPath() {
		String sdpath = "";
		if (isSDCardExist()) {
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdpath;
	}

	public static boolean isExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	public static void createDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Uses the external storage root when it is mounted. Otherwise it falls back to a "download"
	 * folder next to the app's files directory and creates that folder if needed.
	 */
	public static String getDownloadPath() {
		String path = getSDCardPath();
		if (path.length() <= 0 || path.equals("")) {
            path = STBApplication.getContext().getFilesDir().getParent();
            if (path != null) {
                path = path + File.separator;
                path = path + "download";
                createDir(path);
            }
        }
		return path;
	}

	public static String getMd5(String filename) {
		return MD5Utils.calcFileMd5(filename);

	}

	public static long getAvailSpace() { // 返回当前app磁盘可用空间
		StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		// Free bytes are the available blocks times the block size; for example 1000 blocks of
		// 4096 bytes give 4096000.
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		return blocks * blockSize;

	}

}
