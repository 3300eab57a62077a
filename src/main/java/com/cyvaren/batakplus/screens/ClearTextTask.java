/*
 * Blanks the four per-hand score labels, but does nothing if the screen's action token no longer
 * matches the token of the RoundScreenTask that scheduled it.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;

class ClearTextTask extends Timer.Task {
    final RoundScreenTask task;

    ClearTextTask(RoundScreenTask task) {
        super();
        this.task = task;
    }

    @Override public void run() {
        if (!task.token.equals(task.screen.actionToken)) {
            return;
        }

        task.screen.firstScoreLabel.setText("");
        task.screen.centerCountLabel.setText("");
        task.screen.nameLabel.setText("");
        task.screen.bidLabel.setText("");
    }
}
