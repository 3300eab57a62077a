/*
 * Timer task that builds the top-25 score panel on a fresh dialog stage of the game screen, but
 * only if the screen's action token still equals the one captured when the task was made. run
 * hides the banner, locks the screen and sends input to the new stage. It then lays out the
 * background, title art, list frame, a spinning progress image, sign-in/out and back buttons, and
 * a close icon. Score loading starts only after the title's slide animation ends, through a
 * ScheduleLoadRunnable carrying a ScoreListCallback. A SignInSuccessCallback registered with the
 * screen's assets gets the same table, spinner and layout values.
 */
package com.cyvaren.batakplus.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyvaren.batakplus.BatakGame;

class Top25ShowTask extends Timer.Task {
    final GameScreen screen;
    /**
     * Snapshot of screen.actionToken taken when the task was created.
     */
    final String token;

    Top25ShowTask(GameScreen screen, String token) {
        this.screen = screen;
        this.token = token;
    }

    @Override
    public void run() {
        // Check if still valid
        if (!token.equals(screen.actionToken)) return;
        
        screen.game.setBannerVisible(false);
        screen.dialogStage = new Stage(new ScreenViewport());
        screen.locked = true;
        // All input now goes to the dialog stage alone, so no other processor receives events
        // while the panel is up.
        Gdx.input.setInputProcessor(screen.dialogStage);
        
        // Add background
        TextureAtlas.AtlasRegion backgroundRegion = BatakGame.atlas.findRegion("top25bg");
        com.badlogic.gdx.scenes.scene2d.ui.Image background = new com.badlogic.gdx.scenes.scene2d.ui.Image(backgroundRegion);
        background.setWidth(screen.screenWidth);
        background.setHeight(screen.screenHeight);
        screen.dialogStage.addActor(background);
        
        // Every size derives from paddingX, 5% of screen width; the title art keeps a 1123:446
        // ratio and the list an 8:11 width-to-height ratio.
        float paddingX = screen.screenWidth * 0.05f;
        float titleWidth = screen.screenWidth - paddingX * 2;
        float titleHeight = screen.screenWidth * 446 / 1123.0f;
        float titleY = screen.screenHeight - paddingX - titleHeight;
        
        float listHeight = (screen.screenWidth - paddingX * 4) * 11.0f / 8.0f;
        float listWidth = screen.screenWidth - paddingX * 4;
        
        // When title, list and four paddings exceed the screen height, the list is shortened and
        // its width recomputed from 8:11. For 1000x1500: padding 50, title 397.2 and list 800x1100
        // need 1697.2, so the list becomes 902.8 high and 656.6 wide.
        if (screen.screenHeight < titleHeight + listHeight + paddingX * 4) {
            listHeight = screen.screenHeight - titleHeight - paddingX * 4;
            listWidth = listHeight * 8.0f / 11.0f;
        }
        
        float listX = (screen.screenWidth - listWidth) / 2.0f;
        // The list's top sits two paddings above the title's bottom edge; in the example titleY is
        // 1052.8 and listY is 250.
        float listY = titleY - listHeight + paddingX * 2;
        
        // Half the spinner's side, taken from a 773:100 ratio of the list width less one padding.
        float loadHeight = (listWidth - paddingX) * 100.0f / 773.0f;
        float loadPadding = paddingX / 4;
        
        TextureAtlas.AtlasRegion listRegion = BatakGame.atlas.findRegion("list_bg");
        com.badlogic.gdx.scenes.scene2d.ui.Image list = new com.badlogic.gdx.scenes.scene2d.ui.Image(listRegion);
        list.setBounds(listX, listY, listWidth, listHeight);
        screen.dialogStage.addActor(list);
        
        TextureAtlas.AtlasRegion titleRegion = BatakGame.atlas.findRegion("title");
        com.badlogic.gdx.scenes.scene2d.ui.Image title = new com.badlogic.gdx.scenes.scene2d.ui.Image(titleRegion);
        title.setBounds(paddingX, titleY, titleWidth, titleHeight);
        screen.dialogStage.addActor(title);
        
        Table top25Table = new Table();
        ScrollPane tableScroll = new ScrollPane(top25Table);
        tableScroll.setScrollingDisabled(true, false);
        tableScroll.setSmoothScrolling(true);
        tableScroll.setTransform(true);
        tableScroll.setWidth(listWidth);
        // The scroll area starts one padding above the list's bottom and ends two paddings below
        // its top.
        tableScroll.setHeight(listHeight - paddingX * 3);
        tableScroll.setX(listX);
        tableScroll.setY(listY + paddingX);
        
        TextureAtlas.AtlasRegion progRegion = BatakGame.atlas.findRegion("progres");
        com.badlogic.gdx.scenes.scene2d.ui.Image load = new com.badlogic.gdx.scenes.scene2d.ui.Image(progRegion);
        load.setX(screen.screenWidth / 2 - loadHeight);
        load.setY(tableScroll.getY() + loadHeight / 2);
        load.setWidth(loadHeight * 2);
        load.setHeight(loadHeight * 2);
        load.setOrigin(Align.center);
        // repeat(-1) loops forever, turning the spinner 228 degrees per second about its centre.
        load.addAction(repeat(-1, rotateBy(228, 1f)));
        screen.dialogStage.addActor(load);
        
        // The 793 units split as 438 for the sign button and 355 for the back button. With one
        // padding between them, the row runs from 2 paddings to width minus 2 paddings, since 793
        // units equal the width less 5 paddings.
        float buttonUnit = (screen.screenWidth - paddingX * 5) / 793;
        float buttonWidth = buttonUnit * 355;
        float buttonHeight = 83 * buttonWidth / 355;
        
        float buttonLoginWidth = buttonUnit * 438;
        
        Label.LabelStyle labelTopStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
        Label labelTop = new Label("", labelTopStyle);
        labelTop.setBounds(paddingX * 2, listY - buttonHeight - paddingX / 2, screen.screenWidth - paddingX * 4, buttonHeight);
        labelTop.setFontScale(BatakGame.scaleLarge * 0.75f);
        labelTop.setWrap(true);
        // Visible only while not signed in. This label and the sign controls are created either
        // way but reach the stage only when autoLogin is set.
        labelTop.setVisible(!screen.assets.isAuthActive());
        if (screen.assets.autoLogin) {
            screen.dialogStage.addActor(labelTop);
        }
        
        ScoreListCallback scoreListCallback = new ScoreListCallback(this, top25Table, loadPadding,
                        load, title, titleY, list, loadHeight, tableScroll, labelTop);
        // The list animates to scale 1 across and 0.4 down over 0.3 s while the title slides down
        // by 0.6 list heights; the load runnable fires when the slide ends.
        list.addAction(scaleTo(1.0f, 0.4f, 0.30f));
        title.addAction(sequence(moveTo(paddingX, titleY - listHeight * 0.6f, 0.3f), Actions.run(new ScheduleLoadRunnable(this, scoreListCallback))));
        
        // Off iOS the region stays "face". On iOS, a signed-in user keeps it unless the auto
        // sign-in is Apple, and a signed-out user gets "giris_yap".
        String identifier = "face";
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            if(screen.assets.isAuthActive()) {
                if (BatakGame.login.getAutoSignin() == BatakGame.AuthType.Apple)
                    identifier = "apple_cikis";
            } else {
                identifier = "giris_yap";
            }
        }
        
