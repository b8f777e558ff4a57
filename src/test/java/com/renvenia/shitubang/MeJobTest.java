/*
 * Tests the Me tab of MainActivity, the recorded-course screen VodActivity and the live-class
 * screen LVBActivity under Robolectric, against the stub server. All tests but the logged-out one
 * log in by writing a token and user to the preferences before starting a screen. They then tap
 * views by their text and check several things: what is shown, the URL each player was given, the
 * seeks it made, the services and activities started, and the dialogs. Player events are fed
 * straight into FramePlayer.onPlayEvent. Network changes are made through the ConnectivityManager
 * shadow plus a connectivity broadcast.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenia.shitubang.activity.LVBActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.activity.VodActivity;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.VodPreference;
import com.renvenia.shitubang.view.FramePlayer;
import com.tencent.TIMManager;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Me tab, a recorded course and a live class, as a user runs them. */
public class MeJobTest extends ServerTest {

	/**
	 * Stub server's base for lesson files. The player's URL is this plus the lesson's file name,
	 * for example v1-1.mp4 for lesson 1 of course 1.
	 */
	private static final String VIDEO = "https://127.0.0.1:18443/video/";

	/** Main screen on the Me tab. */
	private static View meTab() {
		STBPreference.getInstance().putString("ignore_version", "1.1");
		// start() settles, so 我的 is tapped on a main screen that has finished its first work, and
		// tap settles again so the tab's list is filled.
		View root = start(MainActivity.class, null).getWindow().getDecorView();
		tap(root, "我的");
		return root;
	}

	private static Dialog dialog() {
		// Null until some dialog has been shown, so callers use it only after a step that shows
		// one.
		return ShadowDialog.getLatestDialog();
	}

	private static VodActivity vod() {
		login("13800000001");
		// Opens course 1 through its instance_id extra, as account 13800000001. Its lessons play
		// from v1-1.mp4 onward.
		return start(VodActivity.class, new Intent().putExtra("instance_id", "1"));
	}

