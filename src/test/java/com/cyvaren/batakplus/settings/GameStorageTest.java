/*
 * Checks, under Robolectric, what GameStorage writes to and reads from the "Settings" and "Login"
 * shared preferences. It covers the defaults a first construction writes and how a stored
 * db_version of 1 or 2 is brought to 3. It also checks that saving loaded settings keeps keys set
 * outside the storage, that an int score comes back as a Long, and how per-user score entries are
 * queued and removed.
 */
package com.cyvaren.batakplus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.Cards;
import com.cyvaren.batakplus.rest.Login;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class GameStorageTest {
    private SharedPreferences settings;
    private SharedPreferences login;

    @Before
    public void setUp() {
        Cards.setUp();
        // These are the preference files GameStorage is expected to fill, opened here directly so
        // tests can seed raw keys before construction and inspect them after; mode 0 is
        // Context.MODE_PRIVATE.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
        login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0);
    }

    @Test
    public void firstRunWritesDefaults() {
        // Constructing alone must write the defaults, so the instance is discarded and only the
        // raw preferences are checked.
        new GameStorage("dev1");
        assertEquals(3, settings.getInt("db_version", 0));
        assertEquals("dev1", settings.getString("deviceId", null));
        // Only the length of the generated boz value is asserted, 16 characters, because its
        // content varies.
        assertEquals(16, settings.getString("boz", "").length());
        // A second instance for the same device reads back what the first stored: one round, last
        // game id 1, fourth player named SİZ.
        GameSettings loaded = new GameStorage("dev1").loadSettings();
        assertEquals(1, loaded.getRoundCount());
        assertEquals(1, loaded.getLastGameId());
        assertEquals("SİZ", loaded.getPlayer4Name());
    }

    @Test
    public void migrationFromVersionOneDropsTheSessionAndTwoKeepsIt() {
        // commit() writes synchronously, so this version-1 store and the signed-in session below
        // are in place before the constructor migrates them.
        settings.edit().putInt("db_version", 1).putString("deviceId", "old").putString("boz", "k").commit();
        login.edit().putString("user_id", "u1").putString("f_login_check", "Facebook").putBoolean("user_check", true).commit();
        new GameStorage("dev1");
        assertEquals(3, settings.getInt("db_version", 0));
        assertEquals("dev1", settings.getString("deviceId", null));
        // The defaults passed to the getters are the opposite of the expected values, so a key
        // left unset would fail rather than pass by accident.
        assertNull(login.getString("user_id", null));
        assertEquals("Disable", login.getString("f_login_check", null));
        assertFalse(login.getBoolean("user_check", true));

        // The second phase is a version-2 store: the session written next must survive, while
        // buVersiyondaYeni is reset to false.
        settings.edit().putInt("db_version", 2).putBoolean("buVersiyondaYeni", true).commit();
        login.edit().putString("user_id", "u2").commit();
        new GameStorage("dev1");
        assertEquals("u2", login.getString("user_id", null));
        assertFalse(settings.getBoolean("buVersiyondaYeni", true));
    }

    @Test
    public void settingsSavedAsLoadedKeepTheRatingAndTheNewVersionFlag() {
        GameStorage storage = new GameStorage("dev1");
        // These flags are changed behind the storage's back, so saving the loaded settings must
        // carry them over, not overwrite them.
        settings.edit().putBoolean("rate", true).putBoolean("buVersiyondaYeni", false).commit();
        storage.saveSettings(storage.loadSettings());
        assertTrue(settings.getBoolean("rate", false));
        assertFalse(settings.getBoolean("buVersiyondaYeni", true));
    }

    @Test
    public void loadLoginReadsAnIntScoreWrittenBySaveScore() {
        GameStorage storage = new GameStorage("dev1");
        storage.saveScore(42);
        // saveScore takes an int while getScore returns a Long, so 42 must come back as Long 42,
        // not fail on the stored type.
        assertEquals(Long.valueOf(42), storage.loadLogin().getScore());
        Login saved = storage.loadLogin();
        saved.setScore(7L);
        saved.setUserId("u1");
        storage.saveLogin(saved);
        assertEquals(Long.valueOf(7), storage.loadLogin().getScore());
        // The login was loaded, changed and saved back, and its sign-in type still reads as
        // AuthType.Disable.
        assertEquals(BatakGame.AuthType.Disable, storage.loadLogin().getAutoSignin());
    }

    @Test
    public void scoreQueueAddsAndRemovesByDate() {
        GameStorage storage = new GameStorage("dev1");
        storage.addScore("u1", new JSONObject("{\"score\":\"a\",\"date\":\"d1\"}"));
        storage.addScore("u1", new JSONObject("{\"score\":\"b\",\"date\":\"d2\"}"));
        assertEquals(2, storage.loadScores("u1").length());
        // Removal keys join the user id and the date: "u1" plus "d1" gives "u1d1".
        storage.removeScore("u1", "u1d1");
        // With a null user id nothing is removed from u1's queue and no exception is raised, so
        // the d2 entry is the one left.
        storage.removeScore(null, "u1d2");
        assertEquals(1, storage.loadScores("u1").length());
        assertEquals("d2", storage.loadScores("u1").getJSONObject(0).getString("date"));
        // A user with no queued scores yields an empty array rather than null.
        assertEquals(0, storage.loadScores("u9").length());
    }
}
