/* Stand-in for Play Games' PlayersClient: the current player is the signed-in account (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return account != null ? Task.success(new Player(account.getId(), account.getDisplayName()))
                : Task.<Player>failure(new IllegalStateException("not signed in"));
    }
}
