package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Closes the panel on the back or escape key and ignores touches.
 */
class BackKeyListener extends InputListener {
    final Top25ShowTask task;

    BackKeyListener(Top25ShowTask task) {
        this.task = task;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning false leaves touches unhandled, so other listeners still get them.
        return false;
    }

    @Override
    public boolean keyDown(InputEvent event, int keycode) {
        // Android back key (4) or escape (111) closes the panel
        if (event.getKeyCode() == 4 || event.getKeyCode() == 111) {
            this.task.screen.locked = false;
            // Input returns to the menu stage when one is open, whatever the bid count; opened
            // from the table, it returns to the table.
            Gdx.input.setInputProcessor(this.task.screen.gameMenuStage != null ? this.task.screen.gameMenuStage : this.task.screen.inputMultiplexer);
            this.task.screen.dialogStage.dispose();
            this.task.screen.dialogStage = null;
            this.task.screen.game.setBannerVisible(true);
            // Cancelling and returning true keep the key from reaching other listeners.
            event.cancel();
            return true;
        }
        return false;
    }
}
