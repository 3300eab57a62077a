package com.cyvaren.batakplus;

import com.badlogic.gdx.graphics.Texture;

/**
 * Screen-side hooks the game calls; loadTexture returns a libGDX Texture for a file.
 */
public interface GameView {

    void onReset();

    void showMessage(String title, String message);

    void setPaused(boolean paused);

    Texture loadTexture(String file);

    void onRestart();

    void onStart();

    void onBack();

    void onRoundEnd();

    void onRoundStart();

    void onBonus(int amount);
}
