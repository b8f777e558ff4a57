/*
 * Shows a teacher's name and circular photo for a CourseTeacherItem. The photo is requested
 * through the shared StbHttpRequest instance, with ic_user passed for both fallback drawables.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseTeacherItem;
import com.renvenia.shitubang.utils.StbHttpRequest;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseTeacherItemView implements CommonItemView {

	private CircleImageView teacherPhoto;
	private TextView teacherName;

	@Override
	public int getLayoutResId() {

		return R.layout.course_teacher_itemview;
	}

	@Override
	public void bindViews(View root) {

		teacherPhoto = (CircleImageView) root.findViewById(R.id.teacher_photo);
		teacherName = (TextView) root.findViewById(R.id.teacher_name);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final CourseTeacherItem item = (CourseTeacherItem) t;

		teacherName.setText(item.name);
		// The request is issued on every bind, so a recycled row requests the new item's photo URL
		// instead of keeping the old image.
		StbHttpRequest.getInstance().loadImage(item.photo, teacherPhoto,
				R.drawable.ic_user, R.drawable.ic_user);

	}

}
