package com.renvenia.shitubang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvenia.shitubang.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The start: runs the app as Android would, against stubs/server. It starts the launcher activity,
 * then each activity that the shown one starts, prints the texts on each screen and writes a PNG of
 * it to target/screens. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Class<? extends Activity> screen = SplashActivity.class;
			// Follows at most 10 screens. It stops early when a screen starts none, and the cap
			// ends a chain of screens that keep starting one another.
			for (int n = 1; screen != null && n <= 10; n++) {
				// The first screen gets the launcher intent. Each later one gets the intent its
				// predecessor started, extras included.
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				ServerTest.settle();
				show(n, activity);
				// Only the first activity a screen started is followed. Taking it removes it from
				// the recorded starts.
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				screen = intent == null ? null
						: Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			}
		} finally {
			// The server is stopped even when a screen throws.
			server.stop();
		}
	}

	private static void show(int n, Activity activity) throws Exception {
		System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		// (?m)^ indents every line of the screen's texts by three spaces.
		System.out.print(ServerTest.texts(root).replaceAll("(?m)^", "   "));
		// The decor view must already be laid out. A zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file.getAbsolutePath());
	}
}
