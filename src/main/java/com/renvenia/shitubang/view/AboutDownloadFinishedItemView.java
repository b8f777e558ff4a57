package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.AboutDownloadFinishedItem;
import com.renvenia.shitubang.model.CommonItem;

/**
 * Row for one course with downloaded lessons: its name, how many of its lessons are on the device
 * and, in edit mode, the delete marker.
 */
public class AboutDownloadFinishedItemView implements CommonItemView {

	private ImageView delete;
	private TextView title;
	private TextView count;

	@Override
	public int getLayoutResId() {
		return R.layout.about_download_finished_itemview;
	}

	@Override
	public void bindViews(View root) {
		delete = (ImageView) root.findViewById(R.id.delete);
		title = (TextView) root.findViewById(R.id.title);
		count = (TextView) root.findViewById(R.id.count);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final AboutDownloadFinishedItem item = (AboutDownloadFinishedItem) t;

		title.setText(item.title);
		// Example: 2 of a course's 5 lessons show "已下载2/5节".
		count.setText(String.format("已下载%d/%d节", item.finished, item.total));

		// The delete marker only appears in edit mode, and its selected state shows whether the
		// course is marked for deletion.
		if (item.editStatus) {
			delete.setVisibility(View.VISIBLE);
			delete.setSelected(item.deleted);
		} else {
			delete.setVisibility(View.GONE);
		}
	}
}
