package com.IxraRex.game.FruitGarden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules: runs, chains, harvest steps, drag limits. */
@RunWith(RobolectricTestRunner.class)
public class FruitGardenGameTest {
	private GameActivity activity;

	@After
	public void stopGame() {
		Host.stopClock(activity);
	}

	private FruitGardenGame arcadeGame() {
		activity = Host.game(R.id.arcade, R.id.hard);
		Host.fillBoard(activity.game);
		return activity.game;
	}

	@Test
	public void runsOfFourAndFiveScoreDoubleAndFourfold() throws Exception {
		FruitGardenGame game = arcadeGame();
		// Middle row 2 3 4 1 2: columns 1 to 4 made 5 gives a run of four.
		game.grid[1][5] = game.grid[2][5] = game.grid[3][5] = game.grid[4][5] = 5;
		Host.tick(game, 14);
		assertEquals(200, Host.get(game, "score"));
		assertEquals(4, ((int[]) Host.get(game, "groupScores"))[4]);

		Host.fillBoard(game);
		for (int c = 0; c < 5; c++) {
			game.grid[c][5] = 6;
		}
		Host.set(game, "comboMultiplier", 1);
		Host.tick(game, 14);
		assertEquals(600, Host.get(game, "score"));
		assertEquals(5, ((int[]) Host.get(game, "groupScores"))[5]);
	}

	@Test
	public void chainedMatchesMultiplyAndUnlockTheComboAchievement() throws Exception {
		FruitGardenGame game = arcadeGame();
		// Columns 0 to 2 match in the middle row; the fruits above them (row 4) match again when
		// they move down.
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 3;
		game.grid[0][4] = game.grid[1][4] = game.grid[2][4] = 2;
		Host.tick(game, 26);
		assertEquals(100 + 400, Host.get(game, "score"));
		assertEquals('1', activity.achievements.charAt(18));

		// From a multiplier of 256 on, a match is worth 100000.
		Host.fillBoard(game);
		game.grid[2][5] = game.grid[3][5] = game.grid[4][5] = 4;
		Host.set(game, "comboMultiplier", 256);
		Host.tick(game, 14);
		assertEquals(100500, Host.get(game, "score"));
	}

	@Test
	public void refillsLandInTheFreeCellsOnceEach() throws Exception {
		FruitGardenGame game = arcadeGame();
		// Each new fruit is one kind on from the last, so the refilled middle row makes no run.
		Host.set(game, "random", new Random() {
			private int next;

			public int nextInt(int bound) {
				return next++ % bound;
			}
		});
		// Columns 0 and 1 hold only their middle fruit; column 2 is filled up from row 0.
		for (int r = 0; r < 11; r++) {
			game.grid[0][r] = game.grid[1][r] = 0;
		}
		game.grid[2][0] = game.grid[2][1] = game.grid[2][2] = 1;
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 4;
		game.stackHeights[0][0] = game.stackHeights[0][1] = game.stackHeights[1][0] = game.stackHeights[1][1] = 5;
		game.stackHeights[0][2] = 0;
		int score = 0;
		for (int i = 0; i < 30 && score == 0; i++) {
			Host.tick(game, 1);
			score = (Integer) Host.get(game, "score");
		}
		// The collapse left row 0 of column 2 free: the fruit dropped there lands on its fourth step.
		Host.tick(game, 3);
		assertEquals(0, game.stackHeights[0][2]);
		assertTrue(game.grid[2][0] != 0);
		// The two fruits that rise into the empty middle cells land on the same step, each once.
		Host.tick(game, 4);
		assertEquals(5, game.stackHeights[1][0]);
		assertEquals(5, game.stackHeights[1][1]);
		assertEquals(0, game.grid[1][6]);
	}

	@Test
	public void harvestStepsUnlockAtFiveHundredFiveThousandAndFiftyThousand() throws Exception {
		FruitGardenGame game = arcadeGame();
		activity.fruitMoveTotals[2] = 4997;
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 3;
		Host.tick(game, 1);
		assertEquals("00000011000000000000000", activity.achievements);
		assertTrue((Boolean) Host.get(game, "achievementShown"));

		Host.tick(game, 13);
		Host.fillBoard(game);
		activity.fruitMoveTotals[2] = 49997;
		game.grid[0][5] = game.grid[1][5] = game.grid[2][5] = 3;
		Host.tick(game, 1);
		assertEquals("00000011100000000000000", activity.achievements);
	}

	@Test
	public void columnDragStopsWhereTheColumnStillCoversTheMiddleRow() {
		FruitGardenGame game = arcadeGame();
		View view = activity.findViewById(R.id.game_area);
		int[] before = game.grid[4].clone();
		// Column 4 is drawn at the left (board x 67-139); dragged up ten rows, it moves two.
		Host.touch(view, MotionEvent.ACTION_DOWN, 100 / 1.5f, 700 / 1.67f);
		Host.touch(view, MotionEvent.ACTION_MOVE, 100 / 1.5f, 110 / 1.67f);
		Host.touch(view, MotionEvent.ACTION_UP, 100 / 1.5f, 110 / 1.67f);
		assertEquals(1, game.stackHeights[0][4]);
		assertEquals(5, game.stackHeights[1][4]);
		int[] after = game.grid[4];
		assertArrayEquals(new int[] { before[3], before[4], before[5], before[6], before[7] }, new int[] { after[1], after[2],
				after[3], after[4], after[5] });
		assertEquals(0, after[6]);
	}
}
