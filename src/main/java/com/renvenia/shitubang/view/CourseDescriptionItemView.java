/*
 * Binds a CourseDescriptionItem to a row showing its title, current price, an optional
 * struck-through original price and a banner image fetched by URL through the shared
 * StbHttpRequest. course_banner_default is passed for both fallback images.
 */
package com.renvenia.shitubang.view;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseDescriptionItem;
import com.renvenia.shitubang.utils.StbHttpRequest;

public class CourseDescriptionItemView implements CommonItemView {

	private TextView title;
	private TextView currentPrice;
	private TextView originalPrice;
	private ImageView picture;
	
	@Override
	public int getLayoutResId() {
		return R.layout.course_description_itemview;
	}

	@Override
	public void bindViews(View root) {
		title = (TextView) root.findViewById(R.id.title);
		currentPrice = (TextView) root.findViewById(R.id.current_price);
		originalPrice = (TextView) root.findViewById(R.id.original_price);
		picture = (ImageView) root.findViewById(R.id.picture);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		final CourseDescriptionItem item = (CourseDescriptionItem) t;
		title.setText(item.title);
		currentPrice.setText("￥" + item.currentPrice);
		// The original price is shown only if it is neither "0" nor "0.00" and differs from the
		// current price ignoring case, e.g. original "199" with current "99" shows a struck
		// "￥199", while "99" with "99" hides it.
		if(!"0".equals(item.originalPrice) && !"0.00".equals(item.originalPrice) 
				&& !item.originalPrice.equalsIgnoreCase(item.currentPrice)) {
			// The strike-through bit is ORed into the paint's existing flags so the other flags
			// are kept.
			originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			originalPrice.setText("￥" + item.originalPrice);
			originalPrice.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the view's space, so the rest of the row does not
			// move when there is no original price.
			originalPrice.setVisibility(View.INVISIBLE);
		}
		StbHttpRequest.getInstance().loadImage(item.picture, picture,
				R.drawable.course_banner_default,
				R.drawable.course_banner_default);
	}

}
