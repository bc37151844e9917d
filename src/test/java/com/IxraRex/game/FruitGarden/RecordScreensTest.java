/*
 * Seeds the BestScore preferences, opens the score and achievement screens from the cover, and
 * checks what they show. The scores test draws the score view onto a bitmap canvas and compares
 * the drawn texts in order. The achievements test builds chosen list rows through the adapter and
 * compares each row's icon resource and text.
 */
package com.IxraRex.game.FruitGarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.IxraRex.game.FruitGarden.Achievements.AchievementActivity;
import com.google.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The best scores and the achievements screens show what the preferences hold. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

	@Test
	public void bestScoresShowEachModeAndDifficulty() {
		// commit() writes synchronously, so the values are stored before the screen that reads
		// them starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("BestScore", Context.MODE_PRIVATE).edit()
				.putInt("arcade_best_0", 11).putInt("arcade_best_1", 12).putInt("arcade_best_2", 13)
				.putInt("timeAttack_best_0", 21).putInt("timeAttack_best_1", 22).putInt("timeAttack_best_2", 23)
				.commit();
		Activity activity = Host.follow(Host.launch(), R.id.score);
		ViewGroup area = (ViewGroup) activity.findViewById(R.id.ScoreActivcityArea);
		// The scores are drawn rather than held in widgets, so they are read off a canvas; they
		// come out in draw order, the three arcade values and then the three time attack values.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		area.getChildAt(0).draw(canvas);
		assertEquals(List.of("11", "12", "13", "21", "22", "23"), Host.texts(canvas));
		// The ad slot's first child is expected to be an AdView.
		assertTrue(((ViewGroup) activity.findViewById(R.id.scorea)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void achievementsShowIconsAndHarvests() {
		// _achievements has 23 characters, as many as the list rows; rows 3, 7 and 14, checked as
		// achieved, sit where it has a '1', and the other checked rows sit where it has a '0'.
		RuntimeEnvironment.getApplication().getSharedPreferences("BestScore", Context.MODE_PRIVATE).edit()
				.putInt("fruit_move_total_num_0", 499).putInt("fruit_move_total_num_1", 500)
				.putInt("fruit_move_total_num_2", 5000).putInt("fruit_move_total_num_4", 50000)
				.putString("_achievements", "00010011000011100000000").commit();
		AchievementActivity activity = (AchievementActivity) Host.follow(Host.launch(), R.id.cup);
		ListView list = activity.getListView();
		assertEquals(23, list.getAdapter().getCount());
		// Row 0 shows the 499 stored under fruit_move_total_num_0, row 5 the 500 under _1 and row
		// 14 the 50000 under _4; row 17's count, never stored, shows as 0, while achieved rows 3
		// and 7 expect no count line.
		assertRow(list, 0, R.drawable.unachieved, "Harvest 500 bananas\nYou have 499 now.");
		assertRow(list, 3, R.drawable.achieved, "Harvest 500 oranges");
		assertRow(list, 5, R.drawable.unachieved, "Harvest 50000 oranges\nYou have 500 now.");
		assertRow(list, 7, R.drawable.achieved, "Harvest 5000 strawberrys");
		assertRow(list, 14, R.drawable.achieved, "Harvest 50000 grapes\nYou have 50000 now.");
		assertRow(list, 17, R.drawable.unachieved, "Harvest 50000 watermelons\nYou have 0 now.");
		assertRow(list, 22, R.drawable.unachieved, "5 or more combos in any mode");
	}

	/**
	 * Asks the adapter for a fresh row with no view to reuse, then checks the resource its icon
	 * background was created from, through Robolectric's shadow, and the info text.
	 */
	private static void assertRow(ListView list, int position, int icon, String info) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.img)).getBackground()).getCreatedFromResId());
		assertEquals(info, ((TextView) row.findViewById(R.id.info)).getText().toString());
	}
}
