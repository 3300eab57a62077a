/*
 * Runs once the sign-in slide animation ends. It shows visibleImage if hidden, requests the top
 * scores again through the callback's listener, sets the primary label to Apple sign-out, generic
 * sign-out or sign-in text by auth state, and clears the status label.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.batakplus.BatakGame;

class SignInResetRunnable implements Runnable {
    final SignInSuccessCallback callback;

    SignInResetRunnable(SignInSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!this.callback.visibleImage.isVisible()) {
            this.callback.visibleImage.setVisible(true);
        }
        this.callback.task.screen.assets.requestTopScores(this.callback.scoreListener);
        Label label = this.callback.primaryLabel;
        String text;
        if (this.callback.task.screen.assets.isAuthActive()) {
            text = this.callback.task.screen.assets.login.getAutoSignin() == BatakGame.AuthType.Apple ? "Apple'dan Çık" : "Çıkış Yap";
        } else {
            text = "Giriş Yap";
        }
        label.setText(text);
        this.callback.statusLabel.setText("");
    }
}
