/*
 * Reacts to a successful sign-in by removing the shown score list and resetting the login table,
 * then animating two images before handing off to SignInResetRunnable, which reloads the scores
 * and relabels the controls. On iOS the icon is first swapped to match the new auth state.
 * Cancelling does nothing. The images, labels and listener not used here are kept only for
 * SignInResetRunnable to read.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.ScoreListener;
import com.cyvaren.batakplus.SuccessListener;

class SignInSuccessCallback implements SuccessListener {
    final Table loginTable;
    final Image moveImage;
    final Image visibleImage;
    final ScrollPane scrollPane;
    final float moveX;
    final float moveY;
    final Image iconImage;
    final Label statusLabel;
    final Label primaryLabel;
    final Image scaleImage;
    final ScoreListener scoreListener;
    final Top25ShowTask task;

    SignInSuccessCallback(Top25ShowTask task, Image iconImage, ScrollPane scrollPane, Table loginTable, Image scaleImage, Image moveImage, float moveX, float moveY, Image visibleImage, ScoreListener scoreListener, Label primaryLabel, Label statusLabel) {
        this.task = task;
        this.iconImage = iconImage;
        this.scrollPane = scrollPane;
        this.loginTable = loginTable;
        this.scaleImage = scaleImage;
        this.moveImage = moveImage;
        this.moveX = moveX;
        this.moveY = moveY;
        this.visibleImage = visibleImage;
        this.scoreListener = scoreListener;
        this.primaryLabel = primaryLabel;
        this.statusLabel = statusLabel;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess() {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            // Kept when auth is active but not Apple; Apple sign-in picks apple_cikis and inactive
            // auth picks giris_yap.
            String iconRegionName = "face";
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                if (this.task.screen.assets.isAuthActive()) {
                    if (this.task.screen.assets.login.getAutoSignin() == BatakGame.AuthType.Apple) {
                        iconRegionName = "apple_cikis";
                    }
                } else {
                    iconRegionName = "giris_yap";
                }
            }
            this.iconImage.setDrawable(new TextureRegionDrawable(BatakGame.atlas.findRegion(iconRegionName)));
        }
        
        // Removal is queued as an action, so the pane leaves on the next act; reset clears the
        // login table's children and layout settings.
        this.scrollPane.addAction(Actions.removeActor());
        this.loginTable.reset();
        // Squashes scaleImage to 40% height over 0.3 s while moveImage slides to (moveX, moveY) in
        // the same time.
        this.scaleImage.addAction(Actions.scaleTo(1f, 0.4f, 0.3f));
        // The reset runnable sits after the move in the sequence, so scores are requested only
        // once the 0.3 s slide completes.
        this.moveImage.addAction(Actions.sequence(Actions.moveTo(this.moveX, this.moveY, 0.3f), Actions.run(new SignInResetRunnable(this))));
    }
}
