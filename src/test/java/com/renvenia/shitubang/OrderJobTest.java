/*
 * Runs the buying flow under Robolectric against the stub server: course detail, order screen,
 * mailing address screen, payment by Alipay or WeChat, and the pay-result screen. Outcomes are set
 * through PayTask.setResultStatus and WXAPIFactory.setPayErrCode, which ServerTest resets after
 * each test. A paid order is confirmed by posting the provider's notification to the stub server
 * over HTTP. A screen may be started only after several settle rounds, so next() waits through
 * awaitStart(). returnTo() delivers a finished screen's result to the screen that started it.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renvenia.shitubang.activity.CourseDetailActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MailingAddressActivity;
import com.renvenia.shitubang.activity.OrderActivity;
import com.renvenia.shitubang.activity.PayResultActivity;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.StubServer;

/** Order, mailing address and payment, from a course's buy button to the pay result. */
@Config(qualifiers = "h720dp")
public class OrderJobTest extends ServerTest {

	@Test
	public void buyCourseWithNewAddressByAlipay() throws Exception {
		// 13800000002 starts without a saved address, so the first pay asks for one.
		login("13800000002");
		CourseDetailActivity detail = start(CourseDetailActivity.class, detail("1", 1));
		tap(root(detail), "购买");
		Activity order = startNext();
		// The whole screen text is pinned, so any added, missing or reordered label fails this
		// check.
		assertEquals("支付订单\n添加收货地址\n行测精讲班\n数量\n1\n付款金额\n199\n支付方式\n支付宝支付\n微信支付\n确定支付\n",
				texts(root(order)));

		tap(root(order), "确定支付");
		// Paying without an address shows a dialog, and its 确定 opens the mailing address screen.
		assertTrue(dialogTexts().contains("请添加收货地址"));
		tap(lastDialog(), "确定");
		Activity address = startNext();
		fill(address, "李四", "13900000002", "上海市浦东新区世纪大道2号");
		tap(root(address), "保存");
		assertTrue(dialogTexts().contains("保存成功"));
		tap(lastDialog(), "确定");
		// Saving finished the address screen. Its result, handed back, makes the order screen show
		// the new address line.
		returnTo(order, address);
		assertTrue(texts(root(order)).contains("收货地址：李四 上海市浦东新区世纪大道2号 13900000002"));

		tap(root(order), "确定支付");
		// No payment method is chosen at first, so paying asks for one.
		assertTrue(dialogTexts().contains("请选择支付方式"));
		tap(lastDialog(), "确定");
		tap(root(order), "支付宝支付");
		tap(root(order), "确定支付");
		// Before setResultStatus("9000") the Alipay call ends in 支付失败, and the order screen stays
		// open for another try.
		assertEquals("支付详情\n支付失败\n支付宝支付\n", texts(root(next(PayResultActivity.class))));
		assertFalse(order.isFinishing());

		PayTask.setResultStatus("9000");
		tap(root(order), "确定支付");
		assertEquals("支付详情\n支付成功\n支付宝支付\n", texts(root(next(PayResultActivity.class))));
		// notifyPaid marks the last order paid on the stub server. The detail screen, once given
		// the order screen's result, ends with 已购买.
		notifyPaid();
		returnTo(detail, order);
		assertTrue(texts(root(detail)).endsWith("已购买\n"));
	}

	@Test
	public void addressFieldsAreCheckedAndTheSavedAddressShowsAgain() throws Exception {
		login("13800000002");
		Activity order = start(OrderActivity.class, order("1"));
		tap(root(order), "添加收货地址");
		Activity address = startNext();
		String[] values = {"李四", "13900000002", "上海市浦东新区世纪大道2号"};
		String[] messages = {"请添加收件人信息", "请添加联系电话信息", "请添加收货地址信息"};
		// Each save stops at the first empty field, in the order recipient, phone, address. The
		// loop fills that field and saves again, so three dialogs come before 保存成功.
		for (int i = 0; i < 3; i++) {
			tap(root(address), "保存");
			assertTrue(dialogTexts().contains(messages[i]));
			tap(lastDialog(), "确定");
			rows(address)[i].setText(values[i]);
		}
		tap(root(address), "保存");
		assertTrue(dialogTexts().contains("保存成功"));

		// A fresh order screen shows the saved address, and tapping it opens the address screen
		// filled with the saved values.
		order = start(OrderActivity.class, order("1"));
		tap(root(order), "收货地址：李四 上海市浦东新区世纪大道2号 13900000002");
		EditText[] rows = rows(startNext());
		for (int i = 0; i < 3; i++) {
			assertEquals(values[i], rows[i].getText().toString());
		}
	}

