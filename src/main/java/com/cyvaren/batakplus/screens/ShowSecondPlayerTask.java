/*
 * Top-hand counterpart of ShowFirstPlayerTask, run one second after TurnStartTask when the top
 * hand leads.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;

class ShowSecondPlayerTask extends Timer.Task {
    final TurnStartTask turnStart;

    ShowSecondPlayerTask(TurnStartTask turnStart) {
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

        // The two conditions below are exact opposites. The top hand either plays a card itself
        // or, in mode 3 once handOver is set, is prompted through promptPlay instead.
        if (turnStart.screen.gameMode != 3 || !turnStart.screen.handOver) {
            turnStart.screen.playCard(turnStart.screen.topHand, turnStart.screen.cardIndex, turnStart.screen.leadSuit);
        }

        if (turnStart.screen.gameMode == 3 && turnStart.screen.handOver) {
            turnStart.screen.promptPlay(turnStart.screen.topHand);
        }
    }
}
