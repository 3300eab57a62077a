/*
 * Taps open the panels of a table started by TableDriver.start(1), and each test checks that the
 * panel closes again and leaves the table usable. The score sheet closes on a tap outside it or on
 * back, the history opens only after tricks are collected, and settings changed in the panel must
 * survive a restart. Each test quits its own phone at the end.
 */
package com.cyvaren.batakplus.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table's panels: score sheet, trick history and settings. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    @Test
    public void scoreSheetClosesOnATouchOutsideOrBack() {
        TableDriver table = TableDriver.start(1);
        assertTrue(table.phone.tap("skor"));
        // Opened from skor, the panel's outcome is 3, not the 1 or 2 that playRound waits for at
        // the end of a round.
        assertTrue(table.phone.waitFor(1, () -> table.screen().helpOpen && table.screen().panelOutcome == 3));
        assertTrue(table.phone.show().contains("Label Devam Et"));
        // A tap near the bottom left corner lands outside the sheet and closes it.
        table.phone.tap(20, 1900);
        assertTrue(table.phone.waitFor(1, () -> !table.screen().helpOpen && table.screen().gameMenuStage == null));
        assertTrue(table.phone.tap("skor"));
        assertTrue(table.phone.waitFor(1, () -> table.screen().helpOpen));
        table.phone.back();
        assertTrue(table.phone.waitFor(1, () -> !table.screen().helpOpen));
        // Reopening proves that closing left no input lock.
        assertTrue("the table takes taps again", table.phone.tap("skor"));
        assertTrue(table.phone.waitFor(1, () -> table.screen().helpOpen));
        table.phone.quit();
    }

    @Test
    public void historyListsTheCollectedTricks() {
        TableDriver table = TableDriver.start(1);
        // tap returns false because the history button takes no tap before any trick is collected.
        assertFalse(table.phone.tap("gecmis"));
        // Plays until two tricks are collected and the desk is empty again (cardIndex 0).
        table.playUntil("maca", () -> table.screen().allCards.size() >= 2 && table.screen().cardIndex == 0);
        assertTrue(table.phone.tap("gecmis"));
        assertTrue(table.phone.waitFor(1, () -> table.screen().historyStage != null));
        String shown = table.phone.show();
        assertTrue(shown, shown.contains("Label 1. ") && shown.contains("Label 2. "));
        // A tap at the screen's centre closes the history, and the following wait also requires
        // the closing animation to be over.
        table.phone.tap(540, 960);
        assertTrue(table.phone.waitFor(1, () -> table.screen().historyStage == null && !table.screen().animating));
        table.phone.quit();
    }

    @Test
    public void settingsAreSavedAndReadBackAfterARestart() {
        TableDriver table = TableDriver.start(1);
        assertTrue(table.phone.tap("ayarlar"));
        // Start stored a fast game, so this tap turns it off and sets animationTime to 0.4 s.
        assertTrue(table.phone.tap("oyunHizi"));
        assertEquals(0.4f, table.phone.onGl(() -> table.screen().animationTime), 0.001f);
        // Choosing Koz Maça switches to mode 2 and closes the group panel.
        assertTrue(table.phone.tap("Koz Maça"));
        assertTrue(table.phone.waitFor(2, () -> table.screen().gameMode == 2 && table.screen().groupStage == null));
        assertTrue(table.phone.tap("ayarlar"));
        table.phone.back();
        assertTrue(table.phone.waitFor(1, () -> !table.screen().groupViewOpen));

        table.phone.restart();
        // After the restart, both the mode and the game speed must be read back from storage.
        assertTrue(table.phone.waitFor(6, () -> table.screen() != null && table.screen().gameMode == 2));
        assertFalse(table.phone.onGl(() -> table.screen().settings.isFastGame()));
        table.phone.quit();
    }
}