	@Test
	public void wechatPaysOnlyOnceTheProviderNotified() throws Exception {
		Activity order = wechatOrder();
		tap(root(order), "确定支付");
		next(WXPayEntryActivity.class);
		// With the error code -1 that ServerTest sets after each test, WeChat pay ends in 支付失败.
		assertEquals("支付详情\n支付失败\n微信支付\n", texts(root(next(PayResultActivity.class))));

		WXAPIFactory.setPayErrCode(0);
		tap(root(order), "确定支付");
		next(WXPayEntryActivity.class);
		assertEquals("支付详情\n支付失败\n微信支付\n", texts(root(next(PayResultActivity.class))));
		// Error code 0 alone still fails, because the order is not yet paid on the server, and the
		// order screen stays open.
		assertFalse(order.isFinishing());

		tap(root(order), "确定支付");
		// The notification is posted only once WXPayEntryActivity's start is queued, and before
		// that screen runs.
		awaitStart();
		notifyPaid();
		next(WXPayEntryActivity.class);
		assertEquals("支付详情\n支付成功\n微信支付\n", texts(root(next(PayResultActivity.class))));
		// Only with both error code 0 and the notification does the pay succeed and the order
		// screen finish.
		assertTrue(order.isFinishing());
	}

	@Test
	public void wechatResultShowsWhenTheOrderCheckFails() throws Exception {
		Activity order = wechatOrder();
		WXAPIFactory.setPayErrCode(0);
		tap(root(order), "确定支付");
		awaitStart();
		// Stopping the server after the pay started makes WXPayEntryActivity's order check fail,
		// so the result is 支付失败.
		server.stop();
		next(WXPayEntryActivity.class);
		assertEquals("支付详情\n支付失败\n微信支付\n", texts(root(next(PayResultActivity.class))));
	}

	@Test
	public void serverRefusalsShowTheirDialogs() throws Exception {
		login("13800000001");
		// Pairs of course id and expected refusal for 13800000001: courses 7, 6 and 1 are each
		// refused with their own message.
		String[][] refusals = {{"7", "课程已下架"}, {"6", "该课程报名人数已满"}, {"1", "您已经购买过该课程"}};
		for (String[] refusal : refusals) {
			Activity order = start(OrderActivity.class, order(refusal[0]));
			tap(root(order), "支付宝支付");
			tap(root(order), "确定支付");
			assertTrue(refusal[0], dialogTexts().contains(refusal[1]));
		}

		Activity order = start(OrderActivity.class, order("6"));
		// With a token the server does not know, the pay ends in a dialog asking to log in, whose
		// 确定 opens LoginActivity.
		STBPreference.getInstance().putString("token", "token-logged-out");
		tap(root(order), "微信支付");
		tap(root(order), "确定支付");
		assertTrue(dialogTexts().contains("请先登录"));
		tap(lastDialog(), "确定");
		next(LoginActivity.class);
	}

