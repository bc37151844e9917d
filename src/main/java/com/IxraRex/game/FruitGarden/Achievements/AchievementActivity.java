/*
 * Shows the achievement list. It reads each fruit's harvest total, the best combo count and a
 * per-achievement flag string from the "BestScore" preferences, then hands them to an adapter that
 * reads these public fields while it builds rows. The back key returns to the cover screen, and
 * pauses and resumes are reported to a tracker.
 */
package com.IxraRex.game.FruitGarden.Achievements;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.IxraRex.game.FruitGarden.CoverActivity;
import com.gamelib.common.tracking.ActivityTracker;
import com.gamelib.common.util.ActivitySwitcher;

public class AchievementActivity extends ListActivity {

	public int[] fruitCounts = new int[6];
	public int maxCombos = 0;
	public String achievements;
	private AchievementAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取各水果收获数、最大连击数与已经达成的成就状态.
		SharedPreferences prefs = getSharedPreferences("BestScore", MODE_PRIVATE);
		for (int i = 0; i < fruitCounts.length; i++) {
			fruitCounts[i] = prefs.getInt("fruit_move_total_num_" + i, 0);
		}
		maxCombos = prefs.getInt("_maxComobs", 0);
		// Each character flags one list row, with '1' meaning achieved; the default string of '0's
		// shows every row as not yet achieved.
		achievements = prefs.getString("_achievements", "00000000000000000000000");

		adapter = new AchievementAdapter(this);
		this.setListAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivitySwitcher.switchTo(this, CoverActivity.class, 0);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}
}
