/*
 * Row for an unfinished download. It shows the status, downloaded and total MB and a progress bar,
 * and its indicator icon toggles pause and resume through DownloadService when the row is not in
 * edit mode. The last bound item is kept in a field, and the click listener flips that item's
 * downloading flag after calling the service, so the next bind shows the new state. The download
 * and pause helpers update the same views at once rather than waiting for a rebind.
 */
package com.renvenia.shitubang.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.DownloadDetailProgressItem;
import com.renvenia.shitubang.utils.DownloadService;

public class DownloadDetailProgressItemView implements CommonItemView {

	private TextView video_title;
	private ImageView delete;
	private ImageView indicate;
	private TextView downloadStatus;
	private TextView downloadProgress;
	private ProgressBar progress;

	/**
	 * Holds the item from the most recent bind. The click listener reads this field rather than a
	 * captured local, so after the row is recycled a tap acts on the new item.
	 */
	private DownloadDetailProgressItem item;

	@Override
	public int getLayoutResId() {
		return R.layout.downloaddetail_progress_itemview;
	}

	@Override
	public void bindViews(View root) {
		delete = (ImageView) root.findViewById(R.id.delete);
		video_title = (TextView) root.findViewById(R.id.video_title);
		indicate = (ImageView) root.findViewById(R.id.indicate);
		downloadStatus = (TextView) root.findViewById(R.id.download_status);
		downloadProgress = (TextView) root.findViewById(R.id.download_progress);
		progress = (ProgressBar) root.findViewById(R.id.progress);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, final int position) {
		item = (DownloadDetailProgressItem) t;
		if (item.downloading) {
			indicate.setImageResource(R.drawable.download_pause);
			downloadStatus.setText("下载中");
		} else {
			indicate.setImageResource(R.drawable.download_player);
			downloadStatus.setText("暂停下载");
		}

		if (item.editStatus) {
			delete.setVisibility(View.VISIBLE);
			delete.setSelected(item.deleted);
		} else {
			delete.setVisibility(View.GONE);
		}

		video_title.setText(item.videoTitle);
		// E.g. 3.5 downloaded of 10 MB gives "3.50M/10.00M".
		downloadProgress.setText(String.format("%.2fM/%.2fM",
				item.videoDownloaded, item.videoSize));
		// The value goes to the ProgressBar as is, and the bar clamps it to its range.
		progress.setProgress(item.downloadProgress);

		indicate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the indicator do nothing in edit mode.
				if (!item.editStatus) {
					if (item.downloading) {
						pause(item.videoTag);

						// The flag is changed locally after the service call; the service's own
						// state is not read back.
						item.downloading = false;

					} else {
						download(position, item);
						item.downloading = true;
					}
				}
			}
		});
	}

	private void download(int position, DownloadDetailProgressItem item) {
		// The indicator background is set only on taps, not in handleData.
		indicate.setBackgroundColor(Color.rgb(0x9e, 0x9e, 0x9e));
		indicate.setImageResource(R.drawable.download_pause);
		downloadStatus.setText("下载中");

		// The row's entry leaves the shared download list, found by VideoDownInfo equality, and the
		// service adds it again at the end.
		DownloadService.down_list.remove(item.info);
		DownloadService.intentDownload(
				STBApplication.getContext(), item.info);
	}

	private void pause(String videoTag) {
		indicate.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
		indicate.setImageResource(R.drawable.download_player);
		downloadStatus.setText("暂停下载");
		// A pause identifies the task by videoTag, while a resume passes the whole info object.
		DownloadService.intentPause(
				STBApplication.getContext(), videoTag);

	}

}