	@Test
	public void meTabListsPurchasedClassesAndOpensThem() throws Exception {
		login("13800000001");
		View root = meTab();
		RecyclerView list = root.findViewById(R.id.recycler_view);
		// This account has five purchased classes on the stub server.
		assertEquals(5, list.getAdapter().getItemCount());
		String shown = texts(root);
		// texts() puts each shown text on its own line, so each check pins one row's name,
		// teachers, start time and hours, in that order.
		assertTrue(shown, shown.contains("行测精讲班\n王老师、李老师\n2026-11-02 19:00\n3课时\n"));
		assertTrue(shown, shown.contains("申论入门\n李老师\n2026-10-05 20:00\n2课时\n"));
		View finished = withText(root, "2课时");
		// The finished course's row, found by its 2课时, must have a shape_period_black background,
		// and the other row shape_period. getCreatedFromResId tells which resource built each
		// drawable.
		assertEquals(R.drawable.shape_period_black, shadowOf(finished.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.shape_period, shadowOf(withText(root, "3课时").getBackground()).getCreatedFromResId());

		tap(root, "申论入门");
		Activity vod = startNext();
		assertTrue(vod instanceof VodActivity);
		assertEquals("2", vod.getIntent().getStringExtra("instance_id"));
		// Course 申论入门 opens as instance 2 with isclassover true, the flag for a finished class.
		assertTrue(vod.getIntent().getBooleanExtra("isclassover", false));
	}

	@Test
	public void meTabAsksToLogInWhenLoggedOut() throws Exception {
		View root = meTab();
		// Logged out, the list stays empty and a dialog asks to log in; its 确定 must start
		// LoginActivity.
		assertEquals(0, ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
		View dialog = dialog().getWindow().getDecorView();
		assertTrue(texts(dialog).contains("请先登录"));
		tap(dialog, "确定");
		// Only the start request is checked, so the intent is read without starting the activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void recordedCourseShowsAndPlaysItsLessons() {
		VodActivity vod = vod();
		View root = vod.getWindow().getDecorView();
		String shown = texts(root);
		for (String text : new String[] {"行测精讲班", "笔试课程", "1次播放\t", "至2节/共3节", "[2026-11-02至2027-01-11]",
				"行测五大模块系统精讲。", "王老师", "李老师", "第2节", "第3节"}) {
			// A line break follows each text, so each must end a shown text. For 1次播放 the text
			// ends with a tab.
			assertTrue(text + " in:\n" + shown, shown.contains(text + "\n"));
		}
		// getLastPlayer gives the player VodActivity created last, which starts on lesson 1.
		TXLivePlayer player = TXLivePlayer.getLastPlayer();
		assertEquals(VIDEO + "v1-1.mp4", player.getPlayUrl());
		ImageView photo = root.findViewById(R.id.teacher_photo);
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);
		// The teacher photo must be a loaded bitmap, not the ic_user resource.
		assertNotEquals(R.drawable.ic_user, shadowOf(photo.getDrawable()).getCreatedFromResId());

		tap(root, "第2节");
		assertEquals(VIDEO + "v1-2.mp4", player.getPlayUrl());
		// The playing lesson leaves the lesson list, and lesson 1, no longer playing, appears in
		// it.
		assertNull(withText(root, "第2节"));
		assertNotNull(withText(root, "第1节"));
	}

	@Test
	public void recordedCourseKeepsPlacesAndStartsDownloads() throws Exception {
		new File(STBApplication.mDownloadDir).mkdirs();
		// An empty 13.mp4 in the download directory makes lesson 3 count as present, so a later
		// tap on it in the download list starts nothing.
		new File(STBApplication.mDownloadDir, "13.mp4").createNewFile();
		// A blank intro makes the introduction view show the course name instead.
		server.setCourse("1", "intro", " ");
		VodActivity vod = vod();
		View root = vod.getWindow().getDecorView();
		assertEquals("行测精讲班", ((TextView) root.findViewById(R.id.tv_introduction)).getText().toString());
		FramePlayer framePlayer = root.findViewById(R.id.frame_player);
		TXLivePlayer player = TXLivePlayer.getLastPlayer();

		// Play position: kept per lesson, sought back to at the first frame.
		Bundle at = new Bundle();
		at.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, 30);
		at.putInt(TXLiveConstants.EVT_PLAY_DURATION, 120);
		framePlayer.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, at);
		// A progress event of 30 out of 120 during lesson 1 of instance 1 stores 30 under key 11.
		assertEquals(30, VodPreference.getInstance().getPlayTime("11", 0));
		tap(root, "第2节");
		framePlayer.onPlayEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
		// Lesson 2 has no kept place, so its first frame seeks nowhere and getLastSeek stays at
		// -1.
		assertEquals(-1, player.getLastSeek());
		tap(root, "第1节");
		framePlayer.onPlayEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
		// Back on lesson 1, the first frame seeks to the kept 30.
		assertEquals(30, player.getLastSeek());