	@Test
	public void monthlyCourseRenewsForTheChosenMonths() throws Exception {
		login("13800000001");
		CourseDetailActivity detail = start(CourseDetailActivity.class, detail("5", 2));
		String until = ((TextView) detail.findViewById(R.id.tv_order_end_time)).getText().toString();
		tap(root(detail), "续费");
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The month popup lists months and prices in pairs: 1 for 199, 3 for 569 and 6 for 1099.
		assertEquals("选择购买月数\n1\n199\n3\n569\n6\n1099\n确定\n", texts(pop));
		tap(pop, "6");
		tap(pop, "确定");
		Activity order = startNext();
		assertTrue(texts(root(order)).contains("数量\n6月\n付款金额\n1099\n"));

		// Tapping the quantity reopens the popup, and picking 3 updates both the quantity and the
		// amount.
		tap(root(order), "6月");
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(pop, "3");
		tap(pop, "确定");
		assertTrue(texts(root(order)).contains("数量\n3月\n付款金额\n569\n"));

		PayTask.setResultStatus("9000");
		tap(root(order), "支付宝支付");
		tap(root(order), "确定支付");
		next(PayResultActivity.class);
		notifyPaid();
		returnTo(detail, order);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// The date after the 有效期： prefix is moved three months with Calendar.add, which clamps the
		// day to the month's end when needed. Both the returned detail screen and a fresh one must
		// show the moved date.
		c.setTime(format.parse(until.substring("有效期：".length())));
		c.add(Calendar.MONTH, 3);
		String moved = "有效期：" + format.format(c.getTime());
		assertTrue(texts(root(detail)).contains(moved));
		assertTrue(texts(root(start(CourseDetailActivity.class, detail("5", 2)))).contains(moved));
	}

	/**
	 * tutoring is 1 for the one-off course 1 and 2 for the monthly course 5.
	 */
	private static Intent detail(String id, int tutoring) {
		return new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
				.putExtra("id", id).putExtra("tutoring", tutoring);
	}

	/** Course 1's order screen, for a user with an address, with WeChat chosen. */
	private static Activity wechatOrder() throws Exception {
		login("13800000002");
		// Saves an address directly on the stub server with the token login() stores, so paying
		// never asks for one.
		post("add_address", "{\"token\":\"token13800000002\",\"areaid\":0,\"phone\":\"13900000002\","
				+ "\"address\":\"上海市浦东新区世纪大道2号\",\"recipient\":\"李四\"}");
		Activity order = start(OrderActivity.class, order("1"));
		tap(root(order), "微信支付");
		return order;
	}

	/** The order screen as a one-off course's 购买 opens it. */
	private static Intent order(String id) {
		// Always price 199 and the name 课程 plus the id, so tests vary only the id.
		return new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("id", id).putExtra("tutoring", 1).putExtra("price", "199").putExtra("name", "课程" + id);
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String dialogTexts() {
		return texts(lastDialog());
	}

	/** The recipient, phone and address fields of the mailing address screen. */
	private static EditText[] rows(Activity address) {
		RecyclerView list = address.findViewById(R.id.recycler_view);
		EditText[] rows = new EditText[3];
		for (int i = 0; i < 3; i++) {
			// The three rows must be laid out as the list's first three children, since a
			// RecyclerView holds views only for laid-out rows.
			rows[i] = list.getChildAt(i).findViewById(R.id.info);
		}
		return rows;
	}

	private static void fill(Activity address, String... values) {
		EditText[] rows = rows(address);
		for (int i = 0; i < 3; i++) {
			rows[i].setText(values[i]);
		}
	}

	/** Waits for the app (the pay stand-ins run on their own threads) to start the screen, and starts it. */
	private static Activity next(Class<? extends Activity> screen) throws Exception {
		awaitStart();
		Activity next = startNext();
		// If nothing was started, startNext() returns null and getClass() throws.
		assertEquals(screen, next.getClass());
		return next;
	}

	private static void awaitStart() {
		// Up to 20 settle rounds, each sleeping 15 times 40 ms, so about 12 seconds at most. peek
		// leaves the intent queued for startNext().
		for (int i = 0; i < 20 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			settle();
		}
	}

	/** Hands the result of the finished screen back to the one that started it. */
	private static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// receiveResult matches the finished screen's intent to the caller's earlier start request
		// and delivers its result code and data.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** The payment provider's notification that the last order was paid. */
	private void notifyPaid() throws Exception {
		// Names the stub server's last order as paid.
		post("pay_notify", "{\"order_id\":\"" + server.lastOrderId() + "\"}");
	}

	private static void post(String name, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.HTTP + name).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Posts a UTF-8 JSON body to the stub server's endpoint of that name, and fails the test
		// unless it answers 200.
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
