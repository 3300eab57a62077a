/*
 * Starts play after bidding by resetting the four per-hand score labels and acting on whichever
 * hand is active. For the left, top or right hand it marks that hand's label with 0/bidLevel and,
 * outside mode 2, takes that hand's suit as trump. It then sets the turn index and schedules the
 * matching Show…PlayerTask one second later, which shares this task's token and screen. For the
 * bottom hand it either prompts a play (mode 2) or opens a suit-choice stage, and schedules
 * nothing.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyvaren.batakplus.BatakGame;

class TurnStartTask extends Timer.Task {
    final GameScreen screen;
    final String token;

    TurnStartTask(GameScreen screen, String token) {
        super();
        this.screen = screen;
        this.token = token;
    }

    @Override public void run() {
        if (!token.equals(screen.actionToken)) {
            return;
        }

        // Mode 2 shows 0/bid for each hand and other modes show plain 0. The active
        // hand's label is then overwritten with 0/bidLevel.
        screen.firstScoreLabel.setText(screen.gameMode == 2 ? "0/" + screen.leftHand.getBid() : "0");

        // In mode 4, centerCountLabel keeps its previous text at this point.
        if (screen.gameMode != 4) {
            screen.centerCountLabel.setText(screen.gameMode == 2 ? "0/" + screen.topHand.getBid() : "0");
        }

        screen.nameLabel.setText(screen.gameMode == 2 ? "0/" + screen.rightHand.getBid() : "0");
        screen.bidLabel.setText(screen.gameMode == 2 ? "0/" + screen.bottomHand.getBid() : "0");
        Timer.Task task;

        if (screen.activeHand == screen.leftHand) {
            if (screen.gameMode != 2) {
                screen.firstScoreLabel.setText("0/" + screen.bidLevel);
                screen.trumpSuit = screen.leftHand.getSuit();
            }

            screen.setTurnIndex(1);

            // Mode 3 refreshes the trump display right away, because the show tasks skip that
            // refresh in modes 2 and 3.
            if (screen.gameMode == 3) {
                screen.updateTrumpDisplay();
            }

            task = new ShowFirstPlayerTask(this);
        } else if (screen.activeHand == screen.topHand) {
            if (screen.gameMode != 2) {
                screen.centerCountLabel.setText("0/" + screen.bidLevel);
                screen.trumpSuit = screen.topHand.getSuit();
            }

            screen.setTurnIndex(2);

            if (screen.gameMode == 3) {
                screen.updateTrumpDisplay();
            }

            task = new ShowSecondPlayerTask(this);
        } else if (screen.activeHand == screen.rightHand) {
            if (screen.gameMode != 2) {
                screen.nameLabel.setText("0/" + screen.bidLevel);
                screen.trumpSuit = screen.rightHand.getSuit();
            }

            screen.setTurnIndex(3);

            if (screen.gameMode == 3) {
                screen.updateTrumpDisplay();
            }

            task = new ShowThirdPlayerTask(this);
        } else if (screen.activeHand == screen.bottomHand) {
            screen.setTurnIndex(4);

            // In mode 2, bottomHand is prompted to play at once and trumpSuit is left unchanged.
            if (screen.gameMode == 2) {
                screen.promptPlay(screen.bottomHand);
            } else {
                // Trump selection dialog with one button per suit.
                screen.bidStage = new Stage(new ScreenViewport());
                screen.finished = true;
                screen.inputMultiplexer.addProcessor(screen.bidStage);
                screen.bidLabel.setText("0/" + screen.bidLevel);
                // Sizes follow a 476-unit-wide reference of the background. For example,
                // screenWidth 1000 gives imageWidth 600, borderSize ≈ 44.1, imageInnerWidth ≈
                // 511.8, imagePadding ≈ 5.04, labelHeight ≈ 89.5 and buttonSize ≈ 124.2.
                float imageWidth = screen.screenWidth * 0.6f;
                float borderSize = 35f * imageWidth / 476f;
                float imageInnerWidth = imageWidth - 2f * borderSize;
                float imagePadding = 4f * imageWidth / 476f;
                float labelHeight = 71f * imageWidth / 476f;
                // Four buttons plus three paddings fill the inner width exactly, so the row spans
                // from x to x + imageInnerWidth.
                float buttonSize = (imageInnerWidth - 3f * imagePadding) / 4f;
                // The panel is centred horizontally, and its bottom sits just above mid-screen at
                // 51% of screenHeight.
                float imageX = screen.screenWidth / 2 - imageWidth / 2f;
                float imageY = 0.51f * screen.screenHeight;
                float x = imageX + borderSize;
                float y = imageY + borderSize;
                Image image = new Image(BatakGame.atlas.findRegion("bg_koz_sec"));
                image.setWidth(imageWidth);
                // Height keeps the 476:246 proportions of the background, so a width of 600 gives
                // a height of about 310.
                image.setHeight(imageWidth * 246f / 476f);
                image.setX(imageX);
                image.setY(imageY);
                screen.bidStage.addActor(image);
                Label.LabelStyle textStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
                Label label = new Label("Koz Seçimi", textStyle);
                Image karoButton = new Image(BatakGame.atlas.findRegion("koz_secim_karo"));
                Image sinekButton = new Image(BatakGame.atlas.findRegion("koz_secim_sinek"));
                Image kupaButton = new Image(BatakGame.atlas.findRegion("koz_secim_kupa"));
                Image macaButton = new Image(BatakGame.atlas.findRegion("koz_secim_maca"));
                label.setAlignment(Align.center);
                label.setFontScale(BatakGame.scaleSmall);
                label.setWidth(imageInnerWidth);
                label.setHeight(labelHeight);
                label.setX(x);
                // The title sits on top of the button row, one padding above it.
                label.setY(y + buttonSize + imagePadding);
                screen.bidStage.addActor(label);
                macaButton.setWidth(buttonSize);
                macaButton.setHeight(buttonSize);
                // Buttons are placed left to right as maca, kupa, sinek, karo, each starting one
                // padding after the right edge of the one before.
                macaButton.setX(x);
                macaButton.setY(y);
                screen.bidStage.addActor(macaButton);
                kupaButton.setWidth(buttonSize);
                kupaButton.setHeight(buttonSize);
                kupaButton.setX(macaButton.getX() + macaButton.getWidth() + imagePadding);
                kupaButton.setY(y);
                screen.bidStage.addActor(kupaButton);
                sinekButton.setWidth(buttonSize);
                sinekButton.setHeight(buttonSize);
                sinekButton.setX(kupaButton.getX() + kupaButton.getWidth() + imagePadding);
                sinekButton.setY(y);
                screen.bidStage.addActor(sinekButton);
                karoButton.setWidth(buttonSize);
                karoButton.setHeight(buttonSize);
                karoButton.setX(sinekButton.getX() + sinekButton.getWidth() + imagePadding);
                karoButton.setY(y);
                screen.bidStage.addActor(karoButton);
                // Each button is registered with its suit string through addButtonListener and
                // with addHoverListener.
                screen.addButtonListener(karoButton, karoButton, "karo", null, null);
                screen.addButtonListener(sinekButton, sinekButton, "sinek", null, null);
                screen.addButtonListener(kupaButton, kupaButton, "kupa", null, null);
                screen.addButtonListener(macaButton, macaButton, "maca", null, null);
                screen.addHoverListener(karoButton, karoButton, null);
                screen.addHoverListener(sinekButton, sinekButton, null);
                screen.addHoverListener(kupaButton, kupaButton, null);
                screen.addHoverListener(macaButton, macaButton, null);
            }

            // The bottom-hand path returns before the one-second schedule, so no Show task runs
            // for it.
            return;
        } else {
            // An active hand that matches none of the four leaves task unassigned, so the method
            // returns without scheduling.
            return;
        }

        Timer.schedule(task, 1.0f);
    }
}
