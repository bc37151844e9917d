// Stand-in for OpenFeint's leaderboard (no OpenFeint server here): a board by id, holding the
// scores submitted to it in this process.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {
	private static final Map<String, List<Long>> boards = new HashMap<String, List<Long>>();

	public final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}

	/** The scores submitted to this board, oldest first. */
	public static synchronized List<Long> scores(String resourceID) {
		List<Long> scores = boards.get(resourceID);
		if (scores == null) {
			scores = new ArrayList<Long>();
			boards.put(resourceID, scores);
		}
		return scores;
	}
}
