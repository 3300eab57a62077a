/*
 * Timer task that, when fired, asks the screen's assets for the top scores and delivers them to
 * the runnable's stored listener.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;

class LoadScoresTask extends Timer.Task {
    final ScheduleLoadRunnable runnable;

    LoadScoresTask(ScheduleLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.task.screen.assets.requestTopScores(this.runnable.listener);
    }
}
