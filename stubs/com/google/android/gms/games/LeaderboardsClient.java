// Stand-in for the Play Games leaderboards (play-services-games, not served). It is reached only with a signed-in
// account, which the sign-in stand-in never gives: there is no leaderboard service to send a score to or open.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    /**
     * Drops the score; the real client sends it.
     */
    public void submitScore(String leaderboardId, long score) {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forException(new IllegalStateException("No leaderboard service"));
    }
}
