package com.IxraRex.game.FruitGarden;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxraRex.game.basic.sound.BasicGameView;
import com.albedor.core.util.ActivitySetup;
import com.gamelib.common.util.ActivitySwitcher;

import java.util.Random;

/**
 * The game screen: keeps the records that a game reads and raises, runs one FruitGardenGame at a
 * time on the BasicGameView, and shows the recommend area at game over.
 */
public class GameActivity extends Activity {
	/** The intent extra with the difficulty, 0 to 2. */
	public static final String DIFFICULTY = "difficulty";

	public int recommendCount;
	public Random random = new Random();
	public String achievements;
	public int[] fruitMoveTotals = new int[6];
	public int[] arcadeBestScores = new int[3];
	public int[] timeAttackBestScores = new int[3];
	FruitGardenGame game;
	RecommendationLoader recommendationLoader = new RecommendationLoader();
	private GameMessageHandler handler;
	private BasicGameView gameView;
	private View recommendArea;
	private int difficulty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitySetup.setup(this);
		setContentView(R.layout.game);
		SharedPreferences prefs = getSharedPreferences("BestScore", MODE_PRIVATE);
		for (int i = 0; i < arcadeBestScores.length; i++) {
			arcadeBestScores[i] = prefs.getInt("arcade_best_" + i, 0);
			timeAttackBestScores[i] = prefs.getInt("timeAttack_best_" + i, 0);
		}
		for (int i = 0; i < fruitMoveTotals.length; i++) {
			fruitMoveTotals[i] = prefs.getInt("fruit_move_total_num_" + i, 0);
		}
		achievements = prefs.getString("_achievements", "00000000000000000000000");
		difficulty = getIntent().getIntExtra(DIFFICULTY, 0);
		handler = new GameMessageHandler(this);
		recommendArea = findViewById(R.id.recommend);
		gameView = (BasicGameView) findViewById(R.id.game_area);
		gameView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				game.onTouch(event);
				return true;
			}
		});
		recommendationLoader.fetchRecommendation();
		gameStart();
	}

	/**
	 * Starts a fresh game on the view; a game already running is stopped first.
	 */
	public void gameStart() {
		if (game != null) {
			stopGame();
		}
		game = new FruitGardenGame(this, handler, 120, difficulty);
		gameView.bindCalcDrawable(game);
		game.startGame();
	}

	private void stopGame() {
		if (game.timer != null) {
			game.timer.cancel();
		}
		game.stopBackgroundMusic();
	}

	/**
	 * Saves the records and goes back to the cover.
	 */
	public void gameOver() {
		SharedPreferences.Editor editor = getSharedPreferences("BestScore", MODE_PRIVATE).edit();
		for (int i = 0; i < arcadeBestScores.length; i++) {
			editor.putInt("arcade_best_" + i, arcadeBestScores[i]);
			editor.putInt("timeAttack_best_" + i, timeAttackBestScores[i]);
		}
		for (int i = 0; i < fruitMoveTotals.length; i++) {
			editor.putInt("fruit_move_total_num_" + i, fruitMoveTotals[i]);
		}
		editor.putString("_achievements", achievements);
		editor.commit();
		stopGame();
		ActivitySwitcher.switchTo(this, CoverActivity.class, -1);
		finish();
	}

	/**
	 * The recommend area shows at one game over in this many.
	 */
	public int getRecommendNum() {
		return 1;
	}

	/**
	 * Shows the fetched recommendation, if any, and locks the game-over buttons until it is
	 * cancelled.
	 */
	public void showRecommendArea() {
		if (!RecommendationLoader.showRecommend) {
			return;
		}
		((ImageView) findViewById(R.id.r_icon)).setImageDrawable(RecommendationLoader.recommendIcon);
		((TextView) findViewById(R.id.r_title)).setText(RecommendationLoader.recommendTitle);
		((TextView) findViewById(R.id.r_desc)).setText(RecommendationLoader.recommendDescription);
		recommendArea.setVisibility(View.VISIBLE);
		game.menuLocked = true;
	}

	/** r_download, from the layout. */
	public void onRecommendDownload(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RecommendationLoader.recommendLink)));
	}

	/** r_cancel, from the layout. */
	public void onRecommendCancel(View view) {
		recommendArea.setVisibility(View.GONE);
		game.menuLocked = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		game.pause();
		game.stopBackgroundMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.resume();
		game.startBackgroundMusic();
	}
}
