/*
 * Checks the game rules by calling a GameScreen built without starting the app: which cards may be
 * played, who wins a trick, how the computer bids and picks a card, round scores in each mode, and
 * when the game ends. setUp prepares Cards and builds the screen with new GameSettings, mode 1 and
 * Kupa as trump. Each test sets up the desk and hands through the helpers and then asserts on
 * GameScreen's answers.
 */
package com.cyvaren.batakplus.screens;

import static com.cyvaren.batakplus.BatakGame.Rank.Ace;
import static com.cyvaren.batakplus.BatakGame.Rank.Five;
import static com.cyvaren.batakplus.BatakGame.Rank.Four;
import static com.cyvaren.batakplus.BatakGame.Rank.Jack;
import static com.cyvaren.batakplus.BatakGame.Rank.King;
import static com.cyvaren.batakplus.BatakGame.Rank.Nine;
import static com.cyvaren.batakplus.BatakGame.Rank.Queen;
import static com.cyvaren.batakplus.BatakGame.Rank.Ten;
import static com.cyvaren.batakplus.BatakGame.Rank.Three;
import static com.cyvaren.batakplus.BatakGame.Rank.Two;
import static com.cyvaren.batakplus.BatakGame.Suit.Karo;
import static com.cyvaren.batakplus.BatakGame.Suit.Kupa;
import static com.cyvaren.batakplus.BatakGame.Suit.Maca;
import static com.cyvaren.batakplus.BatakGame.Suit.Sinek;
import static org.junit.Assert.assertEquals;

