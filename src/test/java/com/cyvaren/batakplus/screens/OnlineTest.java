/*
 * Runs the whole app under Robolectric through TableDriver and Phone to check its online paths:
 * login at start, score upload with its offline queue, the top-25 panel, Facebook and Google
 * sign-in, avatar downloads, banner fallback, the review prompt and the news screen. Tests change
 * the GameServer's online flag, broken answer and app version through table.phone.server, and
 * tearDown resets them on GameServer.shared() and quits the phone. Login, uploads and dialogs
 * finish on other threads, so most checks poll with waitFor, and screen state is read through
 * onGl.
 */
package com.cyvaren.batakplus.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.BatakGame.AuthType;
import com.cyvaren.batakplus.R;
import com.cyvaren.batakplus.phone.GameServer;
import com.cyvaren.batakplus.phone.Phone;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The online jobs through the phone and the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Set by each test that starts the app so tearDown can quit its phone; it stays null if a test
     * fails before TableDriver.start returns.
     */
    private TableDriver table;

    /**
     * Puts the server back online, with well-formed answers and app version 29, because later
     * tests assume these values unless they set them; a test that raises appVersion expects an
     * update dialog.
     */
    @After
    public void tearDown() {
        GameServer server = GameServer.shared();
        server.setOnline(true);
        server.brokenAnswer = null;
        server.appVersion = 29;
        if (table != null) {
            table.phone.quit();
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so this reads the same stores the app writes, such as
     * "Login" with its user_id.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Starts with a stored fast game and waits for the start's login. */
    private TableDriver startLoggedIn() {
        // Login runs by itself during the start, so the token can appear some time after the table
        // shows.
        table = TableDriver.start(1);
        assertTrue("logged in", table.phone.waitFor(5, () -> BatakGame.login.getToken() != null));
        return table;
    }

    /** Ends a game that the user won with total (RoundScreenTask sends twice that) and waits for the sending. */
    private void winGame(int total) {
        // Records the server's request count so that the wait below ends as soon as the upload
        // reaches the server.
        int before = table.phone.server.requests;
        table.phone.onGl(() -> {
            GameScreen screen = table.screen();
            screen.bottomHand.setTotalScore(total);
            // Runs the round-end task directly on the GL thread with the screen's current
            // actionToken; with total 20 the server later holds 40.
            new RoundScreenTask(screen, screen.actionToken, 1).run();
            return null;
        });
        // The result is not asserted, because offline tests expect no upload to land; in that case
        // the call only costs the 3 seconds, or ends early if the token is gone.
        table.phone.waitFor(3, () -> table.phone.server.requests > before || BatakGame.login.getToken() == null);
        // Backs out of the result screen and lets the UI settle before the next step.
        table.phone.back();
        table.phone.waitSeconds(0.3f);
    }

    /** Scores queued for userId; read on the GL thread. */
    private int queued(String userId) {
        // Counts the entries in the stored upload queue for that user.
        return table.screen().settingsStore.loadScores(userId).length();
    }

    private String started() {
        // Robolectric records every started activity, and getNextStartedActivity consumes the
        // oldest, so each call returns the next one or null.
        Intent intent = shadowOf(table.phone.activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void loginAtStartStoresTheSessionAndReportsAnUpdate() {
        startLoggedIn();
        String userId = prefs("Login").getString("user_id", null);
        // The token the app holds must be the one the server issued for the stored user id.
        assertEquals(table.phone.server.users.get(userId).token, BatakGame.login.getToken());
        int users = table.phone.server.users.size();

        // A server version above the phone's makes the next start show the update dialog.
        table.phone.server.appVersion = 30;
        table.phone.restart();
        assertTrue(table.phone.waitFor(6, () -> table.screen() != null && BatakGame.login.getToken() != null));
        // An unchanged user count shows the restart logged the stored user in again instead of
        // registering a new one.
        assertEquals("the stored user logs in again", users, table.phone.server.users.size());
        assertEquals(userId, BatakGame.login.getUserId());
        // The dialog opens after login, so the test waits a little before reading it.
        table.phone.waitSeconds(0.5f);
        assertEquals("Uygulama Güncelleme", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void unknownUserIsRefusedAndTheGamePlaysWithoutTheServer() {
        // Stores a user id the server has no record of, marked as checked, before the app starts.
        prefs("Login").edit().putString("user_id", "no-such-user").putBoolean("user_check", true).commit();
        // Read before the start, because the login request is sent during the start.
        int before = GameServer.shared().requests;
        table = TableDriver.start(1);
        assertTrue(table.phone.waitFor(5, () -> table.phone.server.requests > before));
        table.phone.waitSeconds(0.5f);
        assertNull("no session for an unknown user", BatakGame.login.getToken());

        // With the server offline, a restart must still reach the table and let cards be played.
        table.phone.server.setOnline(false);
        table.phone.restart();
        assertTrue(table.phone.waitFor(6, () -> table.screen() != null));
        table.playUntil("maca", () -> table.screen().allCards.size() >= 1);
    }

    @Test
    public void wonScoreIsSentAndLeavesTheQueue() {
        startLoggedIn();
        String userId = BatakGame.login.getUserId();
        winGame(20);
        // The server total reaching 40 together with an empty queue shows that the upload was
        // accepted and then removed from the queue.
        assertTrue(table.phone.waitFor(3, () -> table.phone.server.users.get(userId).total == 40 && queued(userId) == 0));
        // The stored login keeps the total the server returned.
        assertEquals(Long.valueOf(40), table.phone.onGl(() -> table.screen().settingsStore.loadLogin().getScore()));
    }

    @Test
    public void scoresMadeOfflineAreResentAfterTheNextLogin() {
        startLoggedIn();
        String userId = BatakGame.login.getUserId();
        // While offline, each win stays queued, so two wins make two entries.
        table.phone.server.setOnline(false);
        winGame(20);
        winGame(5);
        assertEquals(2, (int) table.phone.onGl(() -> queued(userId)));

        table.phone.server.setOnline(true);
        table.phone.restart();
        // After the restart, login resends the queue: 2×20 + 2×5 gives 50 on the server.
        assertTrue(table.phone.waitFor(6, () -> table.screen() != null && queued(userId) == 0));
        assertEquals(50, table.phone.server.users.get(userId).total);
    }

    @Test
    public void refusedOrBrokenAnswersKeepTheScoreQueued() {
        startLoggedIn();
        String userId = BatakGame.login.getUserId();
        // An answer in the wrong format must leave the score queued.
        table.phone.server.brokenAnswer = "<html>bad gateway</html>";
        winGame(20);
        assertEquals(1, (int) table.phone.onGl(() -> queued(userId)));
        table.phone.server.brokenAnswer = null;
        table.phone.onGl(() -> {
            // A token the server does not accept makes the second upload fail too, so both scores
            // stay queued and the server total remains 0.
            BatakGame.login.setToken("stale");
            return null;
        });
        winGame(5);
        table.phone.waitSeconds(0.5f);
        assertEquals(2, (int) table.phone.onGl(() -> queued(userId)));
        assertEquals(0, table.phone.server.users.get(userId).total);
    }

    /**
     * The panel counts as loaded once a ScrollPane, its list, is on the dialog stage.
     */
    private boolean top25Loaded() {
        GameScreen screen = table.screen();
        if (screen.dialogStage == null) {
            return false;
        }
        for (Actor actor : screen.dialogStage.getActors()) {
            if (actor instanceof ScrollPane) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reaches the ad banner as the second child of the content view's first child, so the layout
     * order decides what this returns.
     */
    private View banner() {
        ViewGroup root = (ViewGroup) table.phone.activity.findViewById(android.R.id.content);
        return ((ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void top25PanelListsTheBestAndCloses() {
        startLoggedIn();
        // Adds a user with a total large enough to top the list; nanoTime keeps the id unique on
        // the shared server.
        GameServer.User best = new GameServer.User();
        best.id = "best-" + System.nanoTime();
        best.name = "Usta Oyuncu";
        best.token = "t";
        best.total = 1234567890L;
        table.phone.server.users.put(best.id, best);

        assertTrue(table.phone.tap("top25"));
        assertTrue(table.phone.waitFor(3, this::top25Loaded));
        String shown = table.phone.show();
        assertTrue(shown, shown.contains("Label 1.234.567.890") && shown.contains("Label Usta") && shown.contains("Image first1"));
        assertTrue(shown, shown.contains("Label Facebook ile giriş yaparak") || shown.contains("Sıradasınız"));
        // The banner hides while the panel is open and shows again once it closes.
        assertEquals(View.GONE, banner().getVisibility());

        // Each of the three ways out (GERİ, close and system back) must clear dialogStage; the
        // final skor tap shows the table is not left locked.
        assertTrue(table.phone.tap("GERİ"));
        assertTrue(table.phone.waitFor(1, () -> table.screen().dialogStage == null && !table.screen().locked));
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(table.phone.tap("top25"));
        assertTrue(table.phone.waitFor(3, this::top25Loaded));
        assertTrue(table.phone.tap("close"));
        assertTrue(table.phone.waitFor(1, () -> table.screen().dialogStage == null));
        assertTrue(table.phone.tap("top25"));
        assertTrue(table.phone.waitFor(3, this::top25Loaded));
        table.phone.back();
        assertTrue(table.phone.waitFor(1, () -> table.screen().dialogStage == null));
        assertTrue("the table takes taps again", table.phone.tap("skor"));
    }

    @Test
    public void facebookSignInLoadsTheAvatarSignsInAgainAndSignsOut() {
        startLoggedIn();
        // A fresh id for each run, so the server sees a new account.
        String facebookId = "fb" + System.nanoTime();
        assertTrue(table.phone.tap("top25"));
        assertTrue(table.phone.waitFor(3, this::top25Loaded));
        assertTrue(table.phone.tap("Giriş Yap"));
        assertTrue(table.phone.waitFor(1, () -> table.phone.pendingScreen() != null));
        assertEquals(LoginManager.ACTION_LOGIN, table.phone.pendingScreen());
        // Called with no arguments, answer cancels the pending login screen.
        table.phone.answer();
        table.phone.waitSeconds(0.5f);
        assertEquals("a cancelled login changes nothing", AuthType.Disable, BatakGame.login.getAutoSignin());

        assertTrue(table.phone.tap("Giriş Yap"));
        assertTrue(table.phone.waitFor(1, () -> table.phone.pendingScreen() != null));
        // Answers with an id, a name and an email, as a successful login does.
        table.phone.answer(facebookId, "Ayşe", "ayse@example.com");
        assertTrue(table.phone.waitFor(3, () -> BatakGame.login.getAutoSignin() == AuthType.Facebook && facebookId.equals(BatakGame.login.getAuthId())));
        // The avatar counts as loaded once textureCache holds a texture under the Facebook id.
        assertTrue("the avatar is downloaded", table.phone.waitFor(5, () -> table.screen().textureCache.containsKey(facebookId)));
        assertTrue(table.phone.show().contains("Label Çıkış Yap"));
        int users = table.phone.server.users.size();

        // On restart the stored Facebook sign-in is used again and maps to the same server user,
        // so the user count does not grow.
        table.phone.restart();
        assertTrue("signed in again by itself", table.phone.waitFor(6, () -> table.screen() != null
                && BatakGame.login.getAutoSignin() == AuthType.Facebook && BatakGame.login.getToken() != null));
        assertEquals(users, table.phone.server.users.size());

        assertTrue(table.phone.tap("top25"));
        assertTrue(table.phone.waitFor(3, this::top25Loaded));
        assertTrue(table.phone.tap("Çıkış Yap"));
        // Signing out clears the SDK's current AccessToken and turns auto sign-in off.
        assertTrue(table.phone.waitFor(3, () -> AccessToken.getCurrentAccessToken() == null && BatakGame.login.getAutoSignin() == AuthType.Disable));
    }

    @Test
    public void anAvatarLargerThanTheBufferIsDroppedAndItsDownloadEnds() throws Exception {
        startLoggedIn();
        // Port 0 lets the OS pick a free port; every path is answered with 300 KiB of zeros, more
        // than the avatar buffer takes.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean asked = new AtomicBoolean();
        pictures.createContext("/", exchange -> {
            asked.set(true);
            exchange.sendResponseHeaders(200, 300 * 1024);
            exchange.getResponseBody().write(new byte[300 * 1024]);
            exchange.close();
        });
        pictures.start();
        // Picture URLs are built from the batak.graph.url property, so pointing it at the local
        // server routes the download there; finally puts the old value back.
        String graph = System.getProperty("batak.graph.url");
        System.setProperty("batak.graph.url", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/");
        try {
            table.screen().loadImageAsync(new Image(), "big", "96");
            assertTrue(table.phone.waitFor(3, asked::get));
            // The download counts as ended once no thread's stack has a PictureDownloader frame.
            assertTrue("the download ends", table.phone.waitFor(3, () -> Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.toString(stack).contains("PictureDownloader"))));
            // The oversized picture must not be cached.
            assertFalse(table.screen().textureCache.containsKey("big"));
        } finally {
            System.setProperty("batak.graph.url", graph);
            pictures.stop(0);
        }
    }

    @Test
    public void aBannerThatFailsAfterLoadingGivesWayToTheNextUnit() {
        startLoggedIn();
        AdView first = (AdView) banner();
        // Phone.field reads the banner's private listener so the test can report a load failure
        // directly.
        AdListener listener = Phone.field(first, "listener");
        listener.onAdFailedToLoad(new LoadAdError());
        table.phone.waitSeconds(0.3f);
        AdView next = (AdView) banner();
        assertNotNull("the next unit's banner is on the layout", next);
        // A new AdView must take the failed one's place in the same slot.
        assertNotSame(first, next);
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /**
     * Returns the atlas region name of the top_score button's image, which tells whether it offers
     * sign-in ("google") or the leaderboard ("top").
     */
    private String topScoreRegion() {
        for (Actor actor : table.screen().getStage().getActors()) {
            if ("top_score".equals(actor.getName())) {
                return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name;
            }
        }
        return null;
    }

    private long leaderboardScore() {
        // Reads the current player's all-time public score from the best-score board.
        LeaderboardsClient leaderboards = Games.getLeaderboardsClient(table.phone.activity, GoogleSignIn.getLastSignedInAccount(null));
        return leaderboards.loadCurrentPlayerLeaderboardScore(table.phone.activity.getString(R.string.leaderboard_best_score),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).getResult().get().getRawScore();
    }

    @Test
    public void googleSignInOpensLeaderboardsAddsTheBonusAndSignsOut() {
        startLoggedIn();
        assertTrue(table.phone.tap("skor"));
        // Before Google sign-in, the top_score button shows the google region.
        assertTrue(table.phone.waitFor(1, () -> "google".equals(topScoreRegion())));
        assertTrue(table.phone.tap("top_score"));
        assertTrue(table.phone.waitFor(1, () -> table.phone.pendingScreen() != null));
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, table.phone.pendingScreen());
        table.phone.answer("g" + System.nanoTime(), "Mert");
        assertTrue(table.phone.waitFor(3, () -> BatakGame.login.getAutoSignin() == AuthType.Google && BatakGame.login.getToken() != null));
        assertTrue("the button turns to top", table.phone.waitFor(2, () -> "top".equals(topScoreRegion())));
        assertTrue(table.phone.tap("top_score"));
        assertTrue(table.phone.waitFor(1, () -> table.phone.pendingScreen() != null));
        assertEquals(LeaderboardsClient.ACTION_LEADERBOARDS, table.phone.pendingScreen());
        // Closes the leaderboard screen and returns to the table.
        table.phone.answer();
        table.phone.back();

        // Seeds the board with 100, so the bonus from winGame(20) shows as 100 + 40 = 140.
        Games.getLeaderboardsClient(table.phone.activity, GoogleSignIn.getLastSignedInAccount(null))
                .submitScore(table.phone.activity.getString(R.string.leaderboard_best_score), 100);
        winGame(20);
        assertTrue("a won game adds its bonus", table.phone.waitFor(2, () -> leaderboardScore() == 140));

        table.phone.restart();
        assertTrue("signed in again by itself", table.phone.waitFor(6, () -> table.screen() != null
                && BatakGame.login.getAutoSignin() == AuthType.Google && BatakGame.login.getToken() != null));
        assertTrue(table.phone.tap("top25"));
        assertTrue(table.phone.waitFor(3, this::top25Loaded));
        assertTrue(table.phone.tap("Çıkış Yap"));
        // Sign-out clears the last Google account; the test only requires that auto sign-in is no
        // longer Google.
        assertTrue(table.phone.waitFor(3, () -> GoogleSignIn.getLastSignedInAccount(null) == null && BatakGame.login.getAutoSignin() != AuthType.Google));
    }

    @Test
    public void backOnTheTableAsksForAReview() {
        table = TableDriver.start(1);
        // Back on the table with no dialog open starts the review flow, which shows up as a
        // started activity with ACTION_REVIEW.
        table.phone.back();
        table.phone.waitSeconds(0.3f);
        assertEquals(com.google.android.play.core.review.ReviewManager.ACTION_REVIEW, started());
    }

    private String screenName() {
        // Returns the simple class name of the current libGDX screen, such as NewsScreen or
        // GameScreen.
        Object screen = ((BatakGame) Gdx.app.getApplicationListener()).getScreen();
        return screen.getClass().getSimpleName();
    }

    @Test
    public void newsShowsOnceAfterAnUpdate() {
        // Starts the phone with true instead of going through TableDriver.start, so none of its
        // stored settings are written.
        table = new TableDriver(new com.cyvaren.batakplus.phone.Phone().start(true));
        assertTrue(table.phone.waitFor(5, () -> screenName().equals("NewsScreen")));
        // Seeing the news sets eski_versiyon_status, and that flag keeps the news from showing
        // again.
        assertTrue(prefs(table.phone.activity.getPackageName()).getBoolean("eski_versiyon_status", false));
        assertTrue(table.phone.tap("kapat"));
        assertTrue(table.phone.waitFor(2, () -> screenName().equals("GameScreen")));

        table.phone.restart();
        // Waits until the splash is gone; the screen after it must then be GameScreen, not the
        // news.
        assertTrue(table.phone.waitFor(5, () -> !screenName().equals("SplashScreen")));
        assertEquals("GameScreen", table.phone.onGl(this::screenName));

        // Clearing the flag brings the news back on the next start, and back must close it as
        // kapat does.
        prefs(table.phone.activity.getPackageName()).edit().putBoolean("eski_versiyon_status", false).commit();
        table.phone.restart();
        assertTrue(table.phone.waitFor(5, () -> screenName().equals("NewsScreen")));
        table.phone.back();
        assertTrue(table.phone.waitFor(2, () -> screenName().equals("GameScreen")));
        assertNotNull(table.screen());
    }
}
