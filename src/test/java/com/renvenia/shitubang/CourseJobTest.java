/*
 * Checks the course tab of MainActivity, the category list and CourseDetailActivity against
 * StubServer. It reads screen texts, card widths, the intents started and the requests handed to
 * the WeChat, Weibo and QQ share classes. The class-level @Config gives a 1600dp-tall screen so
 * every list row is laid out and can be found by its text. next and popup read what Robolectric
 * records for the whole application (started activities, latest popup window) instead of following
 * the app to another screen.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renvenia.shitubang.activity.CourseCategoryActivity;
import com.renvenia.shitubang.activity.CourseDetailActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.activity.OrderActivity;
import com.renvenia.shitubang.utils.STBPreference;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** Course tab, category list and course detail, against stubs/server (a tall screen shows every row). */
@Config(qualifiers = "w360dp-h1600dp")
public class CourseJobTest extends ServerTest {

	/**
	 * Course 1's detail page on the server: its detail screen's first WebView loads it, and each
	 * share target gets it as the link.
	 */
	private static final String LINK = StubServer.HTTP + "course_detail/1";

	@Test
	public void courseTabCardOpensDetailThatOrders() throws Exception {
		login("13800000002");
		View tab = courseTab();
		ImageView page = (ImageView) banner(tab).getChildAt(0);
		assertEquals(2, banner(tab).getAdapter().getCount());
		assertEquals(96, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth()); // the served picture
		assertTrue(texts(tab).contains("笔试课程\n行测精讲班\n￥199\n申论入门\n￥0\n公基冲刺班\n￥299\n面试课程\n"));
		View list = tab.findViewById(R.id.recycler_view);
		assertEquals(list.getWidth(), row(tab, "行测精讲班").getWidth()); // odd count: first card full width
		assertEquals(list.getWidth() / 2, row(tab, "申论入门").getWidth());
		assertEquals(1 + 3 * 2 + 6, ((RecyclerView) list).getAdapter().getItemCount()); // banner, header + gap per group, cards

		tap(tab, "行测精讲班");
		View detail = startNext().getWindow().getDecorView();
		assertTrue(texts(detail).contains("课程详情\n行测精讲班\n¥\n199\n可购买量充足\n2026-11-02至2027-01-11(3课时)\n12\n"));
		// pages walks the view tree depth first in child order, so the course page must come
		// before the teacher page in the layout.
		assertEquals(Arrays.asList(LINK, StubServer.HTTP + "teacher/1"), pages(detail, new ArrayList<String>()));
		tap(detail, "课程表");
		// The schedule tab lists lessons numbered with two digits, each followed by its name and
		// time.
		assertTrue(texts(detail).contains("01\n言语理解\n2026-11-02 19:00-21:00\n02\n数量关系\n"));
		tap(detail, "购买");
		// The buy button passes id, price and name as string extras; price is the shown amount 199
		// as a string.
		Intent order = next(OrderActivity.class);
		assertEquals("1", order.getStringExtra("id"));
		assertEquals("199", order.getStringExtra("price"));
		assertEquals("行测精讲班", order.getStringExtra("name"));
	}

	@Test
	public void bannerAndCategoryListOpenCourses() throws Exception {
		View tab = courseTab();
		// After the pager moves to its second page and settles, a click on its second child opens
		// course 5 with tutoring 2.
		banner(tab).setCurrentItem(1);
		settle();
		banner(tab).getChildAt(1).performClick();
		Intent detail = next(CourseDetailActivity.class);
		assertEquals("5", detail.getStringExtra("id"));
		assertEquals(2, detail.getIntExtra("tutoring", 0));

		tap(tab, "笔试课程");
		Activity category = startNext();
		assertEquals(CourseCategoryActivity.class, category.getClass());
		View root = category.getWindow().getDecorView();
		// The category screen opens on its first filter, 全部, which lists each course with its
		// dates, teachers and price.
		assertTrue(texts(root).startsWith("笔试课程\n全部\n单次课\n包月课\n免费\n行测精讲班\n2026-11-02至2027-01-11\n王老师\n李老师\n￥199\n"));
		tap(root, "免费");
		// The selected state sits on the parent of the filter's text; the free filter drops the
		// priced course 1 from the list.
		assertTrue(((View) withText(root, "免费").getParent()).isSelected());
		assertNull(withText(root, "行测精讲班"));
		tap(root, "申论入门");
		detail = next(CourseDetailActivity.class);
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals(1, detail.getIntExtra("tutoring", 0));
	}

	@Test
	public void buyButtonLoggedOutFreeAndMonthly() throws Exception {
		// No login has happened yet in this test, so buying only raises the login dialog, whose
		// confirm button leads to LoginActivity.
		View detail = detail("1", 1);
		tap(detail, "购买");
		assertTrue(texts(lastDialog()).contains("请先登录"));
		tap(lastDialog(), "确定");
		next(LoginActivity.class);

		login("13800000002");
		detail = detail("2", 1);
		// Course 2 costs 0, so its button reads 免费获取. Getting it shows a success dialog and marks
		// the course bought without any order screen.
		tap(detail, "免费获取");
		assertTrue(texts(lastDialog()).contains("获取成功"));
		assertNotNull(withText(detail, "已购买"));

		detail = detail("5", 2);
		// Course 5 with tutoring 2 is sold by months. Confirming without picking a count only
		// gives a toast, and picking 3 leads to an order with month_num 3 and price 569.
		tap(detail, "报名");
		tap(popup(), "确定");
		assertEquals("请选择购买月数！", ShadowToast.getTextOfLatestToast());
		tap(detail, "报名");
		tap(popup(), "3");
		tap(popup(), "确定");
		Intent order = next(OrderActivity.class);
		assertEquals(3, order.getIntExtra("month_num", 0));
		assertEquals("569", order.getStringExtra("price"));

		// With the other account, course 5's detail offers 续费 and shows a validity line.
		login("13800000001");
		detail = detail("5", 2);
		assertNotNull(withText(detail, "续费"));
		assertTrue(texts(detail).contains("有效期："));
	}

