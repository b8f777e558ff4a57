/*
 * Drives the About tab of MainActivity against the server that ServerTest provides. The @Before
 * step logs in, opens the main screen and taps the About tab. Each test then taps rows and checks
 * the screen, page or dialog each one leads to. page fetches the HTML the WebView was given again
 * over HTTP, and link finds anchors in it. click and loadFails hand link taps and load errors
 * straight to the WebView's client, so the activity's own link and error handling runs without a
 * browser.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.renvenia.shitubang.activity.DownloadActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.activity.PayResultActivity;
import com.renvenia.shitubang.activity.VipHtmlActivity;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The About tab, its rows and the pages they open. */
public class AboutJobTest extends ServerTest {

	private MainActivity main;
	private View root;

	@Before
	public void openAboutTab() {
		server.setApp("ver", "1.0");
		login("13800000001");
		main = start(MainActivity.class, null);
		root = main.getWindow().getDecorView();
		tap(root, "关于");
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		assertNotNull(withText(root, "版本 1.0"));
		tap(root, "我的下载");
		assertTrue(startNext() instanceof DownloadActivity);
		tap(root, "服务条款");
		assertTrue(texts(startNext().getWindow().getDecorView()).contains("服务条款和隐私政策"));
		tap(root, "会员中心");
		// page reads the HTML the server serves at the WebView's URL, not what was rendered, so
		// the check is against markup such as the not-a-member text for this login.
		assertTrue(page(startNext()).contains("<h2>会员中心</h2><p>您还不是会员</p>"));
		tap(root, "意见反馈");
		assertTrue(page(startNext()).contains("<h2>意见反馈</h2><form"));

		scrollToEnd(root);
		tap(root, "客服电话");
		String phone = main.getString(R.string.about_call_phone);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否拨打电话:" + phone));
		// Only the dialog's confirm button starts the call: an ACTION_CALL intent whose tel: URI
		// is built from the same string resource the dialog text shows.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals(Uri.parse("tel:" + phone), call.getData());
		// 检查更新: StartJobTest.latestVersionIsSilentAtStartButToldOnCheckUpdate
	}

	@Test
	public void pageLinksCloseOrPay() throws Exception {
		tap(root, "会员中心");
		VipHtmlActivity vip = (VipHtmlActivity) startNext();
		String html = page(vip);
		// The status PayTask is set to before the click decides the outcome the result screen
		// reports; with 9000 it reports success for the Alipay link.
		PayTask.setResultStatus("9000");
		click(vip, link(html, "支付宝支付"));
		PayResultActivity result = (PayResultActivity) startNext();
		assertTrue(texts(result.getWindow().getDecorView()).contains("支付成功\n支付宝支付"));
		click(vip, link(html, "微信支付")); // the WeChat stand-in answers unpaid
		assertTrue(startNext() instanceof WXPayEntryActivity);
		assertTrue(texts(startNext().getWindow().getDecorView()).contains("支付失败\n微信支付"));
		// A failure of the main frame replaces the page with the request_failed panel; the next
		// test shows that a failed sub-resource (mainFrame false) leaves the WebView shown.
		loadFails(vip, true);
		assertTrue(vip.findViewById(R.id.request_failed).isShown());
		// The back link is taken from the HTML fetched before the failure, so closing still works
		// while the error panel is up.
		click(vip, link(html, "返回"));
		assertTrue(vip.isFinishing());

		tap(root, "意见反馈");
		Activity feedback = startNext();
		click(feedback, link(page(feedback), "返回"));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void failedPartsOfAPageLeaveItShown() throws Exception {
		// Both WebView pages share the vip_webview id, so the same failure check runs on each; the
		// row text labels a failing assertion.
		for (String row : new String[] {"会员中心", "意见反馈"}) {
			tap(root, row);
			Activity page = startNext();
			loadFails(page, false);
			assertTrue(row, page.findViewById(R.id.vip_webview).isShown());
		}
	}

	@Test
	public void lastRowLogsInOrOut() throws Exception {
		scrollToEnd(root);
		tap(root, "退出登录");
		// Logging out leaves the token in STBPreference empty, and the last row, now reading 登录,
		// opens LoginActivity.
		assertEquals("", STBPreference.getInstance().getString("token", ""));
		scrollToEnd(root);
		tap(root, "登录");
		assertTrue(startNext() instanceof LoginActivity);
	}

	/** The page that the activity's WebView loaded, fetched from the server. */
	private static String page(Activity activity) throws Exception {
		// The URL is whatever the WebView was last asked to load, so it must be a network URL that
		// URL.openStream can fetch; the body is decoded as UTF-8.
		String url = shadowOf((WebView) activity.findViewById(R.id.vip_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String link(String html, String text) {
		// The link text is used in the regex as it is. The first anchor with exactly that text and
		// a double-quoted href gives the result, and when none matches, the assertion message
		// carries the whole page.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
		assertTrue(text + " in " + html, m.find());
		return m.group(1);
	}

	/** The WebView reports that its page (mainFrame) or a part of it could not be loaded (no connection). */
	private static void loadFails(Activity activity, boolean mainFrame) {
		WebView view = (WebView) activity.findViewById(R.id.vip_webview);
		// WebResourceRequest is an interface, so a dynamic proxy builds one. Every method whose
		// return type is boolean, isForMainFrame among them, answers mainFrame. Every other method
		// answers the last loaded URL parsed as a Uri.
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) mainFrame
						: Uri.parse(shadowOf(view).getLastLoadedUrl()));
		// The error goes directly to the client the activity installed, so its onReceivedError
		// runs as if the connection had been refused.
		shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
			@Override
			public int getErrorCode() {
				return WebViewClient.ERROR_CONNECT;
			}

			@Override
			public CharSequence getDescription() {
				return "net::ERR_CONNECTION_REFUSED";
			}
		});
	}

	/** A tap on a link of the activity's page: the WebView hands it to its client. */
	private static void click(Activity activity, String url) {
		WebView view = (WebView) activity.findViewById(R.id.vip_webview);
		// The value shouldOverrideUrlLoading returns is ignored. settle then lets what the client
		// started, such as a new activity or a finish, take effect before the test checks it.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		settle();
	}
}
