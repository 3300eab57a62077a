/*
 * Builds one CardActor for every suit and rank pair, each placed at the DECK seat with the given
 * sprite size, and stores them in a static grid indexed by the enums' index fields.
 */
package com.cyvaren.batakplus.deck;

import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.CardActor;

public class CardDeckFactory {

    /**
     * Static, so each construction replaces the grid seen by all callers; row and column positions
     * come from Suit.index and Rank.index, which must run from zero below the enum sizes or the
     * stores go out of bounds.
     */
    public static CardActor cardGrid[][];

    public CardDeckFactory(float spriteWidth, float spriteHeight){
        cardGrid = new CardActor[BatakGame.Suit.values().length][];
        for (BatakGame.Suit aSuit : BatakGame.Suit.values()) {
            cardGrid[aSuit.index] = new CardActor[BatakGame.Rank.values().length];
            for (BatakGame.Rank aRank : BatakGame.Rank.values()) {
                CardActor aCard = new CardActor(BatakGame.SeatPosition.DECK, aSuit, aRank, spriteWidth, spriteHeight);
                cardGrid[aSuit.index][aRank.index] = aCard;
            }
        }
    }

}
