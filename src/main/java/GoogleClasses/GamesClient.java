/*
 * Wraps the sign-in and leaderboard clients, both rebuilt from the activity on each use. Every
 * sign-in outcome, silent or through the sign-in screen, goes through onSignIn, which stores the
 * account, submits the high chips score and fetches the leaderboard screen. getSignInIntent and
 * startActivityForResult work as a pair: the intent returned decides the request code, by identity
 * with the stored leaderboard intent.
 */
package GoogleClasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;

import utility.GamePreferences;

/**
 * The Play Games sign-in and the high-chips leaderboard for one activity. Sign-in results and
 * the closed leaderboard come back to the activity's onActivityResult under SIGN_IN_REQUEST and
 * LEADERBOARD_REQUEST, which hands them to handleResult.
 */
public class GamesClient {
    /**
     * handleResult treats any code other than SIGN_IN_REQUEST as a return from the leaderboard.
     */
    static final int SIGN_IN_REQUEST = 1000;
    static final int LEADERBOARD_REQUEST = 1004;
    static final String LEADERBOARD_ID = "high_chips";

    private final Activity activity;
    private GoogleSignInAccount account;
    /** The leaderboard screen, fetched once signed in. */
    private Intent leaderboardIntent;

    public GamesClient(Activity activity) {
        this.activity = activity;
    }

    public boolean isSignedIn() {
        return account != null;
    }

    /** Signed in, the leaderboard screen once it is known; otherwise the sign-in screen. */
    public Intent getSignInIntent() {
        // Until the leaderboard intent arrives, even a signed-in user gets the sign-in screen.
        return isSignedIn() && leaderboardIntent != null ? leaderboardIntent : signInClient().getSignInIntent();
    }

    public void startActivityForResult(Intent intent) {
        try {
            // Compared by reference, so only the exact intent stored by onSignIn goes out as a
            // leaderboard request.
            activity.startActivityForResult(intent, intent == leaderboardIntent ? LEADERBOARD_REQUEST : SIGN_IN_REQUEST);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** silent: only an account already signed in is taken; otherwise the sign-in screen opens. */
    public void connect(boolean silent) {
        if (silent) {
            signInClient().silentSignIn().addOnCompleteListener(this::onSignIn);
        } else {
            startActivityForResult(signInClient().getSignInIntent());
        }
    }

    public void handleResult(Intent data, int requestCode) {
        if (requestCode == SIGN_IN_REQUEST) {
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this::onSignIn);
        } else {
            // Back from the leaderboard, where the user may have signed out.
            connect(true);
        }
    }

    /** Sends the best chips so far to the leaderboard, when signed in. */
    public void refreshStatus() {
        if (account != null) {
            leaderboards().submitScore(LEADERBOARD_ID, GamePreferences.getHighChips());
        }
    }

    private void onSignIn(Task<GoogleSignInAccount> task) {
        // A failed task clears the account, so isSignedIn turns false, for example when a silent
        // sign-in finds no account.
        account = task.isSuccessful() ? task.getResult() : null;
        // Cleared first so an old leaderboard intent is not returned while the new one is fetched.
        leaderboardIntent = null;
        if (account != null) {
            // The score is sent on every sign-in, not only when a new best is reached.
            refreshStatus();
            leaderboards().getLeaderboardIntent(LEADERBOARD_ID).addOnSuccessListener(intent -> leaderboardIntent = intent);
        }
    }

    private GoogleSignInClient signInClient() {
        return GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    private LeaderboardsClient leaderboards() {
        return Games.getLeaderboardsClient(activity, account);
    }
}
