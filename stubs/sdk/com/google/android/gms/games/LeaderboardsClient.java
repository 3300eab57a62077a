/* Stand-in for Play Games' LeaderboardsClient: submitted scores are kept in memory (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    private static final Map<String, Long> SCORES = new ConcurrentHashMap<String, Long>();
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * timeSpan and collection are ignored in this stub, unlike Play Games, which uses them to
     * select the score.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Long score = SCORES.get(leaderboardId + "/" + account.getId());
        return Task.success(new AnnotatedData<LeaderboardScore>(score == null ? null : new LeaderboardScore(score)));
    }

    /**
     * Overwrites any earlier score, unlike Play Games, which keeps the player's best.
     */
    public void submitScore(String leaderboardId, long score) {
        SCORES.put(leaderboardId + "/" + account.getId(), score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.success(new Intent(ACTION_LEADERBOARDS));
    }
}
