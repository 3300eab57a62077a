/*
 * Boots the whole app on a Robolectric phone from a fresh install and follows it to a playable
 * table. It checks the splash screen, loaded assets and the stored db version, then waits for
 * GameScreen and inspects the dump of the drawn table, GL draw calls and the ad banner. It then
 * taps through the settings, restarts, and checks that the changed setting survives. screenName
 * reads the running listener's current screen, so it is always called through onGl or waitFor.
 */
package com.cyvaren.batakplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.cyvaren.batakplus.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static String screenName() {
        // Works only once the phone has started and the listener is a BatakGame.
        return ((BatakGame) Gdx.app.getApplicationListener()).getScreen().getClass().getSimpleName();
    }

    @Test
    public void freshInstallShowsSplashThenTheDealtTable() {
        Phone phone = new Phone().start(false);
        assertEquals("SplashScreen", phone.onGl(StartTest::screenName));
        assertNotNull(BatakGame.atlas.findRegion("card_back"));
        assertNotNull(BatakGame.font);
        // The last slot of the 4 by 13 grid, so the whole texture grid was filled.
        assertNotNull(BatakGame.cardTextures[3][12]);
        // The default is 0, so a value of 3 proves the version was written on first start.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).getInt("db_version", 0));

        assertTrue(phone.waitFor(5, () -> screenName().equals("GameScreen")));
        phone.waitSeconds(1);
        String table = phone.show();
        int faceUp = 0;
        int faceDown = 0;
        for (String line : table.split("\n")) {
            // Counts face-up suit images whose dump line shows 1669 as the second coordinate; 13
            // such cards plus 39 backs account for all 52.
            faceUp += line.matches("  Image (maca|kupa|sinek|karo)\\d+ \\[\\d+,1669 .*") ? 1 : 0;
            faceDown += line.startsWith("  Image card_back") ? 1 : 0;
        }
        // The whole dump is the failure message, so a wrong count prints the table.
        assertEquals(table, 13, faceUp);
        assertEquals(table, 39, faceDown);
        assertTrue("the table is drawn", phone.gpu.count("glDrawElements") > 0);
        ViewGroup root = (ViewGroup) phone.activity.findViewById(android.R.id.content);
        // The banner is expected as the second child of the first view under the content root.
        View banner = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertEquals("the banner is laid out", "AdView", banner.getClass().getSimpleName());
        assertEquals(View.VISIBLE, banner.getVisibility());

        assertTrue(phone.tap("ayarlar"));
        // Tapping these labels changes the sound setting, which must be enabled after the restart.
        assertTrue(phone.tap("ses"));
        phone.restart();
        assertTrue(phone.waitFor(5, () -> screenName().equals("GameScreen")));
        // Reads the setting back through localStore after the restart.
        assertTrue("the saved setting is read back", phone.onGl(() -> ((BatakGame) Gdx.app.getApplicationListener()).localStore.loadSettings().isSoundEnabled()));
        // The news screen must not appear on this start.
        assertFalse(phone.show().contains("NewsScreen"));
        phone.quit();
    }
}
