/*
 * Drives the login screen through JUnit tests under Robolectric, against the stub server that
 * ServerTest starts for each test. Small helpers type into fields by id, click or tap by text, and
 * settle the main looper so server replies land. The field root holds the current screen's decor
 * view, and every lookup starts from it. Results are checked in three places: the token and user
 * in the preferences, the message of the last dialog (which dialog() also closes), and the
 * activity the app started next.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.utils.STBPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Login, registration, password reset and the terms page, as a user runs them. */
public class LoginJobTest extends ServerTest {

	/**
	 * Decor view of the login screen under test. open() sets it, or the recreate test sets it
	 * directly, and every helper reads it, so a test must set it first.
	 */
	private View root;

	private void open() {
		// start() runs the activity through setup() and then settles the main looper before
		// returning.
		root = start(LoginActivity.class, new Intent()).getWindow().getDecorView();
	}

	/**
	 * Sets the text without settling, so only what the screen does at once is seen. That is enough
	 * for the submit and next buttons to change their enabled state.
	 */
	private void type(int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private void click(int id) {
		root.findViewById(id).performClick();
		// Settling after the click lets the server's reply, and the dialog or screen it leads to,
		// arrive before the test looks.
		settle();
	}

	/** The message of the dialog shown last, closed with its button. */
	private static String dialog() {
		// getLatestDialog gives null if no dialog was shown, so callers must bring one up first.
		// isShowing rejects a dialog that is already closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		// Clicking the positive button closes the dialog, and the settle lets what follows its
		// dismissal run, so the next step starts with no dialog open.
		dialog.findViewById(R.id.positive).performClick();
		settle();
		return message;
	}

	private void login(String phone, String pwd) {
		type(R.id.login_username, phone);
		type(R.id.login_password, pwd);
		click(R.id.login_submit);
	}

	/** 注册 or 找回密码 up to the code page of the phone. */
	private void toCodePage(String link, String phone) {
		// tap climbs to a clickable parent, so the links may be plain texts.
		tap(root, link);
		type(R.id.phone_no, phone);
		tap(root, "下一步");
	}

	private void finish(String code, String pwd) {
		type(R.id.capcha, code);
		type(R.id.pwd, pwd);
		tap(root, "完成");
	}

	@Test
	public void loginStoresTokenAndUserAndOpensMain() throws Exception {
		open();
		// Account 13800000002 logs in with 123456. The token stored is non-empty and the user is
		// the phone.
		login("13800000002", "123456");
		assertFalse(STBPreference.getInstance().getString("token", "").isEmpty());
		assertEquals("13800000002", STBPreference.getInstance().getString("user", ""));
		assertTrue(startNext() instanceof MainActivity);
	}

	@Test
	public void loginWorksAfterTheScreenIsRecreated() throws Exception {
		// recreate() rebuilds the activity as a configuration change would, so the login must work
		// on the rebuilt views. settle() is called here because start() is not used.
		root = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().recreate().get().getWindow().getDecorView();
		settle();
		login("13800000002", "123456");
		assertTrue(startNext() instanceof MainActivity);
	}

	@Test
	public void registrationWithTheIssuedCodeOpensMain() throws Exception {
		open();
		toCodePage("注册", "13900000009");
		assertTrue(texts(root).contains("已向手机13900000009发送验证码"));
		// lastCode gives the code the stub server issued to this phone, so registration succeeds
		// only with that code.
		finish(server.lastCode("13900000009"), "654321");
		assertFalse(STBPreference.getInstance().getString("token", "").isEmpty());
		assertEquals("13900000009", STBPreference.getInstance().getString("user", ""));
		assertTrue(startNext() instanceof MainActivity);
	}

	@Test
	public void passwordResetReturnsToLoginAndOnlyTheNewPasswordLogsIn() throws Exception {
		open();
		toCodePage("找回密码", "13800000002");
		finish(server.lastCode("13800000002"), "654321");
		assertEquals("重置密码成功", dialog());
		assertTrue(root.findViewById(R.id.login_submit).isShown());
		login("13800000002", "123456");
		// After the reset the login screen shows again, and the old password 123456 is refused
		// like any wrong one.
		assertEquals("用户名或密码错误，请重新登录。", dialog());
		login("13800000002", "654321");
		assertTrue(startNext() instanceof MainActivity);
	}

	@Test
	public void loginWithoutTheServerSaysSoAndEndsTheProgress() {
		open();
		// Stopping the server after the screen opened makes the login request fail.
		server.stop();
		login("13800000002", "123456");
		assertEquals("登录异常", dialog());
		// Every dialog shown, the progress dialog included, must be closed once the failure is
		// reported.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}

	@Test
	public void loginChecksNumberAndPassword() {
		open();
		View submit = root.findViewById(R.id.login_submit);
		// Ten digits keep submit disabled, and so does a five-character password with an
		// eleven-digit number.
		type(R.id.login_username, "1380000000");
		type(R.id.login_password, "123456");
		assertFalse(submit.isEnabled());
		type(R.id.login_username, "13800000001");
		type(R.id.login_password, "12345");
		assertFalse(submit.isEnabled());
		// 12800000001 has eleven digits and so can be submitted, but the format check on submit
		// refuses it.
		login("12800000001", "123456");
		assertEquals("手机号格式错误！", dialog());
		login("13800000001", "1234567");
		// The number and password have valid lengths but a wrong password, so the server refuses
		// and no token is stored.
		assertEquals("用户名或密码错误，请重新登录。", dialog());
		assertEquals("", STBPreference.getInstance().getString("token", ""));
	}

	@Test
	public void registrationPagesCheckNumberTermsCodeAndAccount() throws Exception {
		open();
		tap(root, "注册");
		View next = root.findViewById(R.id.next);
		type(R.id.phone_no, "1390000000");
		assertFalse(next.isEnabled());
		tap(root, "《服务条款和隐私政策》");
		assertTrue(root.findViewById(R.id.title_view).isShown());
		root.findViewById(R.id.title_view).findViewById(R.id.back).performClick();
		settle();
		assertTrue(next.isShown());

		type(R.id.phone_no, "13800000001");
		assertTrue(next.isEnabled());
		tap(root, "下一步");
		// 13800000001 is already registered, so 下一步 stops with a dialog.
		assertEquals("该手机号已注册", dialog());

		type(R.id.phone_no, "13900000009");
		tap(root, "下一步");
		TextView timer = (TextView) root.findViewById(R.id.timer);
		assertFalse(timer.isEnabled());
		// After sending, the timer is disabled and shows two digits starting with 5, that is 50 to
		// 59 seconds left.
		assertTrue(timer.getText().toString().matches("5\\d"));
		finish("", "654321");
		assertEquals("请输入验证码", dialog());
		// Picks a code that surely differs from the issued one: 111111 if the server issued
		// 000000, else 000000.
		String wrong = "000000".equals(server.lastCode("13900000009")) ? "111111" : "000000";
		finish(wrong, "65432");
		// A five-character password is refused even though the code is wrong, so the password is
		// checked before the code.
		assertEquals("请输入密码，密码不少于6位", dialog());
		finish(wrong, "654321");
		assertEquals("验证码错误", dialog());
		// Moving the main looper's clock on by 60 seconds ends the countdown, so the timer reads
		// 重新发送 and takes taps again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", timer.getText().toString());
		assertTrue(timer.isEnabled());
		String sent = server.lastCode("13900000009");
		tap(root, "重新发送");
		// Resending gets a new code from the server and restarts the countdown.
		assertNotEquals(sent, server.lastCode("13900000009"));
		assertFalse(timer.isEnabled());
		assertTrue(timer.getText().toString().matches("5\\d"));
		// None of the failed steps logged in or left the login screen.
		assertEquals("", STBPreference.getInstance().getString("token", ""));
		assertNull(startNext());
	}
}