        TextureAtlas.AtlasRegion signRegion = BatakGame.atlas.findRegion(identifier);
        com.badlogic.gdx.scenes.scene2d.ui.Image signImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(signRegion);
        signImage.setBounds(paddingX * 2, listY - buttonHeight - paddingX / 2 - paddingX / 2 - buttonHeight, buttonLoginWidth, buttonHeight);
        signImage.setOrigin(Align.center);
        // The text is chosen the same way on every platform: signed in through Apple, signed in
        // otherwise, or signed out.
        String signText = screen.assets.isAuthActive() ? (BatakGame.login.getAutoSignin() == BatakGame.AuthType.Apple ? "Apple'dan Çık" : "Çıkış Yap") : "Giriş Yap";
        
        Label.LabelStyle signStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
        Label signLabel = new Label(signText, signStyle);
        // The label starts one button height in from the image's left edge and takes the back
        // button's width.
        signLabel.setBounds(signImage.getX() + signImage.getHeight(), signImage.getY(), buttonWidth, buttonHeight);
        signLabel.setAlignment(Align.center);
        signLabel.setFontScale(BatakGame.scaleLarge);
        screen.bindMenuAction(signImage, signLabel, GameScreen.MenuAction.FLogInOut);
        signLabel.addListener(new ClickListener());
        if (screen.assets.autoLogin) {
            screen.dialogStage.addActor(signImage);
            screen.dialogStage.addActor(signLabel);
        }
        
        TextureAtlas.AtlasRegion geriRegion = BatakGame.atlas.findRegion("geri");
        com.badlogic.gdx.scenes.scene2d.ui.Image geriImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(geriRegion);
        // Placed from signImage's bounds even when signImage was not added to the stage.
        geriImage.setBounds(signImage.getX() + signImage.getWidth() + paddingX, signImage.getY(), buttonWidth, buttonHeight);
        geriImage.setOrigin(Align.center);
        screen.dialogStage.addActor(geriImage);
        
        Label.LabelStyle geriStyle = new Label.LabelStyle(BatakGame.font, new Color(0xaa5400ff));
        Label geriLabel = new Label("GERİ", geriStyle);
        geriLabel.setBounds(geriImage.getX(), geriImage.getY(), geriImage.getWidth(), geriImage.getHeight());
        geriLabel.setAlignment(Align.center);
        geriLabel.setFontScale(BatakGame.scaleMedium);
        screen.dialogStage.addActor(geriLabel);
        
        screen.bindMenuAction(geriImage, geriLabel, GameScreen.MenuAction.CloseTop25);
        geriLabel.addListener(new PanelDismissListener(this));
        
        screen.assets.setCallback(new SignInSuccessCallback(this, signImage, tableScroll, top25Table,
                        list, title, paddingX, titleY - listHeight * 0.6f, load, scoreListCallback, signLabel, labelTop));
        
        float lessHeight = titleHeight / 4;
        TextureAtlas.AtlasRegion kapatRegion = BatakGame.atlas.findRegion("close");
        com.badlogic.gdx.scenes.scene2d.ui.Image kapatImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(kapatRegion);
        // Square a quarter of the title height on each side, inset one padding from the top-right
        // corner.
        kapatImage.setBounds(screen.screenWidth - paddingX - lessHeight, screen.screenHeight - paddingX - lessHeight, lessHeight, lessHeight);
        kapatImage.setOrigin(Align.center);
        screen.bindMenuAction(kapatImage, kapatImage, GameScreen.MenuAction.CloseTop25);
        kapatImage.addListener(new PanelDismissAltListener(this));
        screen.dialogStage.addActor(kapatImage);
        
        // Listener on the stage itself, so BackKeyListener receives the key events the dialog
        // stage gets.
        screen.dialogStage.addListener(new BackKeyListener(this));
    }
}
