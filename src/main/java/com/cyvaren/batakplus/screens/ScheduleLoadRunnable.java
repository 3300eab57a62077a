/*
 * Schedules a LoadScoresTask to fire once after 0.3 seconds; that task reads this object's task
 * and listener, so both are fixed at construction.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;
import com.cyvaren.batakplus.ScoreListener;

/**
 * Starts the delayed score request on the shared Timer.
 */
class ScheduleLoadRunnable implements Runnable {
    final Top25ShowTask task;
    final ScoreListener listener;

    ScheduleLoadRunnable(Top25ShowTask task, ScoreListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        Timer.schedule(new LoadScoresTask(this), 0.3f);
    }
}
