/*
 * Routes game messages by their what code to the activity. A recommend message may show the
 * recommend area, and the other two messages end or restart the game.
 */
package com.IxraRex.game.FruitGarden;

import android.os.Handler;
import android.os.Message;

final class GameMessageHandler extends Handler {
	final GameActivity activity;

	GameMessageHandler(GameActivity gameActivity) {
		activity = gameActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.msg_show_recommend:
		{
			activity.recommendCount = activity.getRecommendNum();
			// Shows the area with chance 1/recommendCount, for example 1 in 4 for a count of 4.
			// The count must be positive or nextInt throws.
			int isShow = activity.random.nextInt(activity.recommendCount);
			if (isShow == 0) {
				activity.showRecommendArea();
			}
			break;
		}
		case R.id.msg_game_over:
		{
			activity.gameOver();
			break;
		}
		case R.id.msg_game_restart:
		{
			activity.gameStart();
			break;
		}
		}

	}
}
