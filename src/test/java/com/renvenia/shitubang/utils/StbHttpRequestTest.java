/*
 * Starts a JDK HttpServer on a free loopback port for each test, and the tests post to it through
 * the StbHttpRequest singleton. Each listener callback is recorded in calls, marked with whether
 * it ran on the main looper. awaitCalls idles the main looper while polling, so work posted to it
 * runs within the test. The served latch lets the cancel test wait until the server has answered
 * before it checks that nothing came back.
 */
package com.renvenia.shitubang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * post() against a local server: replies on the main thread, errors for other statuses, nothing
 * for a cancelled tag.
 */
@RunWith(RobolectricTestRunner.class)
public class StbHttpRequestTest {

	private HttpServer server;
	private String base;
	private final List<String> calls = new ArrayList<>();
	private final CountDownLatch served = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// /echo answers 200 with the posted body, /fail answers 500.
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1; ) {
				body.write(buf, 0, n);
			}
			// /echo answers with the method and the body decoded as UTF-8, so posting {"a":"学"}
			// must come back as POST {"a":"学"}, which checks the verb and the encoding together.
			byte[] reply = exchange.getRequestURI().getPath().equals("/echo")
					? (exchange.getRequestMethod() + " " + body.toString("UTF-8")).getBytes("UTF-8")
					: "{}".getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 500, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
			// The latch starts at 1, so the first answered exchange releases it, and it is counted
			// down only after the reply is written.
			served.countDown();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private StbHttpRequest.StbHttpRequestListener listener() {
		return new StbHttpRequest.StbHttpRequestListener() {
			@Override
			public void onResponse(String response) {
				// The thread mark lets the assertions prove that callbacks are delivered on the
				// main looper.
				calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + "response " + response);
			}

			@Override
			public void onError(String error) {
				calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + "error");
			}
		};
	}

	/** Runs the main looper's posted work until a listener was called or ms have passed. */
	private void awaitCalls(long ms) throws InterruptedException {
		// Stops at the first recorded call or at the deadline; each round sleeps 20 ms so the
		// request thread can progress, then runs what was posted to the main looper.
		for (long end = System.currentTimeMillis() + ms; calls.isEmpty() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void replyOnMainThread() throws Exception {
		StbHttpRequest.getInstance().post(base + "echo", "{\"a\":\"学\"}", listener(), "t1");
		awaitCalls(5000);
		assertEquals("[main response POST {\"a\":\"学\"}]", calls.toString());
	}

	@Test
	public void serverErrorGoesToOnError() throws Exception {
		StbHttpRequest.getInstance().post(base + "fail", "{}", listener(), "t2");
		awaitCalls(5000);
		assertEquals("[main error]", calls.toString());
	}

	@Test
	public void cancelledTagGetsNothing() throws Exception {
		StbHttpRequest.getInstance().post(base + "echo", "{}", listener(), "gone");
		// cancel follows post at once, so the request may still reach the server; waiting for its
		// reply and then 500 ms more gives a late callback time to show up.
		StbHttpRequest.getInstance().cancel("gone");
		assertTrue(served.await(5, TimeUnit.SECONDS));
		awaitCalls(500);
		assertTrue(calls.toString(), calls.isEmpty());
	}
}
