package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the dialog panel on click and hands input back to the game.
 */
class PanelDismissListener extends ClickListener {
    final Top25ShowTask task;

    PanelDismissListener(Top25ShowTask task) {
        this.task = task;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        this.task.screen.locked = false;
        // The stage is disposed and then cleared, so nothing may use dialogStage after this.
        this.task.screen.dialogStage.dispose();
        this.task.screen.dialogStage = null;
        this.task.screen.game.setBannerVisible(true);
        // With no score panel, or a bid count of 1 or 2, the multiplexer is restored; an open score
        // sheet (bid count 3) gets input back.
        if (this.task.screen.gameMenuStage == null || this.task.screen.panelOutcome == 1 || this.task.screen.panelOutcome == 2) {
            Gdx.input.setInputProcessor(this.task.screen.inputMultiplexer);
        } else {
            Gdx.input.setInputProcessor(this.task.screen.gameMenuStage);
        }
    }
}
