/*
 * Runs the card game as a libGDX Game. On create it loads shared textures, the font and atlases
 * into static fields, restores the saved Login from GameStorage, chooses the first screen by
 * platform, and then signs in either through the CardHandler or by posting to the server's login
 * endpoint. A successful login updates the static login, saves it, refreshes named actors on the
 * GameScreen and resends any locally queued scores. sendScore queues each new score locally before
 * posting it and removes queued entries once the server reports success. requestTopScores fetches
 * the leaderboard for a ScoreListener. The static fields stay null until create has run, and
 * dispose releases them.
 */
package com.cyvaren.batakplus;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.cyvaren.batakplus.device.DeviceInfo;
import com.cyvaren.batakplus.rest.Login;
import com.cyvaren.batakplus.rest.Score;
import com.cyvaren.batakplus.rest.Scores;
import com.cyvaren.batakplus.rest.Top25Score;
import com.cyvaren.batakplus.screens.GameScreen;
import com.cyvaren.batakplus.screens.NewsScreen;
import com.cyvaren.batakplus.screens.SplashScreen;
import com.cyvaren.batakplus.settings.GameStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BatakGame extends Game {
    /**
     * Read from the batak.server.url system property, falling back to the built-in default; LOGIN
     * and GAME_SERVICES are appended to it as endpoint paths.
     */
    private final static String SERVER_URL = System.getProperty("batak.server.url", "https://api.cardserver.example/OnlineGame/api/");
    private static final String LOGIN = "login";
    private static final String GAME_SERVICES = "gameservis";
    /**
     * Shared render resources: they are filled in create, read by the screens through the class,
     * and released in dispose.
     */
    public static BitmapFont font;
    public static Texture fontTexture;
    public static Texture deskTexture;
    /**
     * Indexed as [suit.index][rank.index], so 4 x 13. It is filled only on Android and Desktop;
     * iOS uses cardsAtlas instead and leaves this null.
     */
    public static Texture[][] cardTextures;
    public static Texture blackTexture;
    public static Texture translucentTexture;
    public static Texture grayTexture;


    public static TextureAtlas atlas;
    public static TextureAtlas cardsAtlas;

    /**
     * Text scale factors computed in create from the screen height.
     */
    public static float scaleSmall;
    public static float scaleMedium;
    public static float scaleLarge;

    /**
     * Single listener told about login success or cancellation; setCallback replaces it.
     */
    private SuccessListener callback;
    @SuppressWarnings("unused")
    private Array<Color> colors = new Array<Color>();
    private int screenHeight = 0;
    public static DeviceInfo deviceInfo;

    /**
     * Session state shared by the whole app: create replaces it with the stored login, and login
     * responses update it field by field.
     */
    public static Login login;
    /**
     * Timestamps from this format both date each score entry and form its local removal key
     * (userId + timestamp).
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private CardHandler cardHandler;
    public SplashScreen splashScreen;
    public GameScreen gameScreen;
    public NewsScreen newsScreen;
    public GameStorage localStore;

    public boolean autoLogin = true;
    private GameView host;
    private boolean keepSession;

    /**
     * Strips every non-alphanumeric character from the device id in place, so "ab-12:CD" becomes
     * "ab12CD" for every later getDeviceId call. This Login only carries the device id that create
     * needs for GameStorage; create replaces it afterwards.
     */
    public BatakGame(DeviceInfo deviceInfo, GameView host, CardHandler cardHandler, boolean autoLogin, boolean keepSession) {
        BatakGame.deviceInfo = deviceInfo;
        deviceInfo.setDeviceId(deviceInfo.getDeviceId().replaceAll("[^A-Za-z0-9]+", ""));

        this.host = host;
        this.cardHandler = cardHandler;

        this.autoLogin = autoLogin;

        login = new Login();
        login.setDeviceId(deviceInfo.getDeviceId().replaceAll("[^A-Za-z0-9]+", ""));

        this.keepSession = keepSession;
    }

    /**
     * True only when the stored sign-in type is Apple, Facebook or Google, the app runs on Android
     * or iOS, and the CardHandler reports that provider as signed in. On Desktop it is always
     * false.
     */
    public boolean isAuthActive() {
        if (login != null && (login.getAutoSignin() == AuthType.Apple || login.getAutoSignin() == AuthType.Facebook || login.getAutoSignin() == AuthType.Google)
                && (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.iOS)) {
            return cardHandler.isSignedIn(login.getAutoSignin());
        }

        return false;
    }

    @Override
    public void create() {
        // Storage is keyed by the device id from the constructor's Login, so this must run before
        // loadLogin replaces the static login below.
        localStore = new GameStorage(login.getDeviceId());

        localStore.loadSettings();

        // The host receives the text read from the internal file and turns it into a texture.
        deskTexture = host.loadTexture(Gdx.files.internal("desk/desk.jpg").readString());

        atlas = new TextureAtlas("game_data/atlas.atlas");

        fontTexture = new Texture(Gdx.files.internal("fonts/font.png"), true);

        // Enable mipmapping for the font !
        fontTexture.setFilter(TextureFilter.MipMap, TextureFilter.Linear);

        TextureRegion textureRegion = new TextureRegion(fontTexture);
        // The font uses the mipmapped texture above; markup lets labels use color tags inside
        // their text.
        font = new BitmapFont(Gdx.files.internal("fonts/font.fnt"), textureRegion, false);
        font.getData().markupEnabled = true;
        // iOS draws cards from one atlas. Android and Desktop load one texture per card: Kupa with
        // Queen gives "cards/kupa12.png", stored at [1][10]. Other application types load neither.
        if (Gdx.app.getType() == ApplicationType.iOS) {
            cardsAtlas = new TextureAtlas("cards_ios/cards.atlas");
        } else if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.Desktop) {
            cardTextures = new Texture[Suit.values().length][Rank.values().length];

            for (Suit suit : Suit.values()) {
                for (Rank rank : Rank.values()) {
                    String path = "cards/" + suit.code + rank.value + ".png";
                    Texture texture = host.loadTexture(Gdx.files.internal(path).readString());
                    cardTextures[suit.index][rank.index] = texture;
                }
            }
        }

        // From here on the stored login decides the sign-in path taken at the end of create.
        login = localStore.loadLogin();

        screenHeight = Gdx.graphics.getHeight();

        // Create the blackTexture first
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fillRectangle(0, 0, 1, 1);
        try {
            // The texture is uploaded from the pixmap, so the pixmap can be disposed right away;
            // the finally block disposes it even if creating the texture throws.
            blackTexture = new Texture(pixmap);
        } finally {
            pixmap.dispose();
        }

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0x88555BFF));
        pixmap.fillRectangle(0, 0, 1, 1);
        try {
            translucentTexture = new Texture(pixmap);
        } finally {
            pixmap.dispose();
        }

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fillRectangle(0, 0, 1, 1);
        try {
            grayTexture = new Texture(pixmap);
        } finally {
            pixmap.dispose();
        }

        // The factors scale linearly with height, with 1136 as the reference. At 1136 px they come
        // to 17/24 ≈ 0.708, 17/33 ≈ 0.515 and 17/48 ≈ 0.354; at 568 px each is halved.
        scaleSmall = 17f * screenHeight / 1136 / 24;
        scaleMedium = 17f * screenHeight / 1136 / 33;
        scaleLarge = 17f * screenHeight / 1136 / 48;

        // Android starts on the splash screen; iOS and Desktop go straight to the game screen.
        // Other types get no screen here.
        if (Gdx.app.getType() == ApplicationType.Android) {
            setScreen(new SplashScreen(this));
        } else if (Gdx.app.getType() == ApplicationType.iOS || Gdx.app.getType() == ApplicationType.Desktop) {
            showScreen(Screen.GameSc);
        }

        // If auto-login is on and a platform sign-in is stored, the CardHandler performs it.
        // Otherwise the server login is posted directly with the stored user id and no auth
        // details.
        if (autoLogin && (login.getAutoSignin() == AuthType.Apple || login.getAutoSignin() == AuthType.Facebook || login.getAutoSignin() == AuthType.Google))
            cardHandler.autoSignIn(login.getAutoSignin());
        else
            login(login.getAutoSignin(), login.isUserCheck(), login.getUserId(), null, null, null);
    }

    /**
     * Scans only the stage's top-level actors for any named "top_score", ignoring case, and casts
     * each one to Image. It shows the "top" region when Google is the stored and active sign-in,
     * and the "google" region otherwise.
     */
    public void refreshTopScoreButton() {
        com.badlogic.gdx.Screen screen = getScreen();
        if (screen instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen) screen; // Safe to cast now

            if (gameScreen.getStage() != null) {
                for (Actor actor : gameScreen.getStage().getActors()) {
                    if (actor.getName() != null) {
                        if (actor.getName().equalsIgnoreCase("top_score")) {
                            Image topScoreBtn = (Image) actor;
                            topScoreBtn.setDrawable(new TextureRegionDrawable(
                                    BatakGame.atlas.findRegion(login.getAutoSignin() == AuthType.Google && isAuthActive() ? "top" : "google")));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // Game.dispose only hides the current screen, so it is disposed here explicitly.
        getScreen().dispose();

        // cardTextures is null on iOS; on other platforms every cell was filled in create, so each
        // one is disposed.
        if (cardTextures != null) {
            for (int i = 0; i < cardTextures.length; i++) {
                for (int j = 0; j < cardTextures[i].length; j++) {
                    cardTextures[i][j].dispose();
                }
            }
        }

        if (deskTexture != null)
            deskTexture.dispose();

        if (font != null)
            font.dispose();

        if (atlas != null)
            atlas.dispose();

        if (cardsAtlas != null)
            cardsAtlas.dispose();

        if (blackTexture != null)
            blackTexture.dispose();

        if (translucentTexture != null)
            translucentTexture.dispose();

        if (grayTexture != null)
            grayTexture.dispose();

        if (fontTexture != null)
            fontTexture.dispose();
    }

    public GameView getHost() {
        return host;
    }

    public CardHandler getCardHandler() {
        return cardHandler;
    }

    /**
     * showScreen acts only on GameSc and ThisVersionNews; the splash screen is set directly in
     * create.
     */
    public enum Screen {
        SplashSc, GameSc, ThisVersionNews
    }

    /**
     * Only value and index are kept. value (2 to 14) is used in card file names, and index = value
     * - 2 (0 to 12) is the second index of cardTextures; Ace gives 14 and 12.
     */
    public enum Rank {
        Two("two", 2),
        Three("three", 3),
        Four("four", 4),
        Five("five", 5),
        Six("six", 6),
        Seven("seven", 7),
        Eight("eight", 8),
        Nine("nine", 9),
        Ten("ten", 10),
        Jack("jack", 11),
        Queen("queen", 12),
        King("king", 13),
        Ace("ace", 14);

        public final int value;
        public final int index;

        Rank(String key, int pos) {
            this.value = pos;
            this.index = pos - 2;
        }

    }

    /**
     * code is the card file-name prefix and index (0 to 3) the first index of cardTextures.
     */
    public enum Suit {
        Maca("maca", 0), Kupa("kupa", 1), Sinek("sinek", 2), Karo("karo", 3);
        public final String code;
        public final int index;

        Suit(String key, int pos) {
            this.code = key;
            this.index = pos;
        }
    }

    public enum HandPosition {
        HAND_TOP, HAND_BOTTOM, HAND_DEFAULT
    }

    public enum SeatPosition {
        DESK, PLAYER1, PLAYER2, PLAYER3, PLAYER4, DECK, GOMMELI_YER_KART, GOMMELI_GOMULEN_KARTLAR,
        COLLECT_PLAYER1, COLLECT_PLAYER2, COLLECT_PLAYER3, COLLECT_PLAYER4;
    }

    /**
     * Accepts the text if either a JSONObject or a JSONArray can be built from it without throwing
     * JSONException. Any other
     * exception escapes to the caller.
     */
    public boolean isValidJson(String value) {
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e1) {
            try {
                new JSONArray(value);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }

    public boolean isKeepSession() {
        return keepSession;
    }

    public void showAuthSelection() {
        // Only on Android and iOS does this ask the CardHandler to let the user pick a provider.
        if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.iOS) {
            cardHandler.signIn(AuthType.Select);
        }
    }

    public void signOut() {
        // Also proceeds on Android when Google is stored but not reported as signed in. After
        // signing out and saving the cleared login, it logs in again with the same type, userCheck
        // false and no user id.
        if (isAuthActive() || (Gdx.app.getType() == ApplicationType.Android && login.getAutoSignin() == AuthType.Google)) {
            cardHandler.signOut(login.getAutoSignin());
            login.clearUserData();
            localStore.saveLogin(login);
            login(login.getAutoSignin(), false, null, null, null, null);
        }
    }

    /**
     * Builds a fresh request Login, which shadows the static field, from the device info and the
     * arguments, then posts it as JSON. Only the response handler writes to BatakGame.login.
     */
    public void login(AuthType autoSignin, boolean userCheck, String userId, String authId, String authName, String authEmail) {
        Json json = new Json();
        Login login = new Login();
        login.setAutoSignin(autoSignin);
        login.setAppId(deviceInfo.getAppId());
        login.setDeviceId(deviceInfo.getDeviceId());
        login.setDeviceKind(deviceInfo.getDeviceKind());
        login.setAppVersion(deviceInfo.getAppVersion());
        login.setPlatform(Gdx.app.getType().name());
        login.setSystemVersion(deviceInfo.getSystemVersion());
        login.setPhoneName(deviceInfo.getPhoneName());
        login.setUserId(userId);
        login.setUserCheck(userCheck);

        login.setEmail(authEmail);
        login.setAuthId(authId);
        login.setAuthName(authName);

        String jsonString = json.toJson(login);

        HttpRequest httpPost = new HttpRequest(HttpMethods.POST);
        httpPost.setUrl(SERVER_URL + LOGIN);
        httpPost.setContent(jsonString);

        httpPost.setHeader("Content-Type", "text/plain");
        if (Gdx.app.getType() == ApplicationType.Desktop)
            httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        httpPost.setTimeOut(30 * 1000);

        Gdx.net.sendHttpRequest(httpPost, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(HttpResponse httpResponse) {
                String responseData = httpResponse.getResultAsString();
                // The body carries the session token, so only the status is logged
                Gdx.app.debug("JSON response LOGİN", String.valueOf(httpResponse.getStatus().getStatusCode()));

                // Responses with status code -1, or with a body that parses as neither a JSON
                // object nor an array, are ignored, and the callback is not notified.
                if (httpResponse.getStatus().getStatusCode() != -1) {
                    if (isValidJson(responseData)) {

                        JsonValue root = new JsonReader().parse(responseData);

                        // getBoolean(name) with no default throws when the key is missing, so
                        // "status" and "update" must both be in the response. If status is false,
                        // the user is signed out and nothing from the response is stored.
                        if (!root.getBoolean("status")) {
                            signOut();
                            if (callback != null)
                                callback.onCancel();
                            return;
                        }

                        if (root.getBoolean("update")) {
                            // Scheduled through Timer with zero delay instead of being called from
                            // this network callback.
                            Timer.schedule(new Task() {
                                @Override
                                public void run() {
                                    host.showMessage("Uygulama Güncelleme", null);
                                }
                            }, 0f);
                        }

                        BatakGame.login.setAutoSignin(autoSignin);
                        // Missing keys fall back to null, false or 0. userCheck takes "status",
                        // which is always true at this point because the false case returned
                        // above.
                        BatakGame.login.setUserId(root.has("userId") ? root.getString("userId") : null);
                        BatakGame.login.setUserCheck(root.has("status") ? root.getBoolean("status") : false);
                        Double score = root.has("score") ? root.getDouble("score") : 0.0;
                        // The fraction is truncated, so 1250.9 becomes 1250.
                        BatakGame.login.setScore(score.longValue());
                        BatakGame.login.setToken(root.has("token") ? root.getString("token") : null);
                        BatakGame.login.setUserName(root.has("userName") ? root.getString("userName") : null);
                        // Auth id and name are replaced only for platform sign-ins; other types
                        // keep the previous values.
                        if ((autoSignin == AuthType.Facebook || autoSignin == AuthType.Apple || autoSignin == AuthType.Google)) {
                            BatakGame.login.setAuthId(authId);
                            BatakGame.login.setAuthName(authName);
                        }

                        localStore.saveLogin(BatakGame.login);

                        // Stage actors may be changed on the render thread only, so the UI refresh
                        // and the success callback are posted there.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Only Google sign-ins change the top-score button.
                                if (autoSignin == AuthType.Google)
                                    refreshTopScoreButton();

                                if (callback != null)
                                    callback.onSuccess();

                                com.badlogic.gdx.Screen screen = getScreen();
                                if (screen instanceof GameScreen) {
                                    GameScreen gameScreen = (GameScreen) screen; // Safe to cast now

                                    if (gameScreen.getStage() != null) {
                                        for (Actor actor : gameScreen.getStage().getActors()) {

                                            if (actor.getName() == null)
                                                continue;

                                            // The Facebook avatar comes from the screen's texture
                                            // cache keyed by auth id, or is fetched asynchronously
                                            // at the image's height as a whole number (96.7
                                            // becomes "96").
                                            if (actor.getName().equalsIgnoreCase("auth_image")) {
                                                Image img = (Image) actor;
                                                if (isAuthActive() && BatakGame.login.getAutoSignin() == AuthType.Facebook) {
                                                    if (gameScreen.textureCache.get(BatakGame.login.getAuthId()) == null) {
                                                        gameScreen.loadImageAsync(img, BatakGame.login.getAuthId(), String.valueOf((int) img.getHeight()));
                                                    } else {
                                                        TextureRegionDrawable drawable = new TextureRegionDrawable(
                                                                gameScreen.textureCache.get(BatakGame.login.getAuthId()));
                                                        img.setDrawable(drawable);
                                                    }
                                                }
                                            }

                                            if (actor.getName().equalsIgnoreCase("auth_name")) {
                                                Label nameLabel = (Label) actor;
                                                // Falls back to the fixed "SİZ" label when no auth
                                                // name is known.
                                                nameLabel.setText(BatakGame.login.getAuthName() != null ? BatakGame.login.getAuthName() : "SİZ");
                                            }

                                            if (actor.getName().equalsIgnoreCase("auth_score")) {
                                                Label scoreLabel = (Label) actor;
                                                scoreLabel.setText(String.valueOf(BatakGame.login.getScore().intValue()));
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        // Reads back the login saved just above for its user id. Queued scores are
                        // resent with zero points and newScore false, so the stored total is not
                        // raised again.
                        JSONArray localScores = localStore.loadScores(localStore.loadLogin().getUserId());
                        if (localScores != null && localScores.length() > 0)
                            sendScore(0, false, localScores, null);

                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                // On failure the callback is cancelled. A stored Apple or Facebook user name is
                // overwritten with the auth name passed to this call, which may be null.
                Gdx.app.log("!!!HTTP POST login", "failed: " + t.toString());
                if (callback != null)
                    callback.onCancel();

                if (BatakGame.login != null && BatakGame.login.getUserName() != null && (BatakGame.login.getAutoSignin() == AuthType.Apple || BatakGame.login.getAutoSignin() == AuthType.Facebook))
                    BatakGame.login.setUserName(authName);

                if (autoSignin == AuthType.Google) {
                    refreshTopScoreButton();
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.log("!!!HTTP POST", "cancelled");
                if (callback != null)
                    callback.onCancel();

                if (BatakGame.login != null && BatakGame.login.getUserName() != null && (BatakGame.login.getAutoSignin() == AuthType.Apple || BatakGame.login.getAutoSignin() == AuthType.Facebook))
                    BatakGame.login.setUserName(authName);
            }
        });

    }

    /**
     * Has two modes. With newScore, it adds point to the stored total, queues one encrypted entry
     * locally and sends it. Without newScore, it sends the given oldScores array in place of new
     * entries. Queued entries stay in storage until a successful response removes them; a missing
     * token or a failed request leaves them for the next login to resend.
     */
    public void sendScore(final int point, final boolean newScore, final JSONArray oldScores, final String deviceName) {
        // Only the stored copy's score is raised: stored 1200 plus a point of 50 saves 1250. The
        // static login's score is not changed.
        Login login = localStore.loadLogin();
        if (login != null && newScore) {
            login.setScore(login.getScore() + point);
            localStore.saveLogin(login);
        }

        // Captured once, so the response listener builds the same removal key that addScore stored
        // under.
        final String now = dateFormat.format(Calendar.getInstance().getTime());

        Score request = new Score();
        request.setChannel("setScore");
        request.setToken(BatakGame.login.getToken());
        request.setUserId(BatakGame.login.getUserId());
        request.setAppId(deviceInfo.getAppId());
        request.setDeviceKey(localStore.getStoredKey());
        request.setDeviceId(deviceInfo.getDeviceId());
        request.setAppVersion(deviceInfo.getAppVersion());

        if (newScore) {
            List<Scores> scoresList = new ArrayList<Scores>();
            // Both the points and the timestamp go through localStore.encrypt; the plain timestamp
            // and device name are kept alongside them.
            Scores entry = new Scores(localStore.encrypt("" + point), now, deviceName, localStore.encrypt(now));
            scoresList.add(entry);

            request.setScores(scoresList);
        }

        Json json = new Json();
        json.setOutputType(OutputType.json);
        String jsonString = json.toJson(request);
        if (newScore) {
            // Reparses the request JSON so that local storage holds exactly the entry object being
            // sent.
            JSONObject scoreEntry = new JSONObject(jsonString);
            localStore.addScore(BatakGame.login.getUserId(), scoreEntry.getJSONArray("scores").getJSONObject(0));

            if (BatakGame.login != null && BatakGame.login.getAutoSignin() != null && BatakGame.login.getAutoSignin() == AuthType.Google && cardHandler.isSignedIn(AuthType.Google)) {
                host.onBonus(point);
            }
        } else {
            JSONObject resendRequest = new JSONObject(jsonString);
            // put replaces any "scores" key, so the resend carries only the queued entries.
            resendRequest.put("scores", oldScores);
            jsonString = resendRequest.toString();
        }

        // Without a token nothing is sent, but a new score has already been queued above.
        if (BatakGame.login != null && BatakGame.login.getToken() == null)
            return;

        HttpRequest httpPost = new HttpRequest(HttpMethods.POST);
        httpPost.setUrl(SERVER_URL + GAME_SERVICES);

        httpPost.setContent(jsonString);
        httpPost.setHeader("Content-Type", "text/plain");
        if (Gdx.app.getType() == ApplicationType.Desktop)
            httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");

        Gdx.net.sendHttpRequest(httpPost, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(HttpResponse httpResponse) {
                String responseData = httpResponse.getResultAsString();

                if (httpResponse.getStatus().getStatusCode() != -1) {

                    if (isValidJson(responseData)) {
                        JSONObject scoreEntry = new JSONObject(responseData);
                        // org.json's getBoolean throws if "success" is missing. The removal key
                        // uses this call's timestamp; in resend mode the loop below removes the
                        // queued entries by their own "date" values.
                        if (scoreEntry.getBoolean("success")) {
                            localStore.removeScore(BatakGame.login.getUserId(), BatakGame.login.getUserId() + now);

                            if (scoreEntry.has("score")) {
                                // The server's total, when given, is stored in place of the local
                                // tally.
                                localStore.saveScore(scoreEntry.getInt("score"));
                            }
                        }

                        if (!newScore && scoreEntry.getBoolean("success")) {
                            for (int i = 0; i < oldScores.length(); i++) {
                                localStore.removeScore(BatakGame.login.getUserId(), BatakGame.login.getUserId() + oldScores.getJSONObject(i).getString("date"));
                            }
                        }
                    }

                }

            }

            @Override
            public void failed(Throwable t) {
                // Only logged; the queued entries stay in storage and are resent after the next
                // successful login.
                Gdx.app.log("!!!HTTP POST", "failed: " + t.getMessage());
            }

            @Override
            public void cancelled() {
                Gdx.app.log("!!!HTTP POST", "cancelled");
            }
        });
    }

    public void setCallback(SuccessListener callback) {
        this.callback = callback;
    }

    public void showScreen(Screen enumScreen) {
        if (Screen.GameSc == enumScreen) {
            // Every call builds a new GameScreen and stores it in gameScreen before the host loads
            // its banner and runs its round-end hook.
            setScreen(gameScreen = new GameScreen(this, host, autoLogin));

            host.loadBanner();
            host.onRoundEnd();

            // The field is cleared after disposal so a later call cannot dispose the same splash
            // screen again.
            if (splashScreen != null) {
                splashScreen.dispose();
                splashScreen = null;
            }
        }

        if (Screen.ThisVersionNews == enumScreen) {
            setScreen(newsScreen = new NewsScreen(this));
        }
    }

    /**
     * Asks the game service for the leaderboard with a 5 s timeout. Scores are delivered only
     * while a GameScreen is showing. When the server reports no success, onStart is called at
     * once. An error status or a non-JSON body calls onStart after 0.1 s, and a failed or
     * cancelled request after 2 s, both only while a GameScreen is showing.
     */
    public void requestTopScores(final ScoreListener listener) {

        Score request = new Score();
        request.setChannel("getTopScores");
        request.setToken(BatakGame.login.getToken());
        request.setUserId(BatakGame.login.getUserId());
        request.setAppId(deviceInfo.getAppId());
        request.setDeviceId(deviceInfo.getDeviceId());
        request.setDeviceKind(deviceInfo.getDeviceKind());
        request.setAppVersion(deviceInfo.getAppVersion());
        request.setPlatform(deviceInfo.getPlatform());

        Json json = new Json();
        json.setOutputType(OutputType.json);
        String jsonString = json.toJson(request);

        HttpRequest httpPost = new HttpRequest(HttpMethods.POST);
        httpPost.setUrl(SERVER_URL + GAME_SERVICES);

        httpPost.setContent(jsonString);
        httpPost.setTimeOut(5 * 1000);
        httpPost.setHeader("Content-Type", "text/plain");
        if (Gdx.app.getType() == ApplicationType.Desktop)
            httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");

        Gdx.net.sendHttpRequest(httpPost, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(HttpResponse httpResponse) {
                String responseData = httpResponse.getResultAsString();

                if (httpResponse.getStatus().getStatusCode() != -1 && isValidJson(responseData)) {
                    JsonValue root = new JsonReader().parse(responseData);
                    if (root.getBoolean("success")) {
                        List<Top25Score> topScores = new ArrayList<Top25Score>();

                        for (JsonValue entry : root.get("scores").iterator()) {
                            // The score arrives as a string and is parsed as a double, then
                            // truncated, so "1530.0" becomes 1530. Every entry must contain id,
                            // fId, name, score, position and authType, or the getter throws.
                            Double score = Double.parseDouble(entry.getString("score"));
                            topScores.add(new Top25Score(entry.getString("id"), entry.getString("fId"), entry.getString("name"), score.longValue(), entry.getLong("position"), entry.getInt("authType")));
                        }

                        if (getScreen() instanceof GameScreen)
                            listener.onScoresLoaded(topScores);

                    } else {
                        listener.onStart();
                    }
                } else {
                    if (getScreen() instanceof GameScreen) {
                        Timer.schedule(new Task() {
                            @Override
                            public void run() {
                                listener.onStart();
                            }
                        }, 0.1f);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.debug("!!!HTTP POST", "failed: " + t.getMessage());
                if (getScreen() instanceof GameScreen) {
                    Timer.schedule(new Task() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    }, 2f);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.debug("!!!HTTP POST", "cancelled");
                if (getScreen() instanceof GameScreen) {
                    Timer.schedule(new Task() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    }, 2f);
                }
            }
        });
    }

    /**
     * The string argument is not stored; code compares the constants themselves.
     */
    public enum AuthType {
        Disable("Disable"), Facebook("Facebook"), Apple("Apple"), Google("Google"), Select("Select");

        AuthType(String string) {
        }
    }

}
