package com.renvenia.shitubang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renvenia.shitubang.utils.STBPreference;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StubServer;

/**
 * Base of the job tests: the app under Robolectric against a fresh stubs/server, and what a user
 * does on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so registrations, addresses and orders from one test never
		// reach another.
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		PayTask.setResultStatus("4000");
		WXAPIFactory.setPayErrCode(-1);
	}

	/** Runs the main thread's work, its delayed work included, until the server's replies have arrived. */
	public static void settle() {
		// 15 rounds of a 40 ms real sleep and 500 ms of looper time: about 600 ms for server
		// threads and 7.5 s of delayed main-thread work.
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** Logged in as a seeded account of stubs/server/data.json. */
	protected static void login(String phone) {
		// The token matches the seeded one, e.g. "token13800000002" for 13800000002.
		STBPreference.getInstance().putString("token", "token" + phone);
		STBPreference.getInstance().putString("user", phone);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The activity that the app started last, started as Android would, or null. */
	protected static Activity startNext() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// The screen starts with the app's own intent, so its extras arrive.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Every text shown below root, one a line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden views and everything below them are skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The content of the dialog shown last. */
	public static View lastDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The shown view below root whose text is text, or null. */
	public static TextView withText(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Scrolls the list (R.id.recycler_view) below root to its last row, as a user's swipe would. */
	public static void scrollToEnd(View root) {
		RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		settle();
	}

	/** Taps the shown view with that text (or its clickable parent) and lets the app answer. */
	public static void tap(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown in:\n" + texts(root));
		}
		// Climbs to the first clickable ancestor. If there is none, the topmost view reached is
		// clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}
}
