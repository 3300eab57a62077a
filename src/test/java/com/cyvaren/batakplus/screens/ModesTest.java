/*
 * Plays one whole round in each of four game modes by taps, through TableDriver, which starts a
 * mode with one setting label switched on and plays a round given a suit label. assertRoundScored
 * holds the checks every mode shares: trick count, pots against trick winners, totals against
 * round scores, and the game-over label. Each test then checks what its own mode adds: the
 * bidder's contract score, the interstitial and sound count, the bid scores, the partner's hand,
 * or the buried cards shown face up. Each test ends with quit.
 */
package com.cyvaren.batakplus.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.CardActor;
import com.cyvaren.batakplus.Hand;
import com.cyvaren.batakplus.phone.Phone;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** A whole round in each mode, played with taps on the phone (fast game stored beforehand). */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    /**
     * Every trick was taken and counted for its winner, each total is its round score, and the
     * game-over panel shows (a won score zeroes the user's counters, so the bottom seat is left out).
     */
    private static GameScreen assertRoundScored(TableDriver table, int tricks) {
        // The screen is fetched on the GL thread.
        GameScreen screen = table.phone.onGl(table::screen);
        // allCards holds one winning seat per trick, so its size is the trick count, 13 normally
        // and 16 when burying.
        assertEquals(tricks, screen.allCards.size());
        for (int seat = 1; seat <= 3; seat++) {
            Hand hand = screen.seatHand(seat);
            // A seat's pot must equal how many tricks list it as winner; seat maps to
            // SeatPosition.values()[seat].
            assertEquals(java.util.Collections.frequency(screen.allCards, BatakGame.SeatPosition.values()[seat]), hand.getPot());
            // After a single round the running total still equals the round score.
            assertEquals(hand.getRoundScore(), hand.getTotalScore());
        }
        assertTrue(table.phone.show().contains("Label Oyun Bitti"));
        return screen;
    }

    @Test
    public void auctionRoundThenNewGame() throws Exception {
        TableDriver table = TableDriver.start(1, "ses");
        assertEquals(1, table.playRound("karo"));
        GameScreen screen = assertRoundScored(table, 13);
        Hand bidder = screen.activeHand;
        // Contract rule: the bidder scores the pot if it reaches bidLevel, else minus bidLevel;
        // bidLevel 7 with pot 8 gives 8, with pot 5 gives -7.
        assertEquals(bidder.getPot() >= screen.bidLevel ? bidder.getPot() : -screen.bidLevel, bidder.getRoundScore());
        assertTrue(table.wrongTapRefused);
        // Reaches by reflection into Gdx.audio's sound pool and the list its Robolectric shadow
        // records.
        List<?> played = (List<?>) Phone.field(Shadow.extract(Phone.field(Gdx.audio, "soundPool")), "playedSounds");
        assertEquals("the collect sound plays for each trick", 13, played.size());

        assertTrue(table.phone.tap("Yeni Oyun"));
        // The new game is ready once the menu stage is cleared and the bottom hand holds 13 cards
        // again.
        assertTrue(table.phone.waitFor(2, () -> table.screen().gameMenuStage == null && table.screen().bottomHand.getCards().size() == 13));
        // Totals restart at zero with the new game.
        assertEquals(0, (int) table.phone.onGl(() -> table.screen().leftHand.getTotalScore()));
        boolean adShown = false;
        // Drains every started activity intent; one carrying the interstitial action is enough.
        for (Intent started; (started = shadowOf(table.phone.activity).getNextStartedActivity()) != null; ) {
            adShown |= InterstitialAd.ACTION_AD.equals(started.getAction());
        }
        assertTrue("the interstitial shows when a new game starts", adShown);
        table.phone.quit();
    }

    @Test
    public void kozMacaRoundWithAutoDiscard() {
        TableDriver table = TableDriver.start(2, "otomatikKartAt");
        assertEquals(1, table.playRound("maca"));
        GameScreen screen = assertRoundScored(table, 13);
        for (int seat = 1; seat <= 3; seat++) {
            // Every non-user seat must have bid at least one trick.
            assertTrue("each seat bids its tricks", screen.seatHand(seat).getBid() >= 1);
            // Each round score must match what calculateBidScore gives for that hand.
            assertEquals(screen.calculateBidScore(screen.seatHand(seat)), screen.seatHand(seat).getRoundScore());
        }
        // TableDriver records a prompt if the user is asked to choose when only one card is legal.
        assertFalse("a single legal card is played for the user", table.singleLegalPrompt);
        table.phone.quit();
    }

    @Test
    public void partnersRoundWithTheHandOver() {
        TableDriver table = TableDriver.start(3, "esEliOyna");
        assertEquals(1, table.playRound("sinek"));
        GameScreen screen = assertRoundScored(table, 13);
        // With the hand handed over, the active hand ends as the bottom hand.
        assertEquals(screen.bottomHand, screen.activeHand);
        assertTrue(screen.handOver);
        assertTrue("the user plays the partner's hand", table.playedTop);
        // Left and right are scored together, so their round scores match.
        assertEquals(screen.leftHand.getRoundScore(), screen.rightHand.getRoundScore());
        assertTrue(table.phone.show().contains("Label Biz"));
        table.phone.quit();
    }

    @Test
    public void buryingRoundShowsTheBuriedCards() {
        TableDriver table = TableDriver.start(4, "gomulenKartlariGor");
        assertEquals(1, table.playRound("kupa"));
        // Burying deals 16 each, so 16 tricks are expected.
        GameScreen screen = assertRoundScored(table, 16);
        // The top hand takes no trick in this mode.
        assertEquals(0, screen.topHand.getPot());
        int buriedFaceUp = 0;
        // Scans the whole grid for buried cards shown face up; exactly four are expected.
        for (CardActor[] suit : com.cyvaren.batakplus.deck.CardDeckFactory.cardGrid) {
            for (CardActor card : suit) {
                buriedFaceUp += card.getOwner() == com.cyvaren.batakplus.BatakGame.SeatPosition.GOMMELI_GOMULEN_KARTLAR && card.isFaceUp() ? 1 : 0;
            }
        }
        assertEquals(4, buriedFaceUp);
        table.phone.quit();
    }
}
