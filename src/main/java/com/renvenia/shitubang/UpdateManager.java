/*
 * Fetches a new app package over HTTP into update.apk in the download folder, checks it against
 * the MD5 the server sent, and opens the system installer when they match. update runs on the main
 * thread: it shows a progress dialog and starts download on a worker thread. The result is posted
 * back through a main-looper Handler, which dismisses the dialog and then shows an error dialog or
 * calls install.
 */
package com.renvenia.shitubang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvenia.shitubang.utils.FileUtils;
import com.renvenia.shitubang.utils.MD5Utils;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.CustomProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version named by UpdateInfo, checks its MD5 and hands it to the installer.
 */
public class UpdateManager {

	/**
	 * The server's check_update reply: md5 and download url of the package, whether the update is
	 * forced, and its version.
	 */
	public static class UpdateInfo {
		public String mMd5;
		public String mUrl;
		public boolean mCompel;
		public String mVersion;
	}

	private Context mContext;
	private UpdateInfo mInfo;
	/**
	 * Bound to the main looper, so the dialog and the installer start back on the UI thread even
	 * though the download thread posts to it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, UpdateInfo info) {
		mContext = context;
		mInfo = info;
	}

	/**
	 * Called on the main thread; the download runs on a worker thread while a progress dialog is
	 * shown.
	 */
	public void update() {
		final CustomProgress progress = new CustomProgress(mContext);
		progress.setMessage("正在下载新版本...");
		progress.show();

		final File file = new File(FileUtils.getDownloadPath(), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network and file work, which is why it runs on this worker thread and
				// not on the main thread.
				final boolean downloaded = download(file);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (!downloaded) {
							showError("下载失败，请稍后再试");
						} else if (!MD5Utils.calcFileMd5(file.getAbsolutePath()).equalsIgnoreCase(mInfo.mMd5)) {
							showError("安装包校验失败，请稍后再试");
						} else {
							install(file);
						}
					}
				});
			}
		}).start();
	}

	private boolean download(File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mInfo.mUrl).openConnection();
			// Any status but 200, a redirect included, counts as a failure, and nothing is written
			// to the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream; each chunk of up to 8192 bytes is written with its
			// actual length.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because mContext need not be an activity, and starting an activity from another
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void showError(String message) {
		CustomDialog dialog = new CustomDialog(mContext, false);
		dialog.setMessage(message);
		dialog.show();
	}
}
