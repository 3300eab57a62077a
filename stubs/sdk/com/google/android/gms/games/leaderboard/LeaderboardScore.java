/* Stand-in for Play Games' LeaderboardScore (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rawScore;

    public LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
