/*
 * Persists game data in libGDX Preferences stores named Settings, Login and Scores, and on iOS
 * also opens one named Apple. The constructor makes a random 16-character id, takes the package
 * name as prefix, reads the stored db_version and calls migrate, which either upgrades older keys
 * or writes full defaults through resetSettings. Settings and Login values map one to one to
 * GameSettings and Login fields, while score lists are kept as JSON array strings under
 * caller-given keys. Several methods first fill the XorEncoder key from the prefix plus the stored
 * "boz" value, and only encrypt actually uses it.
 */
package com.cyvaren.batakplus.settings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.rest.Login;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameStorage {
    private Preferences settingsPrefs = Gdx.app.getPreferences("Settings");
    private Preferences applePrefs;
    private Preferences loginPrefs = Gdx.app.getPreferences("Login");
    private Preferences scoresPrefs = Gdx.app.getPreferences("Scores");
    private XorEncoder encoder;
    private String packagePrefix = "comexamplestudio";
    private String randomId;

    public GameStorage(String packageName) {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            applePrefs = Gdx.app.getPreferences("Apple");
        }
        encoder = new XorEncoder();
        // A UUID string without dashes is 32 hex characters, and the first 16 are kept; it is made
        // before migrate because resetSettings stores it.
        randomId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // Set before migrate runs, so the deviceId written during migration or reset is the name
        // passed in rather than the field's initial value.
        packagePrefix = packageName;

        // getInteger yields 0 for a missing key, which migrate reads as either first run or data
        // written before versioning.
        int version = settingsPrefs.getInteger("db_version");
        int currentVersion = 3;
        migrate(version, currentVersion);
    }

    /**
     * Makes sure the encoder key is set, then returns the stored "deviceId" value, or null when
     * that key was never written.
     */
    private String getDeviceId() {

        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        try {
            return settingsPrefs.getString("deviceId", null);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The key is the prefix followed by the stored "boz" value, for example prefix "pkg" and
     * stored "ab12" give "pkgab12"; with no prefix it is the stored value alone.
     */
    private String buildDeviceKey() {
        if (packagePrefix != null && packagePrefix.length() > 0) {
            return packagePrefix + settingsPrefs.getString("boz");
        } else {
            return settingsPrefs.getString("boz");
        }
    }

    /**
     * Fills the key on first use, then runs Base64, XOR and URL encoding through XorEncoder; a
     * null token returns null.
     */
    public String encrypt(String token) {
        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        return encoder.encode(token);
    }

    public String getStoredKey() {
        return settingsPrefs.getString("boz");
    }

    public Login loadLogin() {

        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        Login login = new Login();
        login.setUserId(loginPrefs.getString("user_id"));
        login.setUserCheck(loginPrefs.getBoolean("user_check", false));
        // The stored text must name an AuthType constant or valueOf throws
        // IllegalArgumentException; an absent key falls back to Disable.
        login.setAutoSignin(BatakGame.AuthType.valueOf(loginPrefs.getString("f_login_check", BatakGame.AuthType.Disable.name())));
        // saveLogin writes the score as a long and saveScore writes it as an int under the same
        // key, so the catch rereads it as an integer when the backend refuses the long read.
        try {
            login.setScore(loginPrefs.getLong("score"));
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            login.setScore((long) loginPrefs.getInteger("score"));
        }

        return login;
    }

    public GameSettings loadSettings() {

        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        // Every default here matches what resetSettings writes, so a missing key loads as the
        // reset value.
        GameSettings settings = new GameSettings();
        settings.setRoundCount(settingsPrefs.getInteger("elSayisi", 1));
        settings.setPlayer1Name(settingsPrefs.getString("oyuncu1Adi", "ERAY"));
        settings.setPlayer2Name(settingsPrefs.getString("oyuncu2Adi", "SEDA"));
        settings.setPlayer3Name(settingsPrefs.getString("oyuncu3Adi", "SELİN"));
        settings.setPlayer4Name(settingsPrefs.getString("oyuncu4Adi", "SİZ"));
        settings.setSoundEnabled(settingsPrefs.getBoolean("ses", false));
        settings.setReserved(settingsPrefs.getString("gamerId", "0"));
        settings.setSpecialCount(settingsPrefs.getInteger("yanBatar", 0));
        settings.setAutoPlayEnabled(settingsPrefs.getBoolean("esEliOyna", true));
        settings.setShowHiddenCards(settingsPrefs.getBoolean("gomulenKartlariGor", true));
        settings.setFastGame(settingsPrefs.getBoolean("oyunHizi", false));
        settings.setAutoDiscard(settingsPrefs.getBoolean("otomatikKartAt", false));
        settings.setLastGameId(settingsPrefs.getInteger("enSonOyun", 1));
        settings.setRated(settingsPrefs.getBoolean("rate", false));
        settings.setNewVersionAvailable(settingsPrefs.getBoolean("buVersiyondaYeni", false));

        return settings;
    }

    /**
     * Returns the parsed array, or a new empty one when the key is absent; malformed stored text
     * makes the JSONArray constructor throw.
     */
    public JSONArray loadScores(String itemKey) {
        String itemData = scoresPrefs.getString(itemKey, null);
        if (itemData != null) {
            return new JSONArray(scoresPrefs.getString(itemKey));
        }

        return new JSONArray();
    }

    public void resetSettings() {

        // The key is built from the same randomId that is stored as "boz" below, so buildDeviceKey
        // rebuilds this exact key on later runs.
        encoder.key = (packagePrefix != null && packagePrefix.length() > 0) ? packagePrefix + randomId : randomId;

        settingsPrefs.putInteger("db_version", 3);
        settingsPrefs.putInteger("elSayisi", 1);
        settingsPrefs.putString("oyuncu1Adi", "ERAY");
        settingsPrefs.putString("oyuncu2Adi", "SEDA");
        settingsPrefs.putString("oyuncu3Adi", "SELİN");
        settingsPrefs.putString("oyuncu4Adi", "SİZ");
        settingsPrefs.putBoolean("ses", false);
        settingsPrefs.putString("gamerId", "0");
        settingsPrefs.putString("boz", randomId);
        // saveSettings compares the stored deviceId with packagePrefix and skips writing unless
        // they match, so both reset and migration store it here.
        settingsPrefs.putString("deviceId", packagePrefix);
        settingsPrefs.putInteger("yanBatar", 0);
        settingsPrefs.putBoolean("esEliOyna", true);
        settingsPrefs.putBoolean("gomulenKartlariGor", true);
        settingsPrefs.putBoolean("oyunHizi", false);
        settingsPrefs.putBoolean("otomatikKartAt", false);
        settingsPrefs.putInteger("enSonOyun", 1);
        settingsPrefs.putBoolean("rate", false);
        settingsPrefs.putBoolean("buVersiyondaYeni", false);

        // Puts go to the preferences buffer and are only persisted once flush runs.
        settingsPrefs.flush();
    }

    // Upgrades stored data from older versions, or writes defaults on first run
    public void migrate(int currentVersion, int targetVersion) {
        String deviceId = getDeviceId();
        // The upgrade branch runs for version 0 when a deviceId exists, meaning the data predates
        // versioning, or for any version from 1 up to one below the target. Version 0 without a
        // deviceId takes the full reset, and a version at or above the target does nothing. For
        // example, version 1 runs both upgrade steps, version 2 runs only the second and version 3
        // changes nothing.
        if (((deviceId != null && !deviceId.equalsIgnoreCase("") && deviceId.length() != 0) && currentVersion == 0) || (currentVersion != 0 && currentVersion < targetVersion)) {

            // Data older than version 2 gets the new version number, gamerId, deviceId and rate
            // values, and its sign-in state is cleared so the user starts signed out.
            if (currentVersion < 2) {
                settingsPrefs.putInteger("db_version", 3);
                settingsPrefs.putString("gamerId", "0");
                settingsPrefs.putString("deviceId", packagePrefix);
                settingsPrefs.putBoolean("rate", false);

                loginPrefs.remove("user_id");
                loginPrefs.putBoolean("user_check", false);
                try {
                    loginPrefs.putString("f_login_check", BatakGame.AuthType.Disable.name());
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                    loginPrefs.putString("f_login_check", BatakGame.AuthType.Disable.name());
                }

            }

            if (currentVersion < 3) {
                settingsPrefs.putBoolean("buVersiyondaYeni", false);
            }

            settingsPrefs.flush();
            loginPrefs.flush();
        } else if (currentVersion == 0) {
            resetSettings();
        }
    }

    /**
     * Appends to the stored array and rewrites the whole list; an identical entry is added again
     * rather than merged.
     */
    public void addScore(String itemKey, JSONObject entry) {
        JSONArray list;

        String itemData = scoresPrefs.getString(itemKey, null);
        if (itemData != null) {
            list = loadScores(itemKey);
        } else {
            list = new JSONArray();
        }
        list.put(entry);
        scoresPrefs.putString(itemKey, list.toString());
        scoresPrefs.flush();
    }

    /**
     * Drops every entry whose itemKey plus "date" value equals entryKey. For example, itemKey "k"
     * with date "d1" matches entryKey "kd1". A null itemKey or absent data changes nothing.
     */
    public void removeScore(String itemKey, String entryKey) {

        if (itemKey != null) {
            String itemData = scoresPrefs.getString(itemKey, null);
            if (itemData != null) {
                JSONArray list = new JSONArray(scoresPrefs.getString(itemKey));
                JSONArray keptList = new JSONArray();
                for (int index = 0; index < list.length(); index++) {
                    JSONObject entry = list.getJSONObject(index);
                    String key = itemKey + entry.optString("date");
                    if (!key.equals(entryKey)) {
                        keptList.put(entry);
                    }
                }

                // The list is rewritten and flushed even when no entry matched.
                scoresPrefs.putString(itemKey, keptList.toString());
                scoresPrefs.flush();
            }
        }
    }

    /**
     * Writes all four login fields and flushes; it returns true on every path.
     */
    public boolean saveLogin(Login login) {

        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        loginPrefs.putString("user_id", login.getUserId());
        loginPrefs.putBoolean("user_check", login.isUserCheck());
        loginPrefs.putString("f_login_check", login.getAutoSignin().name());
        loginPrefs.putLong("score", login.getScore());
        loginPrefs.flush();

        return true;
    }

    /**
     * Replaces only the login score, storing it as an int and not a long.
     */
    public boolean saveScore(int score) {

        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        loginPrefs.putInteger("score", score);
        loginPrefs.flush();

        return true;
    }

    /**
     * Writes only when the stored deviceId equals packagePrefix ignoring case, and otherwise
     * returns without saving anything. The keys gamerId, boz, deviceId and db_version are not
     * written here.
     */
    public void saveSettings(GameSettings gameSettings) {

        if (encoder.key == null || encoder.key.equalsIgnoreCase("") || encoder.key.length() == 0) {
            encoder.key = buildDeviceKey();
        }

        final String deviceId = getDeviceId();

        if (!deviceId.equalsIgnoreCase(packagePrefix)) {
            return;
        }

        settingsPrefs.putInteger("elSayisi", gameSettings.getRoundCount());
        settingsPrefs.putString("oyuncu1Adi", gameSettings.getPlayer1Name());
        settingsPrefs.putString("oyuncu2Adi", gameSettings.getPlayer2Name());
        settingsPrefs.putString("oyuncu3Adi", gameSettings.getPlayer3Name());
        settingsPrefs.putString("oyuncu4Adi", gameSettings.getPlayer4Name());
        settingsPrefs.putBoolean("ses", gameSettings.isSoundEnabled());
        settingsPrefs.putInteger("yanBatar", gameSettings.getSpecialCount());
        settingsPrefs.putBoolean("esEliOyna", gameSettings.isAutoPlayEnabled());
        settingsPrefs.putBoolean("gomulenKartlariGor", gameSettings.isShowHiddenCards());
        settingsPrefs.putBoolean("oyunHizi", gameSettings.isFastGame());
        settingsPrefs.putBoolean("otomatikKartAt", gameSettings.isAutoDiscard());
        settingsPrefs.putInteger("enSonOyun", gameSettings.getLastGameId());
        settingsPrefs.putBoolean("rate", gameSettings.isRated());
        settingsPrefs.putBoolean("buVersiyondaYeni", gameSettings.isNewVersionAvailable());
        settingsPrefs.flush();
    }
}
