// Stand-in for OpenFeint's dashboard (no OpenFeint server here): opening a leaderboard logs the
// scores that it holds.
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.resource.Leaderboard;

public class Dashboard {

	public static void openLeaderboard(String leaderboardID) {
		Log.i("Dashboard", "Leaderboard " + leaderboardID + ": " + Leaderboard.scores(leaderboardID));
	}
}
