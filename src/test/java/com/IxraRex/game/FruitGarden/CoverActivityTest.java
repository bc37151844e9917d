/*
 * Checks the launcher screen under Robolectric: it opens as the cover with a font loaded and its
 * buttons labelled, its mode and difficulty buttons start a game set up as chosen, and its score
 * and achievement buttons open screens that go back to the cover on Back. Each test gets its next
 * screen through Host, which starts the intent that a click left behind. Any time-attack clock
 * still running is cancelled after the test.
 */
package com.IxraRex.game.FruitGarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.widget.Button;

import com.IxraRex.game.FruitGarden.Achievements.AchievementActivity;
import com.albedor.core.config.ScreenConfig;
import com.engine.core.text.FontLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {
	private GameActivity game;

	/**
	 * Runs after every test, failed ones too; game stays null in tests that start no game, and
	 * stopClock skips a null activity.
	 */
	@After
	public void stopGame() {
		Host.stopClock(game);
	}

	@Test
	public void launcherOpensCoverWithFontAndEveryChoice() {
		Activity cover = Host.launch();
		assertTrue(cover instanceof CoverActivity);
		Paint paint = new Paint();
		// applyFont sets the stored typeface, which is null before any loadFont, so a non-null
		// result shows that launching the cover loaded a font.
		FontLoader.applyFont(paint);
		assertNotNull(paint.getTypeface());
		assertEquals("Arcade", ((Button) cover.findViewById(R.id.arcade)).getText().toString());
		assertEquals("Time Attack", ((Button) cover.findViewById(R.id.time_attack)).getText().toString());
		assertEquals("Hard", ((Button) cover.findViewById(R.id.hard)).getText().toString());
	}

	@Test
	public void modeAndDifficultyStartTheGame() {
		Activity cover = Host.launch();
		// The click goes through onClick, which sets the static mode and then sets the selected
		// state of both mode buttons.
		cover.findViewById(R.id.time_attack).performClick();
		assertTrue(cover.findViewById(R.id.time_attack).isSelected());
		assertFalse(cover.findViewById(R.id.arcade).isSelected());
		game = (GameActivity) Host.follow(cover, R.id.hard);
		// startGame finishes the cover right after starting the game.
		assertTrue(cover.isFinishing());
		assertFalse(ScreenConfig.arcadeMode);
		// difficulty is a private field of the game, read by reflection; the hard button passes 2.
		assertEquals(2, Host.get(game.game, "difficulty"));
		// Time attack creates a clock; it is cancelled here because game is reassigned below and
		// the after-test hook only stops the last one.
		assertNotNull(game.game.timer);
		game.game.timer.cancel();

		// A second launch is needed because the first cover has finished.
		cover = Host.launch();
		cover.findViewById(R.id.arcade).performClick();
		assertTrue(cover.findViewById(R.id.arcade).isSelected());
		game = (GameActivity) Host.follow(cover, R.id.easy);
		assertTrue(ScreenConfig.arcadeMode);
		assertEquals(0, Host.get(game.game, "difficulty"));
		// In arcade mode no clock is created.
		assertEquals(null, game.game.timer);
	}

	@Test
	public void scoresAndAchievementsOpenAndGoBack() {
		Activity score = Host.follow(Host.launch(), R.id.score);
		assertTrue(score instanceof ScoreActivity);
		assertBackToCover(score);
		Activity cup = Host.follow(Host.launch(), R.id.cup);
		assertTrue(cup instanceof AchievementActivity);
		assertBackToCover(cup);
	}

	private static void assertBackToCover(Activity activity) {
		// Back is sent as a down and up pair, as a real key press would be.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent next = Host.next(activity);
		assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Starting the intent shows that it brings up a working cover.
		assertTrue(Host.start(next).get() instanceof CoverActivity);
	}
}
