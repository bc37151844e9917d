/*
 * Shows the stored best scores. onCreate loads three arcade and three time-attack scores from the
 * private BestScore preferences and measures the display. It then adds a ScoreView that draws
 * them, plus an ad banner. The scores and displayMetrics must be filled before the view is
 * created, since ScoreView reads them directly when drawing. Back switches to the cover screen,
 * and resume and pause are reported to the tracker.
 */
package com.IxraRex.game.FruitGarden;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.albedor.core.util.ActivitySetup;
import com.gamelib.common.tracking.ActivityTracker;
import com.gamelib.common.util.ActivitySwitcher;

public class ScoreActivity extends Activity {
	private ScoreView scoreView;
	private AdBanner adBanner = new AdBanner();
	public int[] arcadeBestScores = new int[3];
	public int[] timeAttackBestScores = new int[3];
	public DisplayMetrics displayMetrics;
	private LinearLayout scoreContainer;

	private void loadBestScores() {
		SharedPreferences sharedPreferences = getSharedPreferences("BestScore", Context.MODE_PRIVATE);
		for (int i = 0; i < arcadeBestScores.length; i++) {
			// Missing keys read as 0, so scores never saved show as zeros. Keys run from
			// arcade_best_0 to arcade_best_2.
			arcadeBestScores[i] = sharedPreferences.getInt("arcade_best_" + i, 0);
		}
		for (int i = 0; i < timeAttackBestScores.length; i++) {
			timeAttackBestScores[i] = sharedPreferences.getInt("timeAttack_best_" + i, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitySetup.setup(this);
		setContentView(R.layout.score);
		scoreContainer = (LinearLayout) findViewById(R.id.ScoreActivcityArea);
		displayMetrics = new DisplayMetrics();
		// Real pixel size, which ScoreView uses to scale its fixed layout coordinates.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		loadBestScores();
		scoreView = new ScoreView(this);
		scoreContainer.addView(scoreView);
		adBanner.showBanner(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回按钮
			ActivitySwitcher.switchTo(this, CoverActivity.class, -1);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}

	public void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}
}
