/*
 * Drives the splash, main screen and version check through helpers inherited from ServerTest,
 * whose server field decides what the app-version reply holds. The first test walks the welcome
 * pages of a first launch and follows the activities started after it to the main screen. It then
 * checks that a second launch skips the pager. The other tests change the version reply to cover a
 * forced or ignorable update dialog, the remembered ignored version, the manual check and the
 * install intent that follows a download whose MD5 matches.
 */
package com.renvenia.shitubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.activity.SplashActivity;
import com.renvenia.shitubang.utils.MD5Utils;
import com.renvenia.shitubang.utils.STBPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, the main screen and the version check. */
public class StartJobTest extends ServerTest {

	@Test
	public void firstLaunchShowsTheWelcomePagesThenTheMainScreen() throws Exception {
		SplashActivity splash = start(SplashActivity.class, null);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.welcome_pager);
		View root = splash.getWindow().getDecorView();
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(R.drawable.welcome_pager_1, shadowOf(pager.getChildAt(0).getBackground()).getCreatedFromResId());
		// The 立即体验 button is not among the views while the first page shows; the test taps it only
		// after moving to the third page.
		assertNull(withText(root, "立即体验"));
		pager.setCurrentItem(1);
		settle();
		pager.setCurrentItem(2);
		settle();
		tap(root, "立即体验");
		assertTrue(splash.isFinishing());

		// Finishing the welcome splash leads to another SplashActivity before MainActivity, and
		// the test expects both, in this order.
		assertTrue(startNext() instanceof SplashActivity);
		MainActivity main = (MainActivity) startNext();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// texts puts a newline after every shown text, so this pins the three tab labels and their
		// order.
		assertEquals("课程\n我的\n关于\n", texts(tabs));
		assertTrue(tabs.getHeight() > 0);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			assertNotNull(((ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_image)).getDrawable());
		}
		assertNotNull(withText(main.getWindow().getDecorView(), "行测精讲班"));

		// Once the welcome pages have been passed, a later launch hides the pager and goes
		// straight on to MainActivity.
		SplashActivity second = start(SplashActivity.class, null);
		assertEquals(View.GONE, second.findViewById(R.id.welcome_pager).getVisibility());
		assertTrue(startNext() instanceof MainActivity);
	}

	@Test
	public void newerVersionIsOfferedUnlessIgnoredAndForcedOneCannotBeIgnored() throws Exception {
		// compel 1 makes the update forced, so the dialog offers 升级 with no 忽略 button.
		server.setApp("compel", 1);
		start(MainActivity.class, null);
		View dialog = shownDialog();
		assertEquals("提示\n有新版本更新\n升级\n", texts(dialog));

		// With compel 0 the dialog adds 忽略; tapping it stores the offered version 1.1 under
		// ignore_version, and the next start shows no dialog.
		server.setApp("compel", 0);
		start(MainActivity.class, null);
		assertEquals("提示\n有新版本更新\n忽略\n升级\n", texts(shownDialog()));
		tap(shownDialog(), "忽略");
		assertEquals("1.1", STBPreference.getInstance().getString("ignore_version", ""));
		start(MainActivity.class, null);
		assertNull(shownDialog());
	}

	@Test
	public void latestVersionIsSilentAtStartButToldOnCheckUpdate() throws Exception {
		// A reply with ver 1.0 gives no dialog at start; only the 检查更新 entry at the end of the 关于
		// tab reports that the version is current.
		server.setApp("ver", "1.0");
		MainActivity main = start(MainActivity.class, null);
		assertNull(shownDialog());
		tap(main.getWindow().getDecorView(), "关于");
		scrollToEnd(main.getWindow().getDecorView());
		tap(main.getWindow().getDecorView(), "检查更新");
		assertTrue(texts(shownDialog()).contains("当前版本已是最新版本"));
	}

	@Test
	public void upgradeInstallsTheDownloadedPackageOnlyWhenItsMd5Matches() throws Exception {
		start(MainActivity.class, null);
		tap(shownDialog(), "升级");
		// 升级 leads to an ACTION_VIEW intent for an APK, whose data path is the downloaded file.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String md5 = MD5Utils.calcFileMd5(install.getData().getPath());
		assertNull(shownDialog());

		// The server's md5 becomes the real MD5 with its first hex digit replaced by 0.
		server.setApp("md5", "0" + md5.substring(1));
		start(MainActivity.class, null);
		tap(shownDialog(), "升级");
		// The failure dialog appears and no install intent is started.
		assertEquals("提示\n安装包校验失败，请稍后再试\n确定\n", texts(shownDialog()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The content of the dialog shown now, or null. */
	private static View shownDialog() {
		// The latest dialog may already be dismissed, so one that is not showing counts as none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}
}
