/*
 * Checks the two dealers and the hand sorter against the deck that Cards.setUp builds before each
 * test. assertDealt is shared by both deal tests: it checks each hand's size and each card's
 * owner, and one set spanning all hands of a deal catches a card dealt twice. It also compares
 * per-suit tallies with four Hand getters. The four-player test seeds one hand before dealing, so
 * its expected count of 13 fails if that card stays alongside thirteen dealt ones.
 */
package com.cyvaren.batakplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvaren.batakplus.BatakGame.Rank;
import com.cyvaren.batakplus.BatakGame.SeatPosition;
import com.cyvaren.batakplus.BatakGame.Suit;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class DealerTest {
    @Before
    public void setUp() {
        Cards.setUp();
    }

    /** Each hand holds its count of distinct cards, owned by its seat, with its suit tallies stored. */
    private static void assertDealt(Hand hand, int count, SeatPosition owner, Set<CardActor> seen) {
        assertEquals(count, hand.getCards().size());
        // Indexed by suit.index, so one slot per suit, 0 to 3.
        int[] tally = new int[4];
        for (CardActor card : hand.getCards()) {
            assertEquals(owner, card.getOwner());
            // The set is shared across every hand of one deal, so a card repeated in two seats
            // fails here.
            assertTrue("dealt once", seen.add(card));
            tally[card.getSuit().index]++;
        }
        // Right after a deal these getters are expected to hold suit counts: a hand with three
        // Karo, five Maca, two Kupa and three Sinek reports score 3, card count 5, bid 2 and trick
        // count 3.
        assertEquals(tally[Suit.Karo.index], hand.getScore());
        assertEquals(tally[Suit.Maca.index], hand.getCardCount());
        assertEquals(tally[Suit.Kupa.index], hand.getBid());
        assertEquals(tally[Suit.Sinek.index], hand.getTrickCount());
    }

    @Test
    public void fourPlayerDealerDealsThirteenEach() {
        Hand[] hands = {new Hand(), new Hand(), new Hand(), new Hand()};
        // This card is already in the hand when the deal starts.
        hands[0].getCards().add(Cards.card(Suit.Maca, Rank.Two));
        new FourPlayerDealer().dealToFourPlayers(hands[0], hands[1], hands[2], hands[3]);
        Set<CardActor> seen = new HashSet<CardActor>();
        // Hand i is expected to belong to the seat at the same position, PLAYER1 to PLAYER4.
        SeatPosition[] owners = {SeatPosition.PLAYER1, SeatPosition.PLAYER2, SeatPosition.PLAYER3, SeatPosition.PLAYER4};
        for (int i = 0; i < 4; i++) {
            assertDealt(hands[i], 13, owners[i], seen);
        }
    }

    @Test
    public void tableDealerDealsSixteenEachAndFourToTheTable() {
        Hand left = new Hand(), right = new Hand(), bottom = new Hand(), table = new Hand();
        // Three seats of 16 plus 4 table cards make the 52 cards; PLAYER2 gets no hand in this
        // deal.
        new TableDealer().dealWithTable(left, right, bottom, table);
        Set<CardActor> seen = new HashSet<CardActor>();
        assertDealt(left, 16, SeatPosition.PLAYER1, seen);
        assertDealt(right, 16, SeatPosition.PLAYER3, seen);
        assertDealt(bottom, 16, SeatPosition.PLAYER4, seen);
        // The table hand is owned by GOMMELI_YER_KART.
        assertDealt(table, 4, SeatPosition.GOMMELI_YER_KART, seen);
    }

    @Test
    public void handSorterOrdersBySuitThenHighToLow() {
        Hand hand = new Hand();
        hand.getCards().add(Cards.card(Suit.Karo, Rank.Ace));
        hand.getCards().add(Cards.card(Suit.Kupa, Rank.Two));
        hand.getCards().add(Cards.card(Suit.Maca, Rank.Three));
        hand.getCards().add(Cards.card(Suit.Sinek, Rank.King));
        hand.getCards().add(Cards.card(Suit.Maca, Rank.Ace));
        // Expected order is Maca, Kupa, Sinek, Karo, and within a suit high to low, so the Maca
        // Ace comes before the Maca Three.
        new HandSorter().sortHand(hand);
        assertEquals(Cards.card(Suit.Maca, Rank.Ace), hand.getCards().get(0));
        assertEquals(Cards.card(Suit.Maca, Rank.Three), hand.getCards().get(1));
        assertEquals(Cards.card(Suit.Kupa, Rank.Two), hand.getCards().get(2));
        assertEquals(Cards.card(Suit.Sinek, Rank.King), hand.getCards().get(3));
        assertEquals(Cards.card(Suit.Karo, Rank.Ace), hand.getCards().get(4));
    }
}
