/*
 * Deals the shared deck into four hands by drawing at random without replacement, and records a
 * per-suit tally on each hand. Every CardActor in CardDeckFactory.cardGrid is reset and gathered
 * into a working list. Each deal loop picks a random index, assigns an owner, appends the card and
 * removes it from the list, so no card lands in two hands. Hands are filled in order, so each one
 * draws only from the cards the earlier hands left.
 */
package com.cyvaren.batakplus;

import com.cyvaren.batakplus.BatakGame.SeatPosition;
import com.cyvaren.batakplus.BatakGame.Suit;
import com.cyvaren.batakplus.deck.CardDeckFactory;

import java.util.ArrayList;
import java.util.Random;

/**
 * Deals 16 cards each to three hands and 4 cards to a fourth, 52 in total. The fourth hand's cards
 * are owned by SeatPosition.GOMMELI_YER_KART.
 */
public class TableDealer {

    public void dealWithTable(Hand player1,Hand player2, Hand player3, Hand player4 ) {

        ArrayList<CardActor> cards = new ArrayList<CardActor>();
        for (int i = 0; i < CardDeckFactory.cardGrid.length; i++) {
            for (int j = 0; j < CardDeckFactory.cardGrid[i].length; j++) {
                CardActor card = CardDeckFactory.cardGrid[i][j];
                // reset hides the card and returns its owner to SeatPosition.DECK before it is
                // handed out again.
                card.reset();
                cards.add(card);
            }
        }
        // Each hand must start empty, because the tally reads getCards().get(i) as the card just
        // appended.
        player1.getCards().clear();
        player2.getCards().clear();
        player3.getCards().clear();
        player4.getCards().clear();
        //Gomel için random dağıtmak
        Random rand = new Random();
        int randNumber = 0;
        // Art arda aynı indeksi seçmemek için son seçilen indeks
        int lastIndex = 0;
        // Each hand stores karo as score, maca as cardCount, kupa as bid, sinek as trickCount.
        int kupa =0, maca= 0,karo =0,sinek =0;
        for (int i = 0; i < 16; i++) {
            // The draw is repeated while it matches the previous index, unless only one card
            // remains. Because lastIndex starts at 0 for every hand, a hand's first draw never
            // takes index 0 while more than one card remains.
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);

            cards.get(randNumber).setOwner(SeatPosition.PLAYER1);
            player1.getCards().add(cards.get(randNumber));
            if(player1.getCards().get(i).getSuit()==Suit.Sinek){
              sinek ++;
            }else if(player1.getCards().get(i).getSuit()==Suit.Maca){
            maca++;
            }else if(player1.getCards().get(i).getSuit()==Suit.Karo){
                 karo++;
            }else if(player1.getCards().get(i).getSuit()==Suit.Kupa){
                kupa++;
            }
            // Removing the card shrinks the list: 52 becomes 36, then 20, then 4 when the grid
            // holds 52 cards. With fewer cards, nextInt on an empty list throws
            // IllegalArgumentException.
            cards.remove(randNumber);
            lastIndex = randNumber;
        }
        // For example, 5 Karo, 4 Maca, 3 Kupa and 4 Sinek give score 5, cardCount 4, bid 3 and
        // trickCount 4.
        player1.setScore(karo);
        player1.setCardCount(maca);



        player1.setBid(kupa);
        player1.setTrickCount(sinek);
        lastIndex = 0;
        // The counters are zeroed so each hand's tally covers only its own cards.
        kupa = 0; maca = 0; karo = 0; sinek = 0;
        for (int i = 0; i < 16; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);
            // Cards placed in player2 get SeatPosition.PLAYER3 as owner.
            cards.get(randNumber).setOwner(SeatPosition.PLAYER3);
            player2.getCards().add(cards.get(randNumber));
            if(player2.getCards().get(i).getSuit()==Suit.Sinek){
                sinek ++;
            }else if(player2.getCards().get(i).getSuit()==Suit.Maca){
                maca++;
            }else if(player2.getCards().get(i).getSuit()==Suit.Karo){
                karo++;
            }else if(player2.getCards().get(i).getSuit()==Suit.Kupa){
                kupa++;
            }
            cards.remove(randNumber);
            lastIndex = randNumber;
        }
        player2.setScore(karo);
        player2.setCardCount(maca);
        player2.setBid(kupa);
        player2.setTrickCount(sinek);

        lastIndex = 0;
        kupa = 0; maca = 0; karo = 0; sinek = 0;
        for (int i = 0; i < 16; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);
            // Cards placed in player3 get SeatPosition.PLAYER4 as owner.
            cards.get(randNumber).setOwner(SeatPosition.PLAYER4);
            player3.getCards().add(cards.get(randNumber));
            if(player3.getCards().get(i).getSuit()==Suit.Sinek){
                sinek ++;
            }else if(player3.getCards().get(i).getSuit()==Suit.Maca){
                maca++;
            }else if(player3.getCards().get(i).getSuit()==Suit.Karo){
                karo++;
            }else if(player3.getCards().get(i).getSuit()==Suit.Kupa){
                kupa++;
            }
            cards.remove(randNumber);
            lastIndex = randNumber;
        }
        player3.setScore(karo);
        player3.setCardCount(maca);
        player3.setBid(kupa);
        player3.setTrickCount(sinek);

        lastIndex = 0;
        kupa = 0; maca = 0; karo = 0; sinek = 0;
        // With 52 cards in the grid, these four draws take every remaining card.
        for (int i = 0; i < 4; i++) {
            do {
                randNumber = rand.nextInt(cards.size());
            } while (randNumber == lastIndex && cards.size() > 1);
            cards.get(randNumber).setOwner(SeatPosition.GOMMELI_YER_KART);
            player4.getCards().add(cards.get(randNumber));
            if(player4.getCards().get(i).getSuit()==Suit.Sinek){
                sinek ++;
            }else if(player4.getCards().get(i).getSuit()==Suit.Maca){
                maca++;
            }else if(player4.getCards().get(i).getSuit()==Suit.Karo){
                karo++;
            }else if(player4.getCards().get(i).getSuit()==Suit.Kupa){
                kupa++;
            }
            cards.remove(randNumber);
            lastIndex = randNumber;
        }
        // The table hand gets the same four-way suit tally as the player hands.
        player4.setScore(karo);
        player4.setCardCount(maca);
        player4.setBid(kupa);
        player4.setTrickCount(sinek);
    }
}
