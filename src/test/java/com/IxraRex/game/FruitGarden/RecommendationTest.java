/*
 * Checks the end-of-game recommendation card against a local HTTP server. serve() binds port 80
 * and answers the text request with one '+'-separated line and any other path under
 * /Recommendation/ with an image. fetchedAndOver() forces the loader's draw, waits for its fetch
 * thread and drives a game to its end. The first test checks the card's contents, its download and
 * cancel buttons, and that the menu stays locked until cancel; the second test runs with no server
 * and expects no card.
 */
package com.IxraRex.game.FruitGarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The recommendation served from this machine: game.example is loopback in src/test/resources/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {
	/**
	 * Stays null in the test that never calls serve(), which stopServer() must allow for.
	 */
	private HttpServer server;

	/**
	 * Runs after each test and stops at once with no delay, so port 80 is free again for the next
	 * serve().
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void serve() throws Exception {
		// The fields are split by '+': the title, a package name, the icon URL, the download link,
		// the description and a trailing 0; the first test reads back the first, fourth and fifth
		// of these.
		final byte[] text = ("Berry Jump+com.example.berry+http://game.example/Recommendation/icon.png"
				+ "+http://game.example/berry+Jump from berry to berry+0\n").getBytes(StandardCharsets.UTF_8);
		final byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/star.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/Recommendation/", exchange -> {
			// Only paths ending in .txt get the recommendation line; every other path in the
			// context, such as the icon.png in that line, gets the image bytes.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".txt") ? text : icon;
			// On the JVM, URL.getContent() gives an InputStream, as on Android, only for a type it has no handler for.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			// The length is known before writing, so it goes out as a fixed Content-Length rather
			// than chunked.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** A game screen whose fetch starts (the loader's one-in-three chance drawn as taken), fetched and then over. */
	private static GameActivity fetchedAndOver() throws Exception {
		// Both fields are static, so each run sets them again: showRecommend is turned on so a
		// fetch may start, and no title is left over from an earlier run.
		RecommendationLoader.showRecommend = true;
		RecommendationLoader.recommendTitle = null;
		// Starts a game from the cover's arcade button before the game screen is built directly
		// below.
		Host.launch().findViewById(R.id.arcade).performClick();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		// The random field is replaced before setup(), so the draw made while the screen is set up
		// sees nextInt always return 0 and counts as taken.
		Host.set(controller.get().recommendationLoader, "random", new Random() {
			public int nextInt(int bound) {
				return 0;
			}
		});
		GameActivity activity = controller.setup().get();
		// Waits up to five seconds for the fetch to end, with or without a server; join returns
		// quietly on timeout, so a slow fetch only shows up as failed asserts later.
		activity.recommendationLoader.fetchThread.join(5000);
		// A full board, progress 55 and one tick are the steps this helper relies on to end the
		// game, and Host.idle() follows before the screen is inspected.
		Host.fillBoard(activity.game);
		activity.game.progress = 55;
		Host.tick(activity.game, 1);
		Host.idle();
		return activity;
	}

	@Test
	public void gameOverShowsTheFetchedRecommendation() throws Exception {
		serve();
		GameActivity activity = fetchedAndOver();
		View area = activity.findViewById(R.id.recommend);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals("Berry Jump", ((TextView) activity.findViewById(R.id.r_title)).getText().toString());
		assertEquals("Jump from berry to berry", ((TextView) activity.findViewById(R.id.r_desc)).getText().toString());
		// The icon drawable is expected from the image served for icon.png.
		assertNotNull(((ImageView) activity.findViewById(R.id.r_icon)).getDrawable());
		assertTrue(activity.game.menuLocked);
		// The menu button is locked while the area shows.
		Host.touch(activity.findViewById(R.id.game_area), MotionEvent.ACTION_DOWN, 365 / 1.5f, 625 / 1.5f);
		Host.idle();
		// While the card shows, the touch starts no screen.
		assertNull(Host.next(activity));

		// Download opens the link, the fourth field of the served line, in a VIEW intent.
		activity.findViewById(R.id.r_download).performClick();
		Intent link = Host.next(activity);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://game.example/berry", link.getDataString());

		// Cancel hides the card and unlocks the menu, so the same touch point as before now leads
		// to the cover screen.
		activity.findViewById(R.id.r_cancel).performClick();
		assertEquals(View.GONE, area.getVisibility());
		assertFalse(activity.game.menuLocked);
		Host.touch(activity.findViewById(R.id.game_area), MotionEvent.ACTION_DOWN, 365 / 1.5f, 625 / 1.5f);
		Host.idle();
		assertEquals(CoverActivity.class.getName(), Host.next(activity).getComponent().getClassName());
	}

	@Test
	public void withNoServerNothingShowsAndTheButtonsWork() throws Exception {
		// serve() is not called here, so the fetch to port 80 finds no server.
		GameActivity activity = fetchedAndOver();
		// After the failed fetch the loader has turned showRecommend off.
		assertFalse(RecommendationLoader.showRecommend);
		assertEquals(View.GONE, activity.findViewById(R.id.recommend).getVisibility());
		assertFalse(activity.game.menuLocked);
		Host.touch(activity.findViewById(R.id.game_area), MotionEvent.ACTION_DOWN, 365 / 1.5f, 625 / 1.5f);
		Host.idle();
		assertEquals(CoverActivity.class.getName(), Host.next(activity).getComponent().getClassName());
	}
}
