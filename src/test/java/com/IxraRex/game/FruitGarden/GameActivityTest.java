/*
 * Drives GameActivity and its FruitGardenGame under Robolectric: drags, matches, drawing, levels,
 * the time-attack clock, the full-board end, the game-over buttons, pause and resume, and the
 * records that reach SharedPreferences and the score and achievement screens. Game logic runs
 * through Host.tick, which calls calc() on the test thread, and private fields are read and set by
 * reflection. Host.fillBoard lays out a board with no match, so each test places exactly the run
 * it checks.
 */
package com.IxraRex.game.FruitGarden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.IxraRex.game.basic.CalcDrawable;
import com.IxraRex.game.basic.sound.BasicDrawThread;
import com.IxraRex.game.basic.sound.SoundManagerBest;
import com.openfeint.api.resource.Leaderboard;

import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private GameActivity activity;

	@After
	public void stopGame() {
		Host.stopClock(activity);
	}

	/**
	 * The grid is indexed column first, so row 5 is grid[c][5] for each of the five columns; the
	 * values are copied into a new array, so later moves leave the result unchanged.
	 */
	static int[] middleRow(FruitGardenGame game) {
		int[] row = new int[5];
		for (int c = 0; c < 5; c++) {
			row[c] = game.grid[c][5];
		}
		return row;
	}

	/**
	 * The sound effects player, read by reflection from the app-wide SoundManagerBest, so that its
	 * Robolectric shadow can report which sounds were played; tests call clearPlayed just before
	 * the step they check.
	 */
	static SoundPool effects() {
		return (SoundPool) Host.get(SoundManagerBest.getInstance(RuntimeEnvironment.getApplication()), "soundPool");
	}

	@Test
	public void dragsMoveColumnAndMiddleRow() {
		activity = Host.game(R.id.arcade, R.id.easy);
		FruitGardenGame game = activity.game;
		View view = activity.findViewById(R.id.game_area);
		Host.fillBoard(game);
		int[] before = game.grid[0].clone();
		// Column 0 is drawn at the right (board x 341-413); a drag of one row (59 board px) down.
		Host.touch(view, MotionEvent.ACTION_DOWN, 380 / 1.5f, 200 / 1.67f);
		// Points are given in board pixels and divided by 1.5 across and 1.67 down to get the
		// screen point that is touched.
		Host.touch(view, MotionEvent.ACTION_MOVE, 380 / 1.5f, 259 / 1.67f);
		Host.touch(view, MotionEvent.ACTION_UP, 380 / 1.5f, 259 / 1.67f);
		int[] after = game.grid[0];
		// Dragging down one row shifts the column one index: the fruits from rows 3 to 7 now sit
		// in rows 4 to 8, row 3 is empty, and the stored bounds read 4 and 8.
		assertEquals(0, after[3]);
		assertArrayEquals(Arrays.copyOfRange(before, 3, 8), Arrays.copyOfRange(after, 4, 9));
		assertEquals(4, game.stackHeights[0][0]);
		assertEquals(8, game.stackHeights[1][0]);

		int[] row = middleRow(game);
		// The middle row slid one cell (72 board px) to the right.
		Host.touch(view, MotionEvent.ACTION_DOWN, 200 / 1.5f, 408 / 1.67f);
		Host.touch(view, MotionEvent.ACTION_MOVE, 272 / 1.5f, 408 / 1.67f);
		Host.touch(view, MotionEvent.ACTION_UP, 272 / 1.5f, 408 / 1.67f);
		// Columns are drawn right to left, so sliding right puts the fruit of column c plus one
		// into column c, and column 0's fruit wraps round to column 4.
		assertArrayEquals(new int[] { row[1], row[2], row[3], row[4], row[0] }, middleRow(game));
	}

	@Test
	public void matchOfThreeClearsScoresSoundsAndRefills() throws Exception {
		activity = Host.game(R.id.arcade, R.id.easy);
		FruitGardenGame game = activity.game;
		Host.fillBoard(game);
		// fillBoard makes the middle row 2 3 4 1 2; this turns it into 3 3 3 1 2, a single run of
		// three.
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 3;
		shadowOf(effects()).clearPlayed();
		int before = activity.fruitMoveTotals[2];
		// A single tick already plays the bomb sound and empties the matched cells.
		Host.tick(game, 1);
		assertTrue(shadowOf(effects()).wasResourcePlayed(R.raw.bomb));
		assertEquals(0, game.grid[1][5]);
		// Twelve more ticks let the cleared fruits score and the fruits above fall.
		Host.tick(game, 12);
		assertEquals(100, Host.get(game, "score"));
		// The run was of kind 3, and both counters are stored at index 2, the kind minus one.
		assertEquals(before + 3, activity.fruitMoveTotals[2]);
		assertEquals(3, ((int[]) Host.get(game, "groupScores"))[2]);
		// The cells above moved down into the middle row.
		assertArrayEquals(new int[] { 1, 2, 3, 1, 2 }, middleRow(game));
		// Row 4 held 1 2 3 4 1, so columns 0 to 2 get 1 2 3 while columns 3 and 4 keep 1 2.
		assertTrue(shadowOf(effects()).wasResourcePlayed(R.raw.thump));
		// The new fruit that fell on the centre column has landed.
		Host.tick(game, 8);
		// The top bound of column 2 is back at row 3, the row that holds the new fruit.
		assertEquals(3, game.stackHeights[0][2]);
		assertTrue(game.grid[2][3] != 0);
	}

	@Test
	public void drawThreadRunsAndDrawsTheBoundGame() throws Exception {
		activity = Host.game(R.id.time_attack, R.id.hard);
		FruitGardenGame game = activity.game;
		// The view's private calcDrawable field shows that bindCalcDrawable was given this game.
		CalcDrawable bound = (CalcDrawable) Host.get(activity.findViewById(R.id.game_area), "calcDrawable");
		assertSame(game, bound);
		Host.fillBoard(game);
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 3;
		final Canvas canvas = new Canvas();
		// The fake holder hands out one Robolectric canvas for every frame, so all the thread
		// draws is recorded in one place.
		BasicDrawThread thread = new BasicDrawThread(activity, new ShadowSurfaceView.FakeSurfaceHolder() {
			public Canvas lockCanvas(Rect dirty) {
				return canvas;
			}
		}, bound);
		thread.setWidthHeight(320, 480);
		thread.start();
		// The thread runs calc on its own timing, so this waits up to five seconds, in 50 ms
		// steps, for the match to score.
		for (int i = 0; i < 100 && (Integer) Host.get(game, "score") == 0; i++) {
			Thread.sleep(50);
		}
		// With gameOver set, the 200 ms wait lets the thread draw the game-over panel; interrupt
		// then ends the loop, and join waits for it to stop.
		game.gameOver = true;
		Thread.sleep(200);
		thread.interrupt();
		thread.join();
		assertEquals(100, Host.get(game, "score"));
		List<String> texts = Host.texts(canvas);
		// Both score lines are on the canvas, so frames were drawn before and after the match.
		assertTrue(texts.contains("Score 0"));
		assertTrue(texts.contains("Score 100"));
		assertTrue(shadowOf(canvas).getDescription().contains("drawable/fruit"));
		assertTrue(shadowOf(canvas).getDescription().contains("drawable/game_over"));
		// The game-over panel leaves the score line (design y 50) above the board uncovered.
		Bitmap over = (Bitmap) Host.get(game, "gameOverBitmap");
		// At x 240 the panel bitmap is clear at y 50 and opaque at y 400.
		assertEquals(0, Color.alpha(over.getPixel(240, 50)));
		assertEquals(255, Color.alpha(over.getPixel(240, 400)));
	}

	@Test
	public void levelsRiseWithScoreFrom120To30() throws Exception {
		activity = Host.game(R.id.arcade, R.id.normal);
		FruitGardenGame game = activity.game;
		assertEquals(120, game.getDropInterval());
		Host.fillBoard(game);
		Host.set(game, "score", 5501);
		shadowOf(effects()).clearPlayed();
		// Score 5501 is past the first threshold: one tick lowers the interval from 120 to 110 and
		// plays the level-up sound.
		Host.tick(game, 1);
		assertEquals(110, game.getDropInterval());
		assertTrue(shadowOf(effects()).wasResourcePlayed(R.raw.levelup));
		Host.set(game, "score", 1000000);
		// With the score far past every threshold, twelve ticks bring the interval down to 30.
		Host.tick(game, 12);
		assertEquals(30, game.getDropInterval());
	}

	@Test
	public void timeAttackAlarmsAndEndsAtZero() throws Exception {
		activity = Host.game(R.id.time_attack, R.id.easy);
		FruitGardenGame game = activity.game;
		shadowOf(effects()).clearPlayed();
		// The clock runs on its own timer thread once a second; from 4, the next tick gives 3,
		// which plays the alarm but does not end the game.
		Host.set(game, "timeLeft", 4);
		awaitTimeLeft(game, 3);
		assertTrue(shadowOf(effects()).wasResourcePlayed(R.raw.alarm));
		assertFalse(game.gameOver);
		// From 1, the tick that reaches 0 ends the game.
		Host.set(game, "timeLeft", 1);
		awaitTimeLeft(game, 0);
		assertTrue(game.gameOver);
	}

	/** The clock ticks once a second; this waits for the tick that reaches timeLeft to end. */
	private static void awaitTimeLeft(FruitGardenGame game, int timeLeft) throws InterruptedException {
		for (int i = 0; i < 60 && (Integer) Host.get(game, "timeLeft") != timeLeft; i++) {
			Thread.sleep(50);
		}
		// The extra 100 ms lets the rest of the tick that changed timeLeft run, such as the alarm
		// or the game over, before the checks.
		Thread.sleep(100);
		assertEquals(timeLeft, Host.get(game, "timeLeft"));
	}

	@Test
	public void arcadeEndsWhenTheBoardIsFull() throws Exception {
		activity = Host.game(R.id.arcade, R.id.hard);
		FruitGardenGame game = activity.game;
		// Arcade mode has no clock; it ends on the board alone.
		assertNull(game.timer);
		Host.fillBoard(game);
		// A board filled only from rows 3 to 7 does not end the game.
		Host.tick(game, 1);
		assertFalse(game.gameOver);
		// With progress set to 55, the next tick ends the game.
		game.progress = 55;
		Host.tick(game, 1);
		assertTrue(game.gameOver);
	}

	@Test
	public void gameOverButtonsPlayAgainSubmitAndGoToMenu() throws Exception {
		activity = Host.game(R.id.time_attack, R.id.normal);
		View view = activity.findViewById(R.id.game_area);
		FruitGardenGame first = activity.game;
		Host.set(first, "score", 700);
		first.gameOver = true;
		// Again, at design x 115 and y 625 (touch y times 1.5).
		Host.touch(view, MotionEvent.ACTION_DOWN, 115 / 1.5f, 625 / 1.5f);
		// Runs the work that the touch queued on the main looper before the new game is checked.
		Host.idle();
		FruitGardenGame second = activity.game;
		assertNotSame(first, second);
		assertFalse(second.gameOver);
		assertEquals(0, Host.get(second, "score"));
		// A cancelled Timer throws IllegalStateException on schedule, so reaching the catch shows
		// that gameStart stopped the first game's clock.
		try {
			first.timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("the first game's clock still runs");
		} catch (IllegalStateException expected) {
		}
		// The first game's music was stopped along with its clock.
		assertFalse(((MediaPlayer) Host.get(Host.get(first, "backgroundSound"), "backgroundPlayer")).isPlaying());

		Host.set(second, "score", 900);
		second.gameOver = true;
		// Leaderboard: time attack, normal.
		Host.touch(view, MotionEvent.ACTION_DOWN, 240 / 1.5f, 625 / 1.5f);
		// Score 900 in time attack at normal is sent to the leaderboard that this id names.
		assertTrue(Leaderboard.scores("867416").contains(900L));
		// Menu.
		Host.touch(view, MotionEvent.ACTION_DOWN, 365 / 1.5f, 625 / 1.5f);
		Host.idle();
		// The menu button saves the records and starts the cover, finishing the game screen.
		Intent next = Host.next(activity);
		assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseHoldsTheGameAndResumeGoesOn() throws Exception {
		Activity cover = Host.launch();
		cover.findViewById(R.id.easy).performClick();
		// Starting from the cover's own intent keeps the difficulty extra; the controller is kept
		// so the test can pause and resume the screen.
		ActivityController<?> controller = Host.start(Host.next(cover));
		activity = (GameActivity) controller.get();
		final FruitGardenGame game = activity.game;
		MediaPlayer music = (MediaPlayer) Host.get(Host.get(game, "backgroundSound"), "backgroundPlayer");
		assertTrue(music.isPlaying());
		controller.pause();
		assertFalse(music.isPlaying());
		Thread loop = new Thread() {
			public void run() {
				try {
					// calc is run on its own thread because while the game is paused it blocks
					// instead of returning.
					game.calc();
				} catch (InterruptedException e) {
				}
			}
		};
		loop.start();
		loop.join(300);
		assertTrue("calc goes on while paused", loop.isAlive());
		controller.resume();
		// After resume the blocked calc returns within a second.
		loop.join(1000);
		assertFalse(loop.isAlive());
		assertTrue(music.isPlaying());
	}

	@Test
	public void recordsAreReadAtStartAndSavedByMenu() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BestScore", Context.MODE_PRIVATE);
		// The records are written before the game opens, because onCreate reads them only once.
		prefs.edit().putInt("arcade_best_1", 300).putInt("timeAttack_best_2", 400).putInt("fruit_move_total_num_2", 498).commit();
		activity = Host.game(R.id.arcade, R.id.normal);
		assertEquals(300, activity.arcadeBestScores[1]);
		assertEquals(400, activity.timeAttackBestScores[2]);
		// With no stored achievements, the default string of 23 zeros is used.
		assertEquals("00000000000000000000000", activity.achievements);
		FruitGardenGame game = activity.game;
		Host.fillBoard(game);
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 3;
		Host.tick(game, 14);
		// The stored 498 strawberries plus these 3 make 501.
		assertEquals(100, Host.get(game, "score"));
		// 501 strawberries reach the first strawberry achievement.
		assertEquals('1', activity.achievements.charAt(6));
		// Score 800 at normal difficulty, index 1, is meant to become the arcade best of 800,
		// while the time-attack best at index 2 must keep its 400.
		Host.set(game, "score", 800);
		Host.tick(game, 1);
		game.gameOver = true;
		// The menu button calls gameOver, which commits every record.
		Host.touch(activity.findViewById(R.id.game_area), MotionEvent.ACTION_DOWN, 365 / 1.5f, 625 / 1.5f);
		Host.idle();
		assertEquals(800, prefs.getInt("arcade_best_1", 0));
		assertEquals(400, prefs.getInt("timeAttack_best_2", 0));
		assertEquals(501, prefs.getInt("fruit_move_total_num_2", 0));
		assertEquals("00000010000000000000000", prefs.getString("_achievements", null));

		// The best scores and achievements screens show what the game saved.
		Activity scores = Host.follow(Host.start(Host.next(activity)).get(), R.id.score);
		Canvas canvas = new Canvas();
		((ViewGroup) scores.findViewById(R.id.ScoreActivcityArea)).getChildAt(0).draw(canvas);
		assertEquals("800", Host.texts(canvas).get(1));
		ListView cups = ((ListActivity) Host.follow(Host.launch(), R.id.cup)).getListView();
		// Row 6 is the 500 strawberry step, now marked achieved; row 7 is the next step and shows
		// the saved count of 501.
		View row = cups.getAdapter().getView(6, null, cups);
		assertEquals(R.drawable.achieved, shadowOf(((ImageView) row.findViewById(R.id.img)).getBackground()).getCreatedFromResId());
		assertEquals("Harvest 5000 strawberrys\nYou have 501 now.", ((TextView) cups.getAdapter().getView(7, null, cups)
				.findViewById(R.id.info)).getText().toString());
	}
}
