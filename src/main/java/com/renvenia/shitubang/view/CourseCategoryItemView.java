/*
 * Fills one course-category list row from a CourseCategoryItem: title, date, a price, a
 * purchase-count line and a strip of teacher avatars with names. bindViews must run before
 * handleData. handleData writes into the views that bindViews caches and inflates teacher views
 * with the Context saved there.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseCategoryItem;
import com.renvenia.shitubang.utils.StbHttpRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class CourseCategoryItemView implements CommonItemView {

	private TextView title;
	private TextView date;
	private TextView sell;
	private LinearLayout teacherContainer;
	private TextView price;
	private Context context;

	@Override
	public int getLayoutResId() {

		return R.layout.course_category_itemview;
	}

	@Override
	public void bindViews(View root) {
		context = root.getContext();

		title = (TextView) root.findViewById(R.id.title);
		date = (TextView) root.findViewById(R.id.date);
		teacherContainer = (LinearLayout) root.findViewById(R.id.container);
		price = (TextView) root.findViewById(R.id.price);
		sell = (TextView) root.findViewById(R.id.sell);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final CourseCategoryItem item = (CourseCategoryItem) t;

		title.setText(item.title);
		date.setText(item.date);

		// The price is the currency sign followed by the raw value with no number formatting, e.g.
		// "12.5" becomes "￥12.5".
		price.setText("￥" + item.price);

		// The purchase count is inserted as is, e.g. 30 gives "已有30购买".
		sell.setText("已有" + item.sell + "购买");
		
		// Cleared first because a recycled row still holds the teacher views of the item it showed
		// before, and new ones would otherwise pile up after them.
		teacherContainer.removeAllViews();
		// A JSON error, such as a missing "photo" or "name" key or a non-object entry, ends the
		// loop and is only logged, so teachers added before that entry stay shown.
		try {
			// show at most four teachers
			for (int i = 0; i < item.teacher.length() && i < 4; i++) {
				JSONObject v = item.teacher.getJSONObject(i);
				LinearLayout layout = (LinearLayout) View.inflate(context,
						R.layout.activity_teacher_image, null);

				CircleImageView teacher_image = (CircleImageView) layout
						.findViewById(R.id.teacher_image);
				StbHttpRequest.getInstance().loadImage(
						v.getString("photo"), teacher_image,
						R.drawable.user_image_default,
						R.drawable.user_image_default);

				TextView teacher_name = (TextView) layout
						.findViewById(R.id.teacher_name);
				teacher_name.setText(v.getString("name"));

				teacherContainer.addView(layout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
