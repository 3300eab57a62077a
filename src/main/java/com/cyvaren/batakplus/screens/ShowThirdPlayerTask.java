/*
 * Right-hand counterpart of ShowFirstPlayerTask. One second after TurnStartTask picks the right
 * hand as leader, it checks the token, refreshes the trump display outside modes 2 and 3, hides
 * the bottom image and plays the right hand's card.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;

class ShowThirdPlayerTask extends Timer.Task {
    final TurnStartTask turnStart;

    ShowThirdPlayerTask(TurnStartTask turnStart) {
        super();
        this.turnStart = turnStart;
    }

    @Override public void run() {
        if (!turnStart.token.equals(turnStart.screen.actionToken)) {
            return;
        }

        if ((turnStart.screen.gameMode != 2) && (turnStart.screen.gameMode != 3)) {
            turnStart.screen.updateTrumpDisplay();
        }

        turnStart.screen.bottomImage.setVisible(false);
        turnStart.screen.playCard(turnStart.screen.rightHand, turnStart.screen.cardIndex, turnStart.screen.leadSuit);
    }
}