		// Downloads: on Wi-Fi at once, off Wi-Fi after the confirm dialog; a started one ignores taps.
		vod.findViewById(R.id.iv_download_default).performClick();
		settle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View lessons = pop.getContentView();
		tap(lessons, "第2节");
		// The network is not yet Wi-Fi, so the first download waits for 确定 in a confirm dialog
		// before starting DownloadService.
		tap(dialog().getWindow().getDecorView(), "确定");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.ACTION_DOWNLOAD, started.getAction());

		Dialog before = dialog();
		tap(lessons, "第2节");
		tap(lessons, "第3节");
		// Tapping the lesson already downloading and lesson 3, whose file exists, shows no new
		// dialog.
		assertEquals(before, dialog());
		ConnectivityManager cm = (ConnectivityManager) vod.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tap(lessons, "第1节");
		// With Wi-Fi connected, lesson 1 starts downloading at once, and a dialog points to the
		// downloads list.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("请到 关于-我的下载 中查看"));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Started services are read in order, so a second null means only one start came after the
		// first: the two ignored taps started none.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void lessonWatchedToTheEndPlaysAgainFromTheStart() {
		View root = vod().getWindow().getDecorView();
		FramePlayer framePlayer = root.findViewById(R.id.frame_player);
		Bundle at = new Bundle();
		at.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, 120);
		at.putInt(TXLiveConstants.EVT_PLAY_DURATION, 120);
		framePlayer.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, at);
		framePlayer.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
		tap(root, "第2节");
		tap(root, "第1节");
		framePlayer.onPlayEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
		// Progress at 120 of 120 followed by the end event leaves no place to resume, so coming
		// back to lesson 1 seeks nowhere.
		assertEquals(-1, TXLivePlayer.getLastPlayer().getLastSeek());
	}

	@Test
	public void playButtonResumesWhatLeavingWifiPaused() {
		VodActivity vod = vod();
		TXLivePlayer player = TXLivePlayer.getLastPlayer();
		ConnectivityManager cm = (ConnectivityManager) vod.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Switching to a mobile network and broadcasting the change brings up a dialog, and its 继续
		// keeps the player going.
		vod.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		tap(lastDialog(), "继续");
		assertFalse(player.isPaused());

		// Later changes pause without asking again; the play button resumes.
		vod.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertTrue(player.isPaused());
		vod.findViewById(R.id.pause).performClick();
		assertFalse(player.isPaused());
	}

	@Test
	public void offWifiDownloadOfALessonWithoutVideoIsRefused() {
		VodActivity vod = vod();
		vod.findViewById(R.id.iv_download_default).performClick();
		settle();
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "第3节");
		tap(lastDialog(), "确定");
		assertTrue(texts(lastDialog()).contains("该视频无法下载"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void fullScreenPlayerLeavesVolumeKeysToTheSystem() {
		VodActivity vod = vod();
		FramePlayer player = vod.findViewById(R.id.frame_player);
		player.findViewById(R.id.fullscreen).performClick();
		// false means the volume key was not consumed, while full screen stays on. Back then
		// leaves full screen.
		assertFalse(vod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(player.isFullScreen);
		vod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(player.isFullScreen);
	}

	@Test
	public void liveClassPlaysAndChats() throws Exception {
		login("13800000001");
		View me = meTab();
		tap(me, "面试直播课");
		// startNext() starts the LVBActivity the tap asked for, with the tap's intent and its sig
		// extra.
		LVBActivity lvb = (LVBActivity) startNext();
		View root = lvb.getWindow().getDecorView();
		assertNotNull(withText(root, "面试直播课"));
		assertEquals("http://127.0.0.1:18080/live/3.m3u8", ((VideoRootFrame) root.findViewById(R.id.player)).getPlayUrl());
		// The chat login uses the phone as user and the sig from the intent, which must be
		// non-empty.
		assertEquals("13800000001", TIMManager.getInstance().getLoginUser());
		String sig = lvb.getIntent().getStringExtra("sig");
		assertTrue(sig.length() > 0);
		assertEquals(sig, TIMManager.getInstance().getLoginSig());
		// The second argument is the failure message here, the screen's texts.
		assertNotNull(texts(root), withText(root, "在线2人"));

		((EditText) root.findViewById(R.id.input)).setText("老师好");
		tap(root, "发送");
		// A sent message shows 我 as its sender line, followed by its text.
		assertTrue(texts(root), texts(root).contains("我\n"));
		assertNotNull(withText(root, "老师好"));
	}

	@Test
	public void liveClassRefusesEmptyAndLongMessagesAndLogsOutOnLeaving() throws Exception {
		login("13800000001");
		View me = meTab();
		tap(me, "面试直播课");
		// Built through a controller rather than startNext(), so the test can drive pause, stop
		// and destroy at the end.
		ActivityController<LVBActivity> controller = Robolectric.buildActivity(LVBActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		settle();
		View root = controller.get().getWindow().getDecorView();
		EditText input = root.findViewById(R.id.input);
		// Whitespace alone must not reach the chat list.
		input.setText("   ");
		tap(root, "发送");
		StringBuilder tooLong = new StringBuilder();
		// 342 of this character take 1026 bytes in UTF-8, just over 1024, while 341 would take
		// 1023. 342 characters are far below 1024 characters, yet the message is refused.
		for (int i = 0; i < 342; i++) {
			tooLong.append("长");
		}
		input.setText(tooLong);
		tap(root, "发送");
		assertEquals("消息太长，最多1024个字符", ShadowToast.getTextOfLatestToast());
		// Neither the blank nor the long message reached the chat list.
		assertEquals(0, ((ListView) root.findViewById(R.id.chat_list)).getCount());

		root.findViewById(R.id.lvb_back).performClick();
		// Leaving through lvb_back and ending the activity must log out of the chat and release
		// the player.
		controller.pause().stop().destroy();
		assertEquals("", TIMManager.getInstance().getLoginUser());
		assertTrue(((VideoRootFrame) root.findViewById(R.id.player)).isReleased());
	}
}
