/*
 * Runs lesson downloads from start to file. VodActivity's download popup queues a lesson, and
 * runService feeds the recorded startService intents to a DownloadService. The service's local
 * broadcasts are collected into statuses, which waitFor polls. Downloaded files are compared byte
 * for byte with what the server serves, and DataSource, DownloadActivity and its lesson list are
 * checked for what they show. Downloads keep running while the test works, so screens are opened
 * with open and tapped with press, which do not wait for the app to go idle, and progress is
 * awaited through status counts.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.aspsine.multithreaddownload.DownloadManager;
import com.renvenia.shitubang.activity.DownloadActivity;
import com.renvenia.shitubang.activity.DownloadVodActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.VodActivity;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.VodPreference;
import com.renvenia.shitubang.view.FramePlayer;
import com.tencent.rtmp.TXLiveConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Lesson downloads from a recorded course to the file, and the download screens. */
public class DownloadJobTest extends ServerTest {

	/**
	 * Base of the served videos: served appends the name and .mp4, and the stored records' URLs
	 * are expected to use the same base.
	 */
	private static final String VIDEO = "https://127.0.0.1:18443/video/";

	/** Statuses of the download broadcasts, as each was received. */
	private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Created by runService at the first recorded start and reused after it. It is set back to
	 * null when a test starts the app over.
	 */
	private DownloadService service;
	/**
	 * Grows by one with each onStartCommand call, like the start IDs Android hands a running
	 * service.
	 */
	private int startId;

