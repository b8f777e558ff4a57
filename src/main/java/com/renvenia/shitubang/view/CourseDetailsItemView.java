/*
 * Renders a course detail header from a CourseDetailsItem: name, price or a free-course label, a
 * date-range and class-hour line, and one avatar view per teacher parsed from a JSON string. The
 * Context cached in bindViews is used both to resolve text-size dimensions and to inflate teacher
 * views, so bindViews must be called before handleData.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseDetailsItem;
import com.renvenia.shitubang.utils.StbHttpRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailsItemView implements CommonItemView {

	private TextView courseName;
	private TextView baseInfo;
	private TextView price;
	private LinearLayout container;
	private TextView rmb;
	private Context context;

	@Override
	public int getLayoutResId() {

		return R.layout.course_details_itemview;
	}

	@Override
	public void bindViews(View root) {
		context = root.getContext();

		courseName = (TextView) root.findViewById(R.id.coursename);
		rmb = (TextView) root.findViewById(R.id.rmb);
		price = (TextView) root.findViewById(R.id.price);
		container = (LinearLayout) root.findViewById(R.id.container);
		baseInfo = (TextView) root.findViewById(R.id.baseinfo);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final CourseDetailsItem item = (CourseDetailsItem) t;

		courseName.setText(item.mCourseName);
		// Only the exact string "0" counts as free; "0.00" takes the priced branch. The free label
		// hides the currency view and uses the smaller md_subhead size, a price uses md_display1.
		if (item.mPrice.equals("0")) {
			rmb.setVisibility(View.GONE);
			price.setText("免费课程");
			// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the size
			// without scaling it again.
			price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelSize(
							R.dimen.md_subhead));
		} else {
			rmb.setVisibility(View.VISIBLE);
			price.setText(item.mPrice);
			price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelSize(
							R.dimen.md_display1));
		}
		
		// With begin B, end E and mClassHour "12" the text is "B - E 12课时". Any null part appears
		// as "null" through string concatenation.
		String info = item.mBegin;
		info += " - ";
		info += item.mEnd;
		info += " ";
		info += item.mClassHour;
		info += "课时";
		
		baseInfo.setText(info);
		// Cleared because a recycled row keeps the previous item's teacher views.
		container.removeAllViews();
		try {
			// mTeacherPic is parsed as a JSON array string on every bind, with no cap on the
			// number of teachers. A parse error or missing key is caught and logged, and teachers
			// added before it stay shown.
			JSONArray json = new JSONArray(item.mTeacherPic);
			for (int i = 0; i < json.length(); i++) {
				JSONObject v = json.getJSONObject(i);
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

				container.addView(layout);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

}