	@Test
	public void shareTargetsAndPhoneRow() throws Exception {
		View detail = detail("1", 1);
		// Each share opens the popup behind the filter button and taps a target. The request sent
		// is then read back through the share classes' static getLast methods.
		share(detail, "微信");
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		// A WeChat friend share goes out with scene 0; the 朋友圈 share below differs in using
		// WXSceneTimeline.
		assertEquals(Arrays.asList("行测精讲班", "行测五大模块系统精讲。", LINK, 0),
				Arrays.asList(wx.message.title, wx.message.description, wx.message.mediaObject.webpageUrl, wx.scene));
		share(detail, "朋友圈");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scene);
		share(detail, "微博");
		WeiboMultiMessage wb = WbShareHandler.getLastMessage();
		assertEquals(Arrays.asList("行测精讲班", LINK), Arrays.asList(wb.mediaObject.title, wb.mediaObject.actionUrl));
		share(detail, "QQ");
		Bundle qq = Tencent.getLastShare();
		// QQ gets a Bundle with title, summary, image URL and target URL. For QQ空间 the image is a
		// string list under the same imageUrl key.
		assertEquals(Arrays.asList("QQ", "行测精讲班", "行测五大模块系统精讲。", StubServer.HTTP + "img/course1.png", LINK),
				Arrays.asList(Tencent.getLastShareTarget(), qq.getString("title"), qq.getString("summary"), qq.getString("imageUrl"), qq.getString("targetUrl")));
		share(detail, "QQ空间");
		assertEquals(Tencent.TARGET_QZONE, Tencent.getLastShareTarget());
		assertEquals(Arrays.asList(StubServer.HTTP + "img/course1.png"), Tencent.getLastShare().getStringArrayList("imageUrl"));

		// With the activity's url field cleared, sharing stops at the 分享数据有误 toast.
		shown(detail).url = null;
		share(detail, "微信");
		assertEquals("分享数据有误!", ShadowToast.getTextOfLatestToast());

		tap(detail, "电话咨询");
		assertTrue(texts(lastDialog()).contains("是否拨打电话:400-000-0000"));
		// Nothing is started until the dialog is confirmed; the number comes from the dialog's own
		// text.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tap(lastDialog(), "确定");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void failurePanelRetriesTheTab() throws Exception {
		// With the server stopped, the tab shows the request_failed panel. A new server is started
		// before the retry text is tapped, and the reload then hides the panel and lists courses.
		server.stop();
		View tab = courseTab();
		assertTrue(tab.findViewById(R.id.request_failed).isShown());
		server = StubServer.start();
		tap(tab, "加载失败，点击重试");
		assertFalse(tab.findViewById(R.id.request_failed).isShown());
		assertNotNull(withText(tab, "系统提升班"));
	}

	private static View courseTab() {
		STBPreference.getInstance().putString("ignore_version", "1.1");
		// MainActivity starts with ignore_version already set to 1.1 in STBPreference. The whole
		// decor view is returned, and course views are found in it by text without tapping a tab.
		return start(MainActivity.class, new Intent()).getWindow().getDecorView();
	}

	private static View detail(String id, int tutoring) {
		return start(CourseDetailActivity.class, new Intent().putExtra("id", id).putExtra("tutoring", tutoring))
				.getWindow().getDecorView();
	}

	private static CourseDetailActivity shown(View detail) {
		// The title view's context is the activity that inflated it, which gives the test the
		// CourseDetailActivity behind a decor view.
		return (CourseDetailActivity) detail.findViewById(R.id.title_view).getContext();
	}

	private static ViewPager banner(View tab) {
		// The banner id names a container whose first child is the ViewPager.
		return (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
	}

	/** The list row (a child of the list) that shows text. */
	private static View row(View root, String text) {
		View view = withText(root, text);
		// Climbs from the text until its parent is the RecyclerView, so the result is the whole
		// card, whose width shows its span. It stops below the root if no list is above.
		while (view.getParent().getParent() != null && ((View) view.getParent()).getId() != R.id.recycler_view) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static List<String> pages(View view, List<String> urls) {
		// Each WebView adds the last URL Robolectric recorded for it, in depth-first child order.
		if (view instanceof WebView) {
			urls.add(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pages(((ViewGroup) view).getChildAt(i), urls);
			}
		}
		return urls;
	}

	private static Intent next(Class<? extends Activity> screen) {
		// Each call takes one intent off Robolectric's queue of started activities, so consecutive
		// calls check consecutive starts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View popup() {
		// The latest popup window of the whole application, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void share(View detail, String target) {
		// settle lets the share popup show before a target is tapped in it.
		detail.findViewById(R.id.filter).performClick();
		settle();
		tap(popup(), target);
	}
}
