package com.IxraRex.game.FruitGarden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.IxraRex.game.FruitGarden.Achievements.AchievementActivity;
import com.albedor.core.config.AppInitializer;
import com.albedor.core.config.ScreenConfig;
import com.gamelib.common.util.ActivitySwitcher;

/**
 * The launcher screen: chooses the mode (ScreenConfig.arcadeMode), starts a game at a
 * difficulty, and opens the best scores and the achievements. Its buttons call onClick from the
 * layout.
 */
public class CoverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init(this);
		setContentView(R.layout.cover);
		showMode();
	}

	/**
	 * The chosen mode's button shows selected.
	 */
	private void showMode() {
		findViewById(R.id.arcade).setSelected(ScreenConfig.arcadeMode);
		findViewById(R.id.time_attack).setSelected(!ScreenConfig.arcadeMode);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.arcade:
			ScreenConfig.arcadeMode = true;
			showMode();
			break;
		case R.id.time_attack:
			ScreenConfig.arcadeMode = false;
			showMode();
			break;
		case R.id.easy:
			startGame(0);
			break;
		case R.id.normal:
			startGame(1);
			break;
		case R.id.hard:
			startGame(2);
			break;
		case R.id.score:
			ActivitySwitcher.switchTo(this, ScoreActivity.class, -1);
			finish();
			break;
		case R.id.cup:
			ActivitySwitcher.switchTo(this, AchievementActivity.class, -1);
			finish();
			break;
		}
	}

	private void startGame(int difficulty) {
		startActivity(new Intent(this, GameActivity.class).putExtra(GameActivity.DIFFICULTY, difficulty));
		finish();
	}
}
