/*
 * Renders each list item model inside a plain Robolectric activity, in a list laid out by hand at
 * 480 by 1600 pixels, and checks what its row shows. row wraps a single item in
 * CommonRecyclerAdapter and returns the one child the RecyclerView created. texts gathers the text
 * of every TextView in the row, so a case passes when its expected string appears anywhere in it.
 * The chat test uses CustomListAdapter and a ListView instead.
 */
package com.renvenia.shitubang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.adapter.CustomListAdapter;
import com.renvenia.shitubang.model.*;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so a content view can be
		// set and laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void layout(ViewGroup list) {
		// Setting the list as content attaches it to the window before it is measured.
		activity.setContentView(list);
		// Measuring and laying out by hand with exact sizes makes the list create its rows now,
		// without waiting for a frame.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
	}

	private static void texts(View view, List<String> out) {
		if (view instanceof TextView) {
			// Parent before children, so the texts come in view order.
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Shows the item alone in a list the way the screens do and returns its row. */
	private View row(CommonItem item) {
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new CommonRecyclerAdapter(new ArrayList<>(Arrays.asList(item))));
		layout(list);
		// The item's class name is the failure message, so a case that produced no row, or more
		// than one, is named.
		assertEquals(item.getClass().getSimpleName(), 1, list.getChildCount());
		return list.getChildAt(0);
	}

	@Test
	public void everyShownItemFindsItsViewAndShowsItsData() {
		List<VideoInfo> videos = new ArrayList<>();
		// Each case pairs an item with a text its row must contain. Formatted values show the
		// expected format: arguments 5 and 2 give 已下载2/5节, 42.5 gives 已观看至42.50%, 10 and 3 give
		// 3/10, and a date with two times gives 2017-03-01 19:00-21:00.
		Object[][] cases = {
				{new AboutHeaderItem("1.0.3"), "1.0.3"},
				{new AboutContentItem(R.drawable.ic_user, "我的下载"), "我的下载"},
				{new AboutLogoutItem("退出登录"), "退出登录"},
				{new AboutDownloadFinishedItem("7", "高等数学", 5, 2, true, true), "已下载2/5节"},
				{new AboutDownloadProgressItem(3, "线性代数", 42), "正在下载(3)"},
				{new CourseArrangeItem("01", "极限", "2017-03-01", "19:00", "21:00"), "2017-03-01 19:00-21:00"},
				{new CourseCategoryItem("1", "概率论", "03-01", new JSONArray(), "99", "12", 0), "已有12购买"},
				{new CourseDescriptionItem("1", "考研英语", "http://127.0.0.1:18080/none.png", "99", "199", false, 0), "￥199"},
				{new CourseFilterItem("grade", "2", "大一", null, true), "大一"},
				{new CourseTagItem("考研数学", "k", "v"), "考研数学"},
				{new CourseTeacherItem("1", "王老师", "http://127.0.0.1:18080/none.png"), "王老师"},
				{new CustomButtonItem(0, 0, "保存"), "保存"},
				{new DownloadDetailFinishedItem("c1", "1", "第一讲", 42.5, 5242880), "已观看至42.50%"},
				{new DownloadDetailProgressItem(new VideoDownInfo(0, "c2", "第二讲", "https://127.0.0.1:18443/v.mp4", "1", "高等数学", 5)), "第二讲"},
				{new ExerciseCategoryItem(1, "函数", 1, 0, 10, 3, R.drawable.exercisecategory_1), "3/10"},
				{new ExerciseProgressItem(40, 10), "40"},
				{new MailingAddressItem("收货人", "张三"), "张三"},
				{new MeCourseItem("1", "微积分", "李老师", "03-01 19:00", "12课时", false), "李老师"},
				{new MonthItem("3", "569"), "569"},
				{new OrderDetailItem("数量", "x1"), "x1"},
				{new OrderMailingAddressItem(""), "添加收货地址"},
				{new OrderMethodItem(R.drawable.ali, "支付宝", true), "支付宝"},
				{new OrderTagItem("支付方式"), "支付方式"},
				{new VodItemNew("3", VodItemNew.DEFAULT, videos), "第3节"},
				{new VodItemDown("4", "导数", 0, false, videos, null), "第4节"},
		};
		for (Object[] c : cases) {
			List<String> shown = new ArrayList<>();
			texts(row((CommonItem) c[0]), shown);
			// Matching against the joined list lets the text sit in any TextView, even as part of
			// a longer text.
			assertTrue(c[0].getClass().getSimpleName() + " shows " + shown, shown.toString().contains((String) c[1]));
		}
		// A separator has no text: it takes the height it is given.
		assertEquals(16, row(new SeparatorItem(Color.GRAY, ViewGroup.LayoutParams.MATCH_PARENT, 16)).getHeight());
	}

	@Test
	public void chatRowIsTheLayoutRootAndShowsTheMessage() {
		List<BaseListItem> items = new ArrayList<>();
		items.add(new ChatTextLeftItem("我", true, 1488366000L, "老师好"));
		ListView list = new ListView(activity);
		list.setAdapter(new CustomListAdapter(activity, items));
		layout(list);
		List<String> shown = new ArrayList<>();
		// The ListView creates its rows during layout, and the first child is the chat row; both
		// the sender and the message must appear in it.
		texts(list.getChildAt(0), shown);
		assertTrue(shown.toString(), shown.contains("我") && shown.contains("老师好"));
	}
}
