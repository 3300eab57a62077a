package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Closes the game menu on back/escape or on a touch outside its rectangle. Both paths restore the
 * multiplexer, dispose and null the menu stage, and zero panelOutcome.
 */
class DismissListener extends InputListener {
    final RoundScreenTask task;
    final float x;
    final float width;
    final float y;
    final float height;


    DismissListener(RoundScreenTask task, float x, float width, float y, float height) {
        super();
        this.task = task;
        this.x = x;
        this.width = width;
        this.y = y;
        this.height = height;
    }

    @Override public boolean keyDown(InputEvent event, int keycode) {
        // Back or escape closes the menu.
        if (event.getKeyCode() == Input.Keys.BACK || event.getKeyCode() == Input.Keys.ESCAPE) {
            task.screen.helpOpen = false;
            Gdx.input.setInputProcessor(task.screen.inputMultiplexer);
            task.screen.gameMenuStage.dispose();
            task.screen.gameMenuStage = null;
            task.screen.panelOutcome = 0;
            return true;
        }

        return false;
    }

    @Override public boolean touchDown(InputEvent event, float touchX, float touchY, int pointer, int button) {
        // A touch outside the menu bounds closes the menu.
        if (touchX < x || touchX > x + width || touchY < y || touchY > y + height) {
            task.screen.helpOpen = false;
            Gdx.input.setInputProcessor(task.screen.inputMultiplexer);
            task.screen.gameMenuStage.dispose();
            task.screen.gameMenuStage = null;
            task.screen.panelOutcome = 0;
            return true;
        }

        return false;
    }
}
