/*
 * Row for a finished download: title, how far the video was watched, file size in MB, and a delete
 * marker that appears only in edit mode.
 */
package com.renvenia.shitubang.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.DownloadDetailFinishedItem;

public class DownloadDetailFinishedItemView implements CommonItemView {

	private TextView videoTitle;
	private ImageView delete;
	private TextView videoPercent;
	private TextView videoSize;


	@Override
	public int getLayoutResId() {
		return R.layout.downloaddetail_finished_itemview;
	}

	@Override
	public void bindViews(View root) {
		delete = (ImageView) root.findViewById(R.id.delete);
		videoTitle = (TextView) root.findViewById(R.id.video_title);
		videoPercent = (TextView) root.findViewById(R.id.video_percent);
		videoSize = (TextView) root.findViewById(R.id.video_size);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final DownloadDetailFinishedItem item = (DownloadDetailFinishedItem) t;
		
		videoTitle.setText(item.videoTitle);
		// A positive percent is printed with two decimals and a literal %, e.g. 37.5 gives
		// "已观看至37.50%" in grey. Zero or below shows "未观看" in orange-red.
		if (item.videoPercent > 0) {
			videoPercent.setText(String.format("已观看至%.2f%%", item.videoPercent));
			videoPercent.setTextColor(Color.rgb(0x9e, 0x9e, 0x9e));
		} else {
			videoPercent.setText("未观看");
			videoPercent.setTextColor(Color.rgb(0xff, 0x57, 0x22));
		}
		
		// In edit mode the delete icon's selected state mirrors item.deleted. Outside edit mode
		// GONE removes it and frees its space.
		if(item.editStatus)
		{
			delete.setVisibility(View.VISIBLE);
			delete.setSelected(item.deleted);
		}
		else
		{
			delete.setVisibility(View.GONE);
		}
		// The size is printed with two decimals and an M suffix, e.g. 12.3 gives "12.30M".
		videoSize.setText(String.format("%.2fM", item.videoSize));
	}
	
	
}
