package com.cyvaren.batakplus;

import com.cyvaren.batakplus.BatakGame.CardModel;

/**
 * isCardPlayable is a query; the other methods report card events for BatakGame.CardModel.
 */
public interface CardHandler {
	boolean isCardPlayable(CardModel card);
	
	void onCardPlayed(CardModel card);

	void onCardRemoved(CardModel card);

	void onCardDealt(CardModel card);
}
