package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.AboutDownloadProgressItem;
import com.renvenia.shitubang.model.CommonItem;

/**
 * Summary row of the unfinished downloads: their number, the course being downloaded and its
 * progress.
 */
public class AboutDownloadProgressItemView implements CommonItemView {

	private TextView downloadingNum;
	private TextView downloadingTitle;
	private ProgressBar progress;
	private TextView percent;

	@Override
	public int getLayoutResId() {
		return R.layout.about_download_progress_itemview;
	}

	@Override
	public void bindViews(View root) {
		downloadingNum = (TextView) root.findViewById(R.id.downloading_num);
		downloadingTitle = (TextView) root.findViewById(R.id.downloading_title);
		progress = (ProgressBar) root.findViewById(R.id.progress);
		percent = (TextView) root.findViewById(R.id.percent);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final AboutDownloadProgressItem item = (AboutDownloadProgressItem) t;

		// Example: 3 unfinished downloads show "正在下载(3)".
		downloadingNum.setText("正在下载(" + item.totalDownloading + ")");
		downloadingTitle.setText(item.downloadingTitle);
		progress.setProgress(item.progress);
		percent.setText(item.progress + "%");
	}
}