import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.CardActor;
import com.cyvaren.batakplus.Cards;
import com.cyvaren.batakplus.Hand;
import com.cyvaren.batakplus.device.DeviceInfo;
import com.cyvaren.batakplus.settings.GameSettings;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RulesTest {
    private GameScreen screen;

    @Before
    public void setUp() {
        Cards.setUp();
        screen = new GameScreen(new BatakGame(new DeviceInfo("app", "dev", "kind", "29", "Android", "35", "phone"), null, null, true, true), null, true);
        screen.settings = new GameSettings();
        screen.gameMode = 1;
        // Kupa stays trump for every case below.
        screen.trumpSuit = Kupa;
    }

    private static CardActor c(BatakGame.Suit suit, BatakGame.Rank rank) {
        return Cards.card(suit, rank);
    }

    private static Hand hand(CardActor... cards) {
        Hand hand = new Hand();
        hand.getCards().addAll(Arrays.asList(cards));
        return hand;
    }

    /** Puts cards on the desk in order, played by seats 1, 2, 3, 4. */
    private void desk(CardActor... cards) {
        // cardIndex becomes the number of cards played, and leadSuit is the first card's suit, or
        // null on an empty desk; copyOf pads the array to four with nulls, so unused bidder slots
        // are cleared.
        screen.cardIndex = cards.length;
        screen.leadSuit = cards.length == 0 ? null : cards[0].getSuit();
        CardActor[] bidders = Arrays.copyOf(cards, 4);
        screen.bidder1 = bidders[0];
        screen.bidder2 = bidders[1];
        screen.bidder3 = bidders[2];
        screen.bidder4 = bidders[3];
        for (int i = 0; i < cards.length; i++) {
            // Skips SeatPosition index 0, so the third card gets values()[3], which the trick test
            // expects to be PLAYER3.
            cards[i].setOwner(BatakGame.SeatPosition.values()[i + 1]);
        }
    }

    private void assertLegal(Hand hand, CardActor... expected) {
        List<CardActor> legal = screen.legalCards(hand);
        // Compared as sets, so the order of legalCards and any duplicates in it do not matter.
        assertEquals(new HashSet<CardActor>(Arrays.asList(expected)), new HashSet<CardActor>(legal));
    }

    @Test
    public void legalCards() {
        // Following Maca Ten, a card that beats it must be played: the Queen, not the Five.
        desk(c(Maca, Ten));
        assertLegal(hand(c(Maca, Five), c(Maca, Queen), c(Kupa, Two)), c(Maca, Queen));
        // Nothing in hand beats Maca King, so any Maca may follow.
        desk(c(Maca, King));
        assertLegal(hand(c(Maca, Five), c(Maca, Queen), c(Kupa, Two)), c(Maca, Five), c(Maca, Queen));
        // Once a trump is on the desk, no Maca can win, so either Maca may follow.
        desk(c(Maca, Ten), c(Kupa, Three));
        assertLegal(hand(c(Maca, Five), c(Maca, Queen)), c(Maca, Five), c(Maca, Queen));
        // Without the led suit, the player must trump: Kupa Two, not Karo Nine.
        desk(c(Sinek, Four));
        assertLegal(hand(c(Kupa, Two), c(Karo, Nine)), c(Kupa, Two));
        // A trump must beat the trump on the desk when it can, so Jack is legal and Two is not.
        desk(c(Sinek, Four), c(Kupa, Nine));
        assertLegal(hand(c(Kupa, Two), c(Kupa, Jack), c(Karo, Nine)), c(Kupa, Jack));
        // No trump beats Kupa Ace, yet trumping is still required, so Kupa Two is the only legal
        // card.
        desk(c(Sinek, Four), c(Kupa, Ace));
        assertLegal(hand(c(Kupa, Two), c(Karo, Nine)), c(Kupa, Two));
        // With neither the led suit nor trump in hand, any card is legal.
        desk(c(Sinek, Four));
        assertLegal(hand(c(Karo, Nine), c(Maca, Three)), c(Karo, Nine), c(Maca, Three));
        // When trump is led, the only card that beats it, the Jack, must be played.
        desk(c(Kupa, Four));
        assertLegal(hand(c(Kupa, Two), c(Kupa, Jack), c(Karo, Nine)), c(Kupa, Jack));

        // On an empty desk, trump may not lead before trumpPlayed unless the hand holds only
        // trumps; after trumpPlayed is set, it may.
        desk();
        assertLegal(hand(c(Kupa, Ace), c(Maca, Three)), c(Maca, Three));
        assertLegal(hand(c(Kupa, Ace), c(Kupa, Two)), c(Kupa, Ace), c(Kupa, Two));
        screen.trumpPlayed = true;
        assertLegal(hand(c(Kupa, Ace), c(Maca, Three)), c(Kupa, Ace), c(Maca, Three));
    }

    @Test
    public void trickWinner() {
        // The only trump wins over both aces: Kupa Two, played from the third seat.
        desk(c(Maca, Ten), c(Maca, Ace), c(Kupa, Two), c(Sinek, Ace));
        assertEquals(c(Kupa, Two), screen.winningCard());
        assertEquals(BatakGame.SeatPosition.PLAYER3, screen.winningCard().getOwner());
        // Aces of other suits lose, and the highest card of the led suit wins.
        desk(c(Maca, Ten), c(Sinek, Ace), c(Maca, Ace), c(Karo, Ace));
        assertEquals(c(Maca, Ace), screen.winningCard());
        // With three cards on the desk, the higher of two trumps, the Queen, wins.
        desk(c(Maca, Ten), c(Kupa, Two), c(Kupa, Queen));
        assertEquals(c(Kupa, Queen), screen.winningCard());
    }

    @Test
    public void computerBidAndCard() {
        Hand strong = hand(c(Kupa, Ace), c(Maca, Ace), c(Sinek, King));
        strong.setCardCount(2);
        strong.setBid(6);
        strong.setTrickCount(3);
        strong.setScore(2);
        assertEquals(6, screen.estimateTricks(strong));
        assertEquals(Kupa, strong.getSuit());
        assertEquals(5, screen.computerBid(6, 5, 13));
        assertEquals(0, screen.computerBid(4, 5, 13));
        screen.gameMode = 2;
        assertEquals(1, screen.computerBid(0, 1, 13));
        assertEquals(6, screen.computerBid(6, 1, 13));

        desk();
        // Leading with trump not yet played, the pick is the Maca Ace rather than the Kupa Ace.
        assertEquals(c(Maca, Ace), screen.chooseCard(Arrays.asList(c(Maca, Three), c(Maca, Ace), c(Maca, Five), c(Sinek, King), c(Kupa, Ace))));
        desk(c(Maca, Ten));
        // Following Maca Ten, the pick is the Queen, the lower of the two winning cards.
        assertEquals(c(Maca, Queen), screen.chooseCard(Arrays.asList(c(Maca, Ace), c(Maca, Queen))));
        desk(c(Maca, Ten), c(Kupa, Five));
        // When a trump already takes the trick, the lowest card of the led suit, the Three, is
        // thrown.
        assertEquals(c(Maca, Three), screen.chooseCard(Arrays.asList(c(Maca, Queen), c(Maca, Three))));
        desk(c(Sinek, Ten));
        // Out of Sinek, the pick is the lowest trump, since any trump wins here.
        assertEquals(c(Kupa, Two), screen.chooseCard(Arrays.asList(c(Kupa, Jack), c(Kupa, Two))));
    }

    /**
     * Sets the pots in seat order 1 to 4, that is left, top, right, bottom, through seatHand.
     */
    private void pots(int left, int top, int right, int bottom) {
        int[] pots = {left, top, right, bottom};
        for (int seat = 1; seat <= 4; seat++) {
            screen.seatHand(seat).setPot(pots[seat - 1]);
        }
    }

    private void assertRoundScores(int left, int top, int right, int bottom) {
        screen.scoreRound();
        assertEquals(Arrays.asList(left, top, right, bottom), Arrays.asList(screen.leftHand.getRoundScore(),
                screen.topHand.getRoundScore(), screen.rightHand.getRoundScore(), screen.bottomHand.getRoundScore()));
    }

    @Test
    public void roundScoresOfEachMode() {
        // Mode 1, left bids 6: with a pot of 7 it scores 7, the others score their pots, and right
        // with an empty pot gets -6.
        screen.activeHand = screen.leftHand;
        screen.bidLevel = 6;
        pots(7, 3, 0, 3);
        assertRoundScores(7, 3, -6, 3);
        // Left takes only 5 of its 6 and loses 6, so its total falls to 7 - 6 = 1.
        pots(5, 4, 1, 3);
        assertRoundScores(-6, 4, 1, 3);
        assertEquals(1, screen.leftHand.getTotalScore());

        // Mode 3 at 7 scores in pairs: left and right reach only 4 + 2 = 6 and each get -7, while
        // top and bottom make 5 + 2 = 7 and each get 7; next round left and right make 8 and each
        // score 8.
        screen.gameMode = 3;
        screen.bidLevel = 7;
        pots(4, 5, 2, 2);
        assertRoundScores(-7, 7, -7, 7);
        pots(5, 0, 3, 0);
        assertRoundScores(8, -7, 8, -7);

        // Mode 2 uses each seat's own bid: top bid 5 but took 2 and gets -5, while the others made
        // their bids and score their pots.
        screen.gameMode = 2;
        screen.leftHand.setBid(3);
        screen.topHand.setBid(5);
        screen.rightHand.setBid(2);
        screen.bottomHand.setBid(3);
        pots(4, 2, 2, 5);
        assertRoundScores(4, -5, 2, 5);

        // Mode 4, bottom bids 8 and takes 11, scoring 11; left scores its 5, top scores 0 and
        // right gets -8.
        screen.gameMode = 4;
        screen.activeHand = screen.bottomHand;
        screen.bidLevel = 8;
        pots(5, 0, 0, 11);
        assertRoundScores(5, 0, -8, 11);
    }

    @Test
    public void gameIsOverAfterTheRoundCount() {
        // The outcome is 2 while rounds remain and 1 once roundsPlayed reaches the round count of
        // 3.
        screen.settings.setRoundCount(3);
        screen.roundsPlayed = 2;
        assertEquals(2, screen.roundOutcome());
        screen.roundsPlayed = 3;
        assertEquals(1, screen.roundOutcome());
    }
}
