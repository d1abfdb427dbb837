// Stand-in for the games service's leaderboards, which no registry here serves: it keeps the
// scores it was given, by leaderboard id, for as long as the process runs.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	private static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	public static synchronized void submitScore(String leaderboardId, long score) {
		if (!scores.containsKey(leaderboardId)) {
			scores.put(leaderboardId, new ArrayList<Long>());
		}
		scores.get(leaderboardId).add(score);
	}

	public static synchronized List<Long> getScores(String leaderboardId) {
		List<Long> list = scores.get(leaderboardId);
		return list == null ? new ArrayList<Long>() : new ArrayList<Long>(list);
	}
}
