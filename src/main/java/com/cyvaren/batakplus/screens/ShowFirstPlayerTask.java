/*
 * Runs one second after TurnStartTask when the left hand leads. If the action token still matches,
 * it refreshes the trump display outside modes 2 and 3, hides the bottom image and plays the left
 * hand's card.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;

class ShowFirstPlayerTask extends Timer.Task {
    final TurnStartTask turnStart;

    ShowFirstPlayerTask(TurnStartTask turnStart) {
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
        turnStart.screen.playCard(turnStart.screen.leftHand, turnStart.screen.cardIndex, turnStart.screen.leadSuit);
    }
}
