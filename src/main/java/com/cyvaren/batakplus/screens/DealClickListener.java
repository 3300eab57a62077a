/*
 * When the attached actor is clicked, it refreshes the screen text with refreshText(true), and it
 * ignores clicks while the screen is locked.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DealClickListener extends ClickListener {
    final RoundScreenTask task;

    DealClickListener(RoundScreenTask task) {
        super();
        this.task = task;
    }

    @Override public void clicked(InputEvent event, float x, float y) {
        if (!task.screen.locked) {
            task.screen.refreshText(true);
        }
    }
}