	@Before
	public void listen() throws Exception {
		// Statics outlive a test under Robolectric: the download queue, and the broadcast manager
		// with the receivers of earlier tests' screens.
		DownloadService.down_list.clear();
		// Clearing LocalBroadcastManager's private singleton by reflection makes getInstance build
		// a new one, so only this test's receiver and screens get the broadcasts.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the status of the VideoDownInfo under EXTRA_APP_INFO is kept, in arrival
				// order. Repeats are kept too, since waitFor counts how often a status occurs.
				statuses.add(((VideoDownInfo) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO)).getStatus());
			}
		}, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));
	}

	/** Robolectric only records startService calls: each recorded one is handed to one DownloadService,
	 * created at the first, as Android does. */
	private void runService() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only the first intent creates the service, so onCreate runs once; each later intent
			// goes straight to onStartCommand.
			if (service == null) {
				service = Robolectric.buildService(DownloadService.class, intent).create().get();
			}
			service.onStartCommand(intent, 0, ++startId);
		}
	}

	/** Lets the app run until a download broadcast has reported the status (at most ~15 s). */
	private void waitFor(int status) {
		waitFor(status, 1);
	}

	/** Lets the app run until download broadcasts have reported the status that many times. */
	private void waitFor(int status, int times) {
		// Each round calls settle, for at most 25 rounds. A status already seen earlier counts as
		// well, which is why tests clear statuses before waiting on it again. A failed wait prints
		// every status received.
		for (int i = 0; i < 25 && Collections.frequency(statuses, status) < times; i++) {
			settle();
		}
		assertTrue(statuses.toString(), Collections.frequency(statuses, status) >= times);
	}

	/** Builds a screen and lays it out without waiting for the server (downloads keep running). */
	private static View open(Class<? extends Activity> screen, Intent intent) {
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Only 100 ms of main-looper time pass: enough to lay the screen out and handle its first
		// messages without waiting for a running download.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity.getWindow().getDecorView();
	}

	/** Logged in on Wi-Fi, the course's lesson is tapped in VodActivity's download pop. */
	private VodActivity downloadLesson(String lesson) {
		login("13800000001");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The app sees a connected Wi-Fi network as the active one when the lesson is chosen.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VodActivity vod = start(VodActivity.class, new Intent().putExtra("instance_id", "1"));
		// The download icon opens a popup of lessons. The lesson is tapped in the latest popup
		// window, and runService hands the queued start to the service.
		vod.findViewById(R.id.iv_download_default).performClick();
		settle();
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), lesson);
		runService();
		return vod;
	}

	/** Taps the shown view with that text (or its clickable parent) without waiting, while a download
	 * runs on. */
	private static void press(View root, String text) {
		View view = withText(root, text);
		// Climbs from the text to its first clickable ancestor, since list rows, not their text
		// views, take the click.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Presses the text and opens the screen it starts at once. */
	private static View openFrom(View root, String text) throws Exception {
		press(root, text);
		// The screen the press started is built at once with open instead of being waited for, so
		// a running download is not awaited.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** The pause or resume toggle of the lesson's row. */
	private static View toggle(View root, String lesson) {
		View row = withText(root, lesson);
		// The first ancestor of the text that contains an indicate view is taken as the row, so
		// the toggle found belongs to that lesson.
		while (row.findViewById(R.id.indicate) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.indicate);
	}

	private static byte[] served(String video) throws Exception {
		// Fetched again from the server, so the comparison is against the bytes it serves now.
		try (InputStream in = new URL(VIDEO + video + ".mp4").openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void lessonDownloadsToFileAndIsListed() throws Exception {
		VodActivity vod = downloadLesson("第1节");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("请到 关于-我的下载 中查看"));
		Bundle at = new Bundle();
		// Playback at 30 of 120 s is reported before leaving. The lesson list later shows 30/120
		// as 已观看至25.00%.
		at.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, 30);
		at.putInt(TXLiveConstants.EVT_PLAY_DURATION, 120);
		((FramePlayer) vod.findViewById(R.id.frame_player)).onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, at);

		View downloads = open(DownloadActivity.class, null);
		String shown = texts(downloads);
		// While the lesson runs, the list starts with 正在下载(1), then a percentage and the course
		// name.
		assertTrue(shown, shown.matches("(?s).*正在下载\\(1\\)\n\\d+%\n行测精讲班\n.*"));
		waitFor(6);
		// Status 3 must also have been broadcast while the download ran.
		assertTrue(statuses.toString(), statuses.contains(3));
		// The file is named after lesson id 11 in STBApplication.mDownloadDir.
		assertArrayEquals(served("v1-1"), Files.readAllBytes(new File(STBApplication.mDownloadDir, "11.mp4").toPath()));
		List<VideoDownInfo> records = new DataSource(RuntimeEnvironment.getApplication()).getData();
		assertEquals(1, records.size());
		VideoDownInfo record = records.get(0);
		// The stored user is the login number followed by the lesson id 11.
		assertEquals("1380000000111", record.getUser());
		assertEquals("言语理解", record.getName());
		assertEquals("行测精讲班", record.getCourseName());
		assertEquals(VIDEO + "v1-1.mp4", record.getUrl());
		// The course has 3 lessons, which is where 已下载1/3节 below gets its total.
		assertEquals(3, record.getCourseNum());

		shown = texts(downloads);
		assertTrue(shown, shown.contains("行测精讲班\n已下载1/3节\n") && !shown.contains("正在下载"));
		tap(downloads, "行测精讲班");
		View lessons = startNext().getWindow().getDecorView();
		assertTrue(texts(lessons), texts(lessons).contains("言语理解\n已观看至25.00%\n0.25M\n"));
		tap(lessons, "言语理解");
		VideoView player = startNext().findViewById(R.id.player);
		// The lesson plays from the downloaded file's path, not from the server URL.
		assertEquals(STBApplication.mDownloadDir + "/11.mp4", shadowOf(player).getVideoURIString());
	}

	/** The downloaded lesson's player as Android prepares its 120 s video. */
	private static VideoView prepared(Activity screen) {
		VideoView player = screen.findViewById(R.id.player);
		// Robolectric's VideoView gets its duration, 120000 ms, and its prepared callback only
		// when the test sets and fires them.
		shadowOf(player).setDuration(120000);
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		return player;
	}

	@Test
	public void downloadedLessonKeepsItsPlaceAfterLeavingAndStartsOverAfterItsEnd() {
		Intent intent = new Intent().putExtra("vod_id", STBApplication.mDownloadDir + "/11.mp4").putExtra("vod_current_class", "11");
		ActivityController<DownloadVodActivity> screen = Robolectric.buildActivity(DownloadVodActivity.class, intent).setup();
		VideoView player = prepared(screen.get());
		player.seekTo(30000);
		settle();
		// The user leaves and comes back; the video is prepared again and plays on.
		screen.pause().stop();
		settle();
		screen.restart().resume();
		// The prepared callback is fired again, as after a real re-prepare, and the player must be
		// back at 30000 ms.
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		assertEquals(30000, player.getCurrentPosition());
		player.seekTo(45000);
		settle();
		// The place is saved in VodPreference for lesson 11 in seconds: 45000 ms is stored as 45.
		assertEquals(45, VodPreference.getInstance().getPlayTime("11", 0));

		// Played to its end, the lesson starts over the next time.
		player.seekTo(119500);
		settle();
		// Completion after a seek to 119500 ms clears the saved place, so a new screen for the
		// same file prepares at 0.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		settle();
		assertEquals(0, prepared(Robolectric.buildActivity(DownloadVodActivity.class, intent).setup().get()).getCurrentPosition());
	}

	@Test
	public void pausedDownloadResumesAfterRestartAndLogin() throws Exception {
		downloadLesson("第2节");
		View lessons = openFrom(open(DownloadActivity.class, null), "正在下载(1)");
		assertTrue(texts(lessons), texts(lessons).contains("数量关系\n下载中\n"));
		// Waits up to 300 × 10 ms, about 3 s, for the first bytes of lesson 12, so the pause lands
		// partway into the file.
		for (int i = 0; i < 300 && DownloadManager.getInstance().getDownloadInfo("12").getFinished() == 0; i++) {
			Thread.sleep(10);
		}
		// The row's toggle sends the pause through startService, so runService must run before
		// waiting for status 4.
		lessons.findViewById(R.id.indicate).performClick();
		runService();
		waitFor(4);
		long partial = new File(STBApplication.mDownloadDir, "12.mp4").length();
		// 0.25M in the list is 262144 bytes, the full size of the served lesson, so the partial
		// file must be shorter than that.
		assertTrue(partial > 0 && partial < 262144);
		assertTrue(texts(lessons), texts(lessons).contains("数量关系\n暂停下载\n"));

		// The app's process ends and starts again; the user logs in.
		DownloadService.down_list.clear();
		// Clearing the queue and the service and rerunning the application's onCreate stand for a
		// new process. The login must then put the paused lesson back into down_list.
		service = null;
		RuntimeEnvironment.getApplication().onCreate();
		View login = start(LoginActivity.class, null).getWindow().getDecorView();
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		settle();
		assertEquals(1, DownloadService.down_list.size());

		lessons = openFrom(open(DownloadActivity.class, null), "正在下载(1)");
		assertTrue(texts(lessons), texts(lessons).contains("数量关系\n暂停下载\n"));
		// The size is partial bytes in MiB with two decimals: for example, 131072 bytes shows as
		// 0.13M/0.25M.
		assertTrue(texts(lessons), texts(lessons).contains(String.format("%.2fM/0.25M\n", partial / 1048576.0)));
		// Cleared so that only broadcasts of the resumed run count in the wait below.
		statuses.clear();
		lessons.findViewById(R.id.indicate).performClick();
		runService();
		waitFor(6);
		// The resumed request asks the server for a range starting at the partial length, so the
		// file is continued rather than fetched again.
		assertEquals("bytes=" + partial + "-", server.lastRange());
		assertArrayEquals(served("v1-2"), Files.readAllBytes(new File(STBApplication.mDownloadDir, "12.mp4").toPath()));
	}

	@Test
	public void runningAndFinishedDownloadsAreDeleted() throws Exception {
		login("13800000001");
		tap(start(DownloadActivity.class, null).getWindow().getDecorView(), "编辑");
		// With nothing downloaded, 编辑 only raises a dialog saying there is nothing to edit.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有可编辑的课程"));
		downloadLesson("第1节");
		waitFor(6);
		// VodActivity's lesson popup is still the latest popup window, so lesson 2 is queued there
		// after lesson 1 has finished.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "第2节");
		runService();

		// The running lesson: editing pauses it, then it is marked and deleted.
		View lessons = openFrom(open(DownloadActivity.class, null), "正在下载(1)");
		// Entering edit mode pauses the running lesson, broadcast as status 4, before it is
		// marked.
		press(lessons, "编辑");
		runService();
		waitFor(4);
		tap(lessons, "数量关系");
		tap(lessons, "删除");
		runService();
		// After the delete, status 0 is broadcast. The row, 12.mp4 and its record are gone, and
		// lesson 11's record stays.
		waitFor(0);
		assertTrue(withText(lessons, "数量关系") == null);
		assertTrue(!new File(STBApplication.mDownloadDir, "12.mp4").exists());
		assertEquals(1, new DataSource(RuntimeEnvironment.getApplication()).getData().size());

		// The finished course: marked in edit mode and deleted with its files.
		View downloads = start(DownloadActivity.class, null).getWindow().getDecorView();
		// The finished course ends the list with 1 of its 3 lessons downloaded.
		assertTrue(texts(downloads), texts(downloads).endsWith("行测精讲班\n已下载1/3节\n"));
		tap(downloads, "编辑");
		tap(downloads, "行测精讲班");
		tap(downloads, "删除");
		assertTrue(withText(downloads, "行测精讲班") == null);
		// Deleting the finished course removes its file 11.mp4 along with its row.
		assertTrue(!new File(STBApplication.mDownloadDir, "11.mp4").exists());
	}

	@Test
	public void resumedEarlierLessonLeavesTheQueueWhenFinished() {
		Context app = RuntimeEnvironment.getApplication();
		VideoDownInfo first = new VideoDownInfo(0, "11", "言语理解", VIDEO + "v1-1.mp4", "1", "行测精讲班", 3);
		VideoDownInfo second = new VideoDownInfo(0, "12", "数量关系", VIDEO + "v1-2.mp4", "1", "行测精讲班", 3);
		// Two lessons of one course are queued straight through DownloadService's intent helpers,
		// and the second is paused before the service starts.
		DownloadService.intentDownload(app, first);
		DownloadService.intentDownload(app, second);
		DownloadService.intentPause(app, "12");
		runService();
		// Status 4 must have been broadcast twice before the first lesson is started again.
		waitFor(4, 2);
		DownloadService.intentDownload(app, first);
		runService();
		waitFor(6);
		// When the resumed first lesson finishes, it leaves down_list, and the paused second
		// lesson stays as its only entry.
		assertEquals(Collections.singletonList(second), DownloadService.down_list);
	}

	@Test
	public void resumingARowKeepsTheOtherQueuedLesson() throws Exception {
		downloadLesson("第1节");
		// press, not tap, queues lesson 2 while lesson 1 keeps downloading.
		press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "第2节");
		runService();
		View lessons = openFrom(open(DownloadActivity.class, null), "正在下载(2)");
		statuses.clear();
		// Pausing lesson 2 leaves lesson 1 as the running download; statuses were cleared so the
		// wait counts only this pause.
		toggle(lessons, "数量关系").performClick();
		runService();
		waitFor(4);

		// The first lesson is resumed, paused and resumed again before the list shows a new order.
		statuses.clear();
		toggle(lessons, "言语理解").performClick();
		runService();
		// The second click on lesson 1's toggle is sent before any wait, so it arrives before the
		// list has reordered its rows.
		toggle(lessons, "言语理解").performClick();
		runService();
		waitFor(4);
		toggle(lessons, "言语理解").performClick();
		runService();
		waitFor(6);
		// Lesson 2 must still be listed after lesson 1 has finished.
		assertTrue(texts(lessons), texts(lessons).contains("数量关系\n"));
	}
}
