/*
 * Lets the game call the host platform for ads, messages, leaderboards and texture loading, and
 * report back, round-end, news and bonus events.
 */
package com.cyvaren.batakplus;

import com.badlogic.gdx.graphics.Texture;

public interface GameView {

    void showInterstitial();

    void showMessage(String title, String message);

    void setBannerVisible(boolean visible);

    Texture loadTexture(String file);

    void loadBanner();

    void showLeaderboards();

    void onBack();

    void onRoundEnd();

    void markNewsSeen();

    void onBonus(int amount);
}
