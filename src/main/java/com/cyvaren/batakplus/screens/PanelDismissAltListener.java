package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Performs the same close steps as PanelDismissListener; changes to one should be mirrored in the
 * other.
 */
class PanelDismissAltListener extends ClickListener {
    final Top25ShowTask task;

    PanelDismissAltListener(Top25ShowTask task) {
        this.task = task;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        this.task.screen.locked = false;
        // Dispose before clearing, and do not use dialogStage after this.
        this.task.screen.dialogStage.dispose();
        this.task.screen.dialogStage = null;
        this.task.screen.game.setBannerVisible(true);
        // With no score panel, or a bid count of 1 or 2, input returns to the multiplexer, otherwise to
        // the menu stage.
        if (this.task.screen.gameMenuStage == null || this.task.screen.panelOutcome == 1 || this.task.screen.panelOutcome == 2) {
            Gdx.input.setInputProcessor(this.task.screen.inputMultiplexer);
        } else {
            Gdx.input.setInputProcessor(this.task.screen.gameMenuStage);
        }
    }
}
