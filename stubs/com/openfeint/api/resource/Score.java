// Stand-in for OpenFeint's score (no OpenFeint server here): submitting keeps the score on the
// board in this process.
package com.openfeint.api.resource;

public class Score {
	public final long score;

	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		Leaderboard.scores(leaderboard.resourceID).add(score);
		cb.onSuccess(true);
	}

	public interface SubmitToCB {
		void onSuccess(boolean success);

		void onFailure(String exceptionMessage);
	}
}
