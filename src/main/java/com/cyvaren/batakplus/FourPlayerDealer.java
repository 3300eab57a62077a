package com.cyvaren.batakplus;

import com.cyvaren.batakplus.BatakGame.SeatPosition;
import com.cyvaren.batakplus.BatakGame.Suit;
import com.cyvaren.batakplus.deck.CardDeckFactory;

import java.util.ArrayList;
import java.util.Random;

/**
 * Deals the whole card grid to four hands, 13 cards each, and stores each hand's suit counts in
 * its Hand fields.
 */
public class FourPlayerDealer {

    /**
     * Requires cardGrid to hold at least 52 cards; with fewer, rand.nextInt(0) throws
     * IllegalArgumentException once the pool empties. Hands are cleared first because the counting
     * below reads getCards().get(i), which must be the card just added.
     */
    public void dealToFourPlayers(Hand player1, Hand player2, Hand player3, Hand player4) {
        player1.getCards().clear();
        player2.getCards().clear();
        player3.getCards().clear();
        player4.getCards().clear();

        ArrayList<CardActor> cards = new ArrayList<CardActor>();
        for (int i = 0; i < CardDeckFactory.cardGrid.length; i++) {
            for (int j = 0; j < CardDeckFactory.cardGrid[i].length; j++) {
                CardActor card = CardDeckFactory.cardGrid[i][j];
                // The same CardActor objects are reused every deal; reset puts each back to
                // SeatPosition.DECK and hides it before it is handed out.
                card.reset();
                cards.add(card);
            }
        }

        // Player 1 kartlarını al (13 kart)
        Random rand = new Random();
        int randNumber = 0;
        // Art arda aynı indeksi seçmemek için son seçilen indeks
        int lastIndex = 0;
        // Suit tallies for this hand, stored afterwards as karo1 in score, maca1 in cardCount,
        // kupa1 in bid, sinek1 in trickCount. Example: 4 Karo, 3 Maca, 3 Kupa, 3 Sinek gives score
        // 4, cardCount 3, bid 3, trickCount 3.
        int kupa1 = 0, maca1 = 0, karo1 = 0, sinek1 = 0;
        // Redraws when the index equals the previous pick. Since lastIndex starts at 0, index 0 is
        // never a hand's first pick; retrying stops when one card is left.
        for (int i = 0; i < 13; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);

            CardActor card = cards.get(randNumber);
            card.setOwner(SeatPosition.PLAYER1);
            player1.getCards().add(card);

            // Player 1 için kart türlerini say
            if (player1.getCards().get(i).getSuit() == Suit.Sinek) sinek1++;
            else if (player1.getCards().get(i).getSuit() == Suit.Maca) maca1++;
            else if (player1.getCards().get(i).getSuit() == Suit.Karo) karo1++;
            else if (player1.getCards().get(i).getSuit() == Suit.Kupa) kupa1++;

            // Dağıtılan kartı kart listesinden çıkar
            cards.remove(randNumber);
            // lastIndex is a position in the shrunken list, so it may now point to a different
            // card than the one just dealt.
            lastIndex = randNumber;
        }

        // Player 1'in elinin özeti
        player1.setScore(karo1);
        player1.setCardCount(maca1);
        player1.setBid(kupa1);
        player1.setTrickCount(sinek1);

        // Player 2 kartlarını al (13 kart)
        lastIndex = 0;
        // Same field mapping for the second hand. The third and fourth hands repeat it on the
        // shrinking pool.
        int sinek2 = 0, kupa2 = 0, karo2 = 0, maca2 = 0;
        for (int i = 0; i < 13; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);

            CardActor card = cards.get(randNumber);
            card.setOwner(SeatPosition.PLAYER2);
            player2.getCards().add(card);

            // Player 2 için kart türlerini say
            if (player2.getCards().get(i).getSuit() == Suit.Sinek) sinek2++;
            else if (player2.getCards().get(i).getSuit() == Suit.Maca) maca2++;
            else if (player2.getCards().get(i).getSuit() == Suit.Karo) karo2++;
            else if (player2.getCards().get(i).getSuit() == Suit.Kupa) kupa2++;

            // Dağıtılan kartı kart listesinden çıkar
            cards.remove(randNumber);
            lastIndex = randNumber;
        }

        // Player 2'nin elinin özeti
        player2.setScore(karo2);
        player2.setCardCount(maca2);
        player2.setBid(kupa2);
        player2.setTrickCount(sinek2);

        // Player 3 kartlarını al (13 kart)
        lastIndex = 0;
        int sinek3 = 0, kupa3 = 0, karo3 = 0, maca3 = 0;
        for (int i = 0; i < 13; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);

            CardActor card = cards.get(randNumber);
            card.setOwner(SeatPosition.PLAYER3);
            player3.getCards().add(card);

            // Player 3 için kart türlerini say
            if (player3.getCards().get(i).getSuit() == Suit.Sinek) sinek3++;
            else if (player3.getCards().get(i).getSuit() == Suit.Maca) maca3++;
            else if (player3.getCards().get(i).getSuit() == Suit.Karo) karo3++;
            else if (player3.getCards().get(i).getSuit() == Suit.Kupa) kupa3++;

            // Dağıtılan kartı kart listesinden çıkar
            cards.remove(randNumber);
            lastIndex = randNumber;
        }

        // Player 3'ün elinin özeti
        player3.setScore(karo3);
        player3.setCardCount(maca3);
        player3.setBid(kupa3);
        player3.setTrickCount(sinek3);

        // Player 4 kartlarını al (13 kart)
        lastIndex = 0;
        int sinek4 = 0, kupa4 = 0, karo4 = 0, maca4 = 0;
        for (int i = 0; i < 13; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);

            CardActor card = cards.get(randNumber);
            card.setOwner(SeatPosition.PLAYER4);
            player4.getCards().add(card);

            // Player 4 için kart türlerini say
            if (player4.getCards().get(i).getSuit() == Suit.Sinek) sinek4++;
            else if (player4.getCards().get(i).getSuit() == Suit.Maca) maca4++;
            else if (player4.getCards().get(i).getSuit() == Suit.Karo) karo4++;
            else if (player4.getCards().get(i).getSuit() == Suit.Kupa) kupa4++;

            // Dağıtılan kartı kart listesinden çıkar
            cards.remove(randNumber);
            lastIndex = randNumber;
        }

        // Player 4'ün elinin özeti
        player4.setScore(karo4);
        player4.setCardCount(maca4);
        player4.setBid(kupa4);
        player4.setTrickCount(sinek4);
    }
}
