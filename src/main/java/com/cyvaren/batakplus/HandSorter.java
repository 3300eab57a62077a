/*
 * Reorders a hand in place: Maca first, then Kupa, Sinek and Karo, with each suit running from
 * rank value 14 down to 2. The new order is built in a separate list by scanning the whole hand
 * once for each suit and rank. The hand's contents are then replaced, so the same CardActor
 * objects stay in the hand.
 */
package com.cyvaren.batakplus;

import com.cyvaren.batakplus.BatakGame.Suit;

import java.util.ArrayList;
import java.util.List;

public class HandSorter {
    public void sortHand(Hand hand) {
        // Maca, Kupa, Sinek, Karo sırasına göre sıralama komutu
        List<CardActor> sortedCards = new ArrayList<CardActor>();
        // The size is read once; the hand is not changed until the scans finish.
        int cardCount = hand.getCards().size();
        // Maca sırala
        for (int rankValue = 14; rankValue > 1; rankValue--) {
            for (int i = 0; i < cardCount; i++) {
                if (hand.getCards().get(i).getSuit() == Suit.Maca && hand.getCards().get(i).getValue().value == rankValue) {
                    sortedCards.add(hand.getCards().get(i));
                }
            }
        }
        //Kupa
        for (int rankValue = 14; rankValue > 1; rankValue--) {
            for (int index = 0; index < cardCount; index++) {
                if (hand.getCards().get(index).getSuit() == Suit.Kupa && hand.getCards().get(index).getValue().value == rankValue) {
                    sortedCards.add(hand.getCards().get(index));
                }
            }
        }
        //Sinek
        for (int rankValue = 14; rankValue > 1; rankValue--) {
            for (int ind = 0; ind < cardCount; ind++) {
                if (hand.getCards().get(ind).getSuit() == Suit.Sinek && hand.getCards().get(ind).getValue().value == rankValue) {
                    sortedCards.add(hand.getCards().get(ind));
                }
            }
        }
        //karo
        for (int rankValue = 14; rankValue > 1; rankValue--) {
            for (int index = 0; index < cardCount; index++) {
                if (hand.getCards().get(index).getSuit() == Suit.Karo && hand.getCards().get(index).getValue().value == rankValue) {
                    sortedCards.add(hand.getCards().get(index));
                }
            }
        }
        // sortedCards holds its own references, so clearing the hand first loses no cards.
        hand.getCards().clear();
        hand.getCards().addAll(sortedCards);
    }

}
