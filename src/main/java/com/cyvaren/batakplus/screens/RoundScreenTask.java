/*
 * Builds the in-game score panel as a libGDX Timer task that reads and rewrites fields of the
 * shared GameScreen. A run first stops if the screen's actionToken has changed. Otherwise it
 * closes whichever overlay stages are open (group view, end or history stage, any previous panel)
 * and hands input back to the screen's multiplexer. It then creates a fresh gameMenuStage with the
 * profile row, a status heading and a table of round and total scores per hand, whose rows are
 * shown, merged or shifted by gameMode. Outcome 1 also picks the winner and reports points;
 * outcomes 1 and 2 then schedule ClearTextTask, while outcome 3 adds a DismissListener.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.rest.Login;

    class RoundScreenTask extends Timer.Task {
        final GameScreen screen;
        /**
         * Compared with screen.actionToken when the task fires; a mismatch makes run do nothing.
         * It must not be null, because run calls equals on it.
         */
        final String token;
        /**
         * Selects the panel variant. 1 sets gameOver, highlights the highest totals and reports
         * points. 2 only changes the button text. 3 forces every score cell to "0" and adds a
         * dismiss listener. Any other value gets neither the ClearTextTask hand-off nor the
         * listener.
         */
        final int outcome;

        RoundScreenTask(GameScreen screen, String token, int outcome) {
            this.screen = screen;
            this.token = token;
            this.outcome = outcome;
        }

        @Override
        public void run() {
            // The screen has moved to a newer action since this task was scheduled, so this stale
            // run returns before touching any stage or flag.
            if (!this.token.equals(screen.actionToken)) return;
            if (screen.groupStage != null) {
                // The group stage is only torn down while its view is open; a non-null groupStage
                // with groupViewOpen false is left in place. Input is pointed back at the
                // multiplexer before disposal so it is not left on the disposed stage.
                if (screen.groupViewOpen) {
                    screen.groupViewOpen = false;
                    Gdx.input.setInputProcessor(screen.inputMultiplexer);
                    screen.groupStage.dispose();
                    screen.groupStage = null;
                }
            }

            // One of endStage and the animating historyStage is torn down per run, in that
            // priority. An already open help/score stage is always closed, as it is replaced below.
            if (screen.endStage != null) {
                screen.busy = false;
                // If dispose throws IllegalArgumentException, the reference is still cleared in
                // the catch, so a later run does not try to dispose the same stage a second time.
                try {
                    screen.endStage.dispose();
                    screen.endStage = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    screen.endStage = null;
                }

                screen.game.setBannerVisible(true);
            } else if (screen.animating) {
                screen.animating = false;
                // Same pattern as the end stage: the history stage reference is cleared whether or
                // not dispose throws.
                try {
                    screen.historyStage.dispose();
                    screen.historyStage = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    screen.historyStage = null;
                }
            }
            if (screen.helpOpen) {
                screen.helpOpen = false;
                Gdx.input.setInputProcessor(screen.inputMultiplexer);
                // The old panel is removed from the multiplexer before disposal because outcomes 1
                // and 2 add it there; otherwise the multiplexer would keep a disposed stage in its
                // chain. The null check covers helpOpen being set while no stage exists.
                if (screen.gameMenuStage != null) {
                    screen.inputMultiplexer.removeProcessor(screen.gameMenuStage);
                    screen.gameMenuStage.dispose();
                }
                screen.gameMenuStage = null;
                // Reset here and then overwritten with this run's outcome just below, so
                // panelOutcome always ends up matching the panel being built.
                screen.panelOutcome = 0;
            }

            // The previous gameMenuStage reference is replaced here. Setting helpOpen lets the
            // next run dispose this stage through the helpOpen branch.
            screen.panelOutcome = outcome;
            screen.gameMenuStage = new Stage(new ScreenViewport());
            screen.helpOpen = true;

            // Outcomes 1 and 2 keep the multiplexer active and add the panel to it, so the panel
            // and the screen's other processors both get input. Any other outcome makes the panel
            // the only input processor, unless the screen is locked, in which case the input
            // processor is left unchanged.
            if (outcome >= 1 && outcome <= 2) {
                Gdx.input.setInputProcessor(screen.inputMultiplexer);
                screen.inputMultiplexer.addProcessor(screen.gameMenuStage);
            } else if (!screen.locked) {
                Gdx.input.setInputProcessor(screen.gameMenuStage);
            }
            // Every size below scales from screenWidth. With screenWidth 2000: bandTileSize 10,
            // shortSide 100, bandWidth 800, shortDim 800+40+90 = 930, bandHeight 930*695/996 ≈
            // 648.9, padding 60, darkCardWidth ≈ 588.9, columnWidth ≈ 189.6 and radius ≈ 47.7.
            float bandTileSize = screen.screenWidth / 200;
            float shortSide = screen.screenWidth / 20;
            float bandWidth = (shortSide * 8);
            float shortDim = bandWidth + 4 * bandTileSize + 9 * bandTileSize;
            float bandHeight = shortDim * 695 / 996;
            float padding = 6 * bandTileSize;
            float darkCardWidth = (bandHeight - padding);
            // Three columns of columnWidth plus two one-tile gaps add up to bandHeight minus 6
            // tiles, which is exactly darkCardWidth. So columns at innerX, innerX+columnWidth+tile
            // and innerX+2*columnWidth+2*tile fill the card with no remainder.
            float columnWidth = (bandHeight - 8 * bandTileSize) / 3;
            // Margin by which the background image overhangs the panel on every side.
            float radius = 35 * bandHeight / 476;
            // The panel spans panelX..panelX+bandHeight on X and panelY..panelY+shortDim on Y.
            // innerX and innerY are its inner origin, three tiles in on X and two on Y.
            float panelX = screen.screenWidth / 2 - bandHeight / 2;
            // The panel sits a fixed 38% of the screen height up from the bottom; with
            // screenHeight 1200 that gives panelY 456 and innerY 476.
            float panelY = 0.38f * screen.screenHeight;

            float innerX = (panelX + 3 * bandTileSize);
            float innerY = (panelY + 2 * bandTileSize);
            final TextureAtlas.AtlasRegion yazbozRegion = BatakGame.atlas.findRegion("yazboz");
            Image modeBg = new Image(yazbozRegion);
            // The background grows by radius on each side, so in the 2000 example it is about 744
            // wide and 1025 high and starts about 47.7 left of and below the panel.
            modeBg.setWidth(bandHeight + radius * 2);
            modeBg.setHeight(shortDim + radius * 2);
            modeBg.setX(panelX - radius);
            modeBg.setY(panelY - radius);
            screen.gameMenuStage.addActor(modeBg);

            // Loaded once per run; its score fills the coin row and, on outcome 1, is the base to
            // which the won points are added.
            Login authModel = screen.settingsStore.loadLogin();

            final TextureAtlas.AtlasRegion profilePicRegion = BatakGame.atlas.findRegion("profile0");
            // Starts as the atlas placeholder. The drawable changes only when auth is active and
            // auto sign-in is Facebook: a cached texture for the auth id is used directly,
            // otherwise loadImageAsync gets the image, the id and shortSide as an integer string
            // such as "100".
            final Image authModelImage = new Image(profilePicRegion);
            authModelImage.setName("auth_image");
            authModelImage.setWidth(shortSide);
            authModelImage.setHeight(shortSide);
            authModelImage.setX(innerX);
            // The profile row is row 7 of the stepped grid, at innerY + 7*(shortSide +
            // bandTileSize). With screenWidth 2000 that is innerY+770, and the row is shortSide high.
            authModelImage.setY(innerY + 7 * bandTileSize + shortSide * 7);
            if (screen.assets.isAuthActive()) {
                if (BatakGame.login.getAutoSignin() == BatakGame.AuthType.Facebook) {
                    if (screen.textureCache.get(BatakGame.login.getAuthId()) == null) {
                        screen.loadImageAsync(authModelImage, BatakGame.login.getAuthId(), String.valueOf((int) shortSide));
                    } else {
                        Texture texture = screen.textureCache.get(BatakGame.login.getAuthId());
                        authModelImage.setDrawable(new TextureRegionDrawable(texture));
                    }
                }
            }
            screen.gameMenuStage.addActor(authModelImage);

            TextureAtlas.AtlasRegion profileBorderRegion = BatakGame.atlas.findRegion("profile_border");
            Image profileBorder = new Image(profileBorderRegion);
            // Given the same bounds as the picture, and added after it, so the border is drawn
            // over the picture in stage order.
            profileBorder.setBounds(authModelImage.getX(), authModelImage.getY(), authModelImage.getWidth(), authModelImage.getHeight());
            screen.gameMenuStage.addActor(profileBorder);

            // Fallback text used when the login has no auth name.
            String authModelName = "S\u0130Z";
            if (BatakGame.login.getAuthName() != null)
                authModelName = BatakGame.login.getAuthName();
            Label.LabelStyle authModelStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label authModelTextLabel = new Label(authModelName, authModelStyle);
            authModelTextLabel.setName("auth_name");
            authModelTextLabel.setAlignment(Align.left);
            authModelTextLabel.setFontScale(BatakGame.scaleLarge);
            // Leaves room for the picture plus a two-tile gap on the left, and for the corner icon
            // plus a two-tile gap on the right: 588.9 - 200 - 40 ≈ 348.9 in the 2000 example, from
            // innerX+120 to innerX+468.9.
            authModelTextLabel.setWidth(darkCardWidth - shortSide * 2 - 4 * bandTileSize);
            authModelTextLabel.setHeight(shortSide / 2);
            authModelTextLabel.setX(innerX + shortSide * 1 + 2 * bandTileSize);
            // bandWidth is 8*shortSide, so this puts the name in the upper half of the profile row
            // (innerY+820..innerY+870 in the 2000 example). The coin and score use the lower half.
            authModelTextLabel.setY(innerY + bandWidth + 7 * bandTileSize - shortSide / 2);
            screen.gameMenuStage.addActor(authModelTextLabel);

            TextureAtlas.AtlasRegion authTopTextRegion = BatakGame.atlas.findRegion("top");
            Image topText = new Image(authTopTextRegion);
            topText.setName("top_score");
            // On Android without active auth the corner icon shows the "google" region instead of
            // "top". On Android the icon is bound to the GoogleLogin menu action; on other
            // platforms it gets a DealClickListener further down.
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                if (!screen.assets.isAuthActive()) {
                    TextureAtlas.AtlasRegion googleButtonRegion = BatakGame.atlas.findRegion("google");
                    topText.setDrawable(new TextureRegionDrawable(googleButtonRegion));
                }
            }
            topText.setWidth(shortSide);
            topText.setHeight(shortSide);
            // This reduces to innerX + darkCardWidth - shortSide, which right-aligns the icon with
            // the card's right edge.
            topText.setX(innerX + shortSide + 2 * bandTileSize + (darkCardWidth - shortSide * 2 - 2 * bandTileSize));
            topText.setY(innerY + 7 * bandTileSize + shortSide * 7);
            // Off Android the action passed is null, so the icon's action comes only from the
            // listener added later.
            screen.bindMenuAction(topText, topText, Gdx.app.getType() == Application.ApplicationType.Android ? GameScreen.MenuAction.GoogleLogin : null);
            screen.gameMenuStage.addActor(topText);

            TextureAtlas.AtlasRegion coinRegion = BatakGame.atlas.findRegion("coin");
            Image authModelCoin = new Image(coinRegion);
            authModelCoin.setWidth(shortSide / 2);
            authModelCoin.setHeight(shortSide / 2);
            // The coin sits under the name, in the lower half of the profile row: x innerX+120, y
            // innerY+770, 50 by 50 in the 2000 example.
            authModelCoin.setX(innerX + shortSide * 1 + 2 * bandTileSize);
            authModelCoin.setY(innerY + bandWidth + 7 * bandTileSize - shortSide);
            screen.gameMenuStage.addActor(authModelCoin);

            String authModelScore = String.valueOf(authModel.getScore().intValue());
            Label.LabelStyle authModelScoreStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label authModelScoreLabel = new Label(authModelScore, authModelScoreStyle);
            authModelScoreLabel.setName("auth_score");
            authModelScoreLabel.setAlignment(Align.left);
            authModelScoreLabel.setFontScale(BatakGame.scaleLarge);
            authModelScoreLabel.setWidth(darkCardWidth - shortSide * 2 - 2 * bandTileSize - shortSide / 2 - 3 * bandTileSize);
            authModelScoreLabel.setHeight(shortSide / 2);
            // Starts one tile right of the coin's right edge (innerX+180 against innerX+170). Its
            // width is chosen so it ends at innerX+468.9, the same right edge as the name label.
            authModelScoreLabel.setX(innerX + shortSide * 1 + 3 * bandTileSize + shortSide / 2);
            authModelScoreLabel.setY(innerY + bandWidth + 7 * bandTileSize - shortSide);
            screen.gameMenuStage.addActor(authModelScoreLabel);

            Label.LabelStyle statusStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label statusLabel = new Label("Oyun Durumu", statusStyle);
            statusLabel.setAlignment(Align.center);
            statusLabel.setFontScale(BatakGame.scaleLarge);
            statusLabel.setWidth(darkCardWidth);
            statusLabel.setHeight(shortSide);
            statusLabel.setX(innerX);
            // The status heading fills row 6 (innerY+660 in the example) across the whole card
            // width; outcome 1 later replaces its text.
            statusLabel.setY(innerY + 6 * shortSide + 6 * bandTileSize);
            screen.gameMenuStage.addActor(statusLabel);

            Image statusLine = new Image(BatakGame.grayTexture);
            statusLine.setWidth(darkCardWidth);
            statusLine.setHeight(1);
            statusLine.setX(innerX);
            // Each divider is a 1-unit gray strip placed half a tile below the base of its row, in
            // the gap between rows.
            statusLine.setY(innerY + 6 * shortSide + 6 * bandTileSize - bandTileSize / 2);
            screen.gameMenuStage.addActor(statusLine);

            Label.LabelStyle lastStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label lastLabel = new Label("Son", lastStyle);
            lastLabel.setAlignment(Align.center);
            lastLabel.setFontScale(BatakGame.scaleLarge);
            lastLabel.setWidth(columnWidth);
            lastLabel.setHeight(shortSide);
            // The header row labels only columns 1 and 2; column 0 stays empty above the names.
            lastLabel.setX(innerX + columnWidth + bandTileSize);
            lastLabel.setY(innerY + 5 * shortSide + 5 * bandTileSize);
            screen.gameMenuStage.addActor(lastLabel);

            Label.LabelStyle totalStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label totalLabel = new Label("Toplam", totalStyle);
            totalLabel.setAlignment(Align.center);
            totalLabel.setFontScale(BatakGame.scaleLarge);
            totalLabel.setWidth(columnWidth);
            totalLabel.setHeight(shortSide);
            totalLabel.setX(innerX + columnWidth * 2 + 2 * bandTileSize);
            totalLabel.setY(innerY + 5 * shortSide + 5 * bandTileSize);
            screen.gameMenuStage.addActor(totalLabel);

            Image totalLine = new Image(BatakGame.grayTexture);
            totalLine.setWidth(darkCardWidth - columnWidth);
            totalLine.setHeight(1);
            // Row dividers start two tiles left of column 1 and stop one tile short of the card's
            // right edge, so the name column is not underlined.
            totalLine.setX(innerX - bandTileSize + columnWidth);
            totalLine.setY(innerY + 5 * shortSide + 5 * bandTileSize - bandTileSize / 2);
            screen.gameMenuStage.addActor(totalLine);

            String leftRowName = screen.leftHand.getPlayerName();
            Label.LabelStyle leftNameStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label leftUser = new Label(leftRowName, leftNameStyle);
            // Mode 3 gives the two visible rows fixed team names. The left row's score counts the
            // left or right hand being active, and the top row's counts the top or bottom hand.
            if (screen.gameMode == 3) {
                leftUser.setText("Onlar");
            }
            leftUser.setAlignment(Align.center);
            leftUser.setFontScale(BatakGame.scaleLarge);
            leftUser.setWidth(columnWidth);
            leftUser.setHeight(shortSide);
            leftUser.setX(innerX);
            leftUser.setY(innerY + 4 * shortSide + 4 * bandTileSize);
            screen.gameMenuStage.addActor(leftUser);

            // Default text is pot plus a suffix. For the active hand it is "/bidLevel
            // (roundScore)", e.g. pot 3, bidLevel 5, roundScore -5 gives "3/5 (-5)". Another hand
            // with pot 0 gets " (-bidLevel)", e.g. "0 (-5)", and one with a nonzero pot shows the
            // bare pot.
            String leftScore = screen.leftHand.getPot() + (screen.activeHand != screen.leftHand ? screen.leftHand.getPot() == 0 ? " (-" + screen.bidLevel + ")" : "" : "/" + screen.bidLevel + " (" + screen.leftHand.getRoundScore() + ")");
            if (screen.gameMode == 2) {
                // In mode 2 the result is pot, "/", the hand's own bid, then calculateBidScore in
                // parentheses; pot 2 with bid 3 reads "2/3 (" followed by that score and ")".
                leftScore = screen.leftHand.getPot() + "/" + screen.leftHand.getBid() + (screen.activeHand != screen.leftHand && screen.gameMode != 2 ? " (" + screen.leftHand.getRoundScore() + ")" : "");
                leftScore += " (" + screen.calculateBidScore(screen.leftHand) + ")";
            } else if (screen.gameMode == 3) {
                // Mode 3 adds "/bidLevel" when either hand of the left-right pair is active, and
                // always appends the round score, e.g. "4/6 (6)" or "2 (-3)".
                leftScore = screen.leftHand.getPot() + (screen.activeHand == screen.leftHand || screen.activeHand == screen.rightHand ? "/" + screen.bidLevel : "") + " (" + screen.leftHand.getRoundScore() + ")";
            }
            // Outcome 3 overrides every score cell with "0", whatever the mode; the total columns
            // still show getTotalScore.
            if (outcome == 3) {
                leftScore = "0";
            }
            Label.LabelStyle leftScoreStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label leftScoreLabel = new Label(leftScore, leftScoreStyle);
            leftScoreLabel.setAlignment(Align.center);
            leftScoreLabel.setFontScale(BatakGame.scaleLarge);
            leftScoreLabel.setWidth(columnWidth);
            leftScoreLabel.setHeight(shortSide);
            leftScoreLabel.setX(innerX + columnWidth + bandTileSize);
            leftScoreLabel.setY(innerY + 4 * shortSide + 4 * bandTileSize);
            screen.gameMenuStage.addActor(leftScoreLabel);

            String leftTotal = String.valueOf(screen.leftHand.getTotalScore());
            Label.LabelStyle leftTotalStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label leftTotalLabel = new Label(leftTotal, leftTotalStyle);
            leftTotalLabel.setAlignment(Align.center);
            leftTotalLabel.setFontScale(BatakGame.scaleLarge);
            leftTotalLabel.setWidth(columnWidth);
            leftTotalLabel.setHeight(shortSide);
            leftTotalLabel.setX(innerX + columnWidth * 2 + 2 * bandTileSize);
            leftTotalLabel.setY(innerY + 4 * shortSide + 4 * bandTileSize);
            screen.gameMenuStage.addActor(leftTotalLabel);

            Image leftTotalLine = new Image(BatakGame.grayTexture);
            leftTotalLine.setWidth(darkCardWidth - columnWidth);
            leftTotalLine.setHeight(1);
            leftTotalLine.setX(innerX - bandTileSize + columnWidth);
            leftTotalLine.setY(innerY + 4 * shortSide + 4 * bandTileSize - bandTileSize / 2);
            screen.gameMenuStage.addActor(leftTotalLine);

            String topRowName = screen.topHand.getPlayerName();
            Label.LabelStyle topNameStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label topUser = new Label(topRowName, topNameStyle);
            if (screen.gameMode == 3) {
                topUser.setText("Biz");
            }
            topUser.setAlignment(Align.center);
            topUser.setFontScale(BatakGame.scaleLarge);
            topUser.setWidth(columnWidth);
            topUser.setHeight(shortSide);
            topUser.setX(innerX);
            topUser.setY(innerY + 3 * shortSide + 3 * bandTileSize);
            screen.gameMenuStage.addActor(topUser);

            String topScore = screen.topHand.getPot() + (screen.activeHand != screen.topHand ? screen.topHand.getPot() == 0 ? " (-" + screen.bidLevel + ")" : "" : "/" + screen.bidLevel + " (" + screen.topHand.getRoundScore() + ")");
            if (screen.gameMode == 2) {
                topScore = screen.topHand.getPot() + "/" + screen.topHand.getBid() + (screen.activeHand != screen.topHand && screen.gameMode != 2 ? " (" + screen.topHand.getRoundScore() + ")" : "");
                topScore += " (" + screen.calculateBidScore(screen.topHand) + ")";
            } else if (screen.gameMode == 3) {
                topScore = screen.topHand.getPot() + (screen.activeHand == screen.topHand || screen.activeHand == screen.bottomHand ? "/" + screen.bidLevel : "") + " (" + screen.topHand.getRoundScore() + ")";
            }
            if (outcome == 3) {
                topScore = "0";
            }
            Label.LabelStyle topScoreStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label topScoreLabel = new Label(topScore, topScoreStyle);
            topScoreLabel.setAlignment(Align.center);
            topScoreLabel.setFontScale(BatakGame.scaleLarge);
            topScoreLabel.setWidth(columnWidth);
            topScoreLabel.setHeight(shortSide);
            topScoreLabel.setX(innerX + columnWidth + bandTileSize);
            topScoreLabel.setY(innerY + 3 * shortSide + 3 * bandTileSize);
            screen.gameMenuStage.addActor(topScoreLabel);

            String topTotal = String.valueOf(screen.topHand.getTotalScore());
            Label.LabelStyle topTotalStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label topTotalLabel = new Label(topTotal, topTotalStyle);
            topTotalLabel.setAlignment(Align.center);
            topTotalLabel.setFontScale(BatakGame.scaleLarge);
            topTotalLabel.setWidth(columnWidth);
            topTotalLabel.setHeight(shortSide);
            topTotalLabel.setX(innerX + columnWidth * 2 + 2 * bandTileSize);
            topTotalLabel.setY(innerY + 3 * shortSide + 3 * bandTileSize);
            screen.gameMenuStage.addActor(topTotalLabel);

            Image topTotalLine = new Image(BatakGame.grayTexture);
            topTotalLine.setWidth(darkCardWidth - columnWidth);
            topTotalLine.setHeight(1);
            topTotalLine.setX(innerX - bandTileSize + columnWidth);
            topTotalLine.setY(innerY + 3 * shortSide + 3 * bandTileSize - bandTileSize / 2);
            // In mode 3 the top divider and the whole right and bottom rows are never added, so
            // the table shows only the two team rows.
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(topTotalLine);

            String rightRowName = screen.rightHand.getPlayerName();
            Label.LabelStyle rightNameStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label rightUser = new Label(rightRowName, rightNameStyle);
            rightUser.setAlignment(Align.center);
            rightUser.setFontScale(BatakGame.scaleLarge);
            rightUser.setWidth(columnWidth);
            rightUser.setHeight(shortSide);
            rightUser.setX(innerX);
            rightUser.setY(innerY + 2 * shortSide + 2 * bandTileSize);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(rightUser);

            // There is no mode 3 branch for this row or the bottom one, because neither is added
            // to the stage in mode 3.
            String rightScore = screen.rightHand.getPot() + (screen.activeHand != screen.rightHand ? screen.rightHand.getPot() == 0 ? " (-" + screen.bidLevel + ")" : "" : "/" + screen.bidLevel + " (" + screen.rightHand.getRoundScore() + ")");
            if (screen.gameMode == 2) {
                rightScore = screen.rightHand.getPot() + "/" + screen.rightHand.getBid() + (screen.activeHand != screen.rightHand && screen.gameMode != 2 ? " (" + screen.rightHand.getRoundScore() + ")" : "");
                rightScore += " (" + screen.calculateBidScore(screen.rightHand) + ")";
            }
            if (outcome == 3) {
                rightScore = "0";
            }
            Label.LabelStyle rightScoreStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label rightScoreLabel = new Label(rightScore, rightScoreStyle);
            rightScoreLabel.setAlignment(Align.center);
            rightScoreLabel.setFontScale(BatakGame.scaleLarge);
            rightScoreLabel.setWidth(columnWidth);
            rightScoreLabel.setHeight(shortSide);
            rightScoreLabel.setX(innerX + columnWidth + bandTileSize);
            rightScoreLabel.setY(innerY + 2 * shortSide + 2 * bandTileSize);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(rightScoreLabel);

            String rightTotal = String.valueOf(screen.rightHand.getTotalScore());
            Label.LabelStyle rightTotalStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label rightTotalLabel = new Label(rightTotal, rightTotalStyle);
            rightTotalLabel.setAlignment(Align.center);
            rightTotalLabel.setFontScale(BatakGame.scaleLarge);
            rightTotalLabel.setWidth(columnWidth);
            rightTotalLabel.setHeight(shortSide);
            rightTotalLabel.setX(innerX + columnWidth * 2 + 2 * bandTileSize);
            rightTotalLabel.setY(innerY + 2 * shortSide + 2 * bandTileSize);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(rightTotalLabel);

            Image rightTotalLine = new Image(BatakGame.grayTexture);
            rightTotalLine.setWidth(darkCardWidth - columnWidth);
            rightTotalLine.setHeight(1);
            rightTotalLine.setX(innerX - bandTileSize + columnWidth);
            rightTotalLine.setY(innerY + 2 * shortSide + 2 * bandTileSize - bandTileSize / 2);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(rightTotalLine);

            String bottomRowName = screen.bottomHand.getPlayerName();
            Label.LabelStyle bottomNameStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label bottomUser = new Label(bottomRowName, bottomNameStyle);
            bottomUser.setAlignment(Align.center);
            bottomUser.setFontScale(BatakGame.scaleLarge);
            bottomUser.setWidth(columnWidth);
            bottomUser.setHeight(shortSide);
            bottomUser.setX(innerX);
            bottomUser.setY(innerY + 1 * shortSide + 1 * bandTileSize);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(bottomUser);

            String bottomScore = screen.bottomHand.getPot() + (screen.activeHand != screen.bottomHand ? screen.bottomHand.getPot() == 0 ? " (-" + screen.bidLevel + ")" : "" : "/" + screen.bidLevel + " (" + screen.bottomHand.getRoundScore() + ")");
            if (screen.gameMode == 2) {
                bottomScore = screen.bottomHand.getPot() + "/" + screen.bottomHand.getBid() + (screen.activeHand != screen.bottomHand && screen.gameMode != 2 ? " (" + screen.bottomHand.getRoundScore() + ")" : "");
                bottomScore += " (" + screen.calculateBidScore(screen.bottomHand) + ")";
            }
            if (outcome == 3) {
                bottomScore = "0";
            }
            Label.LabelStyle bottomScoreStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label bottomScoreLabel = new Label(bottomScore, bottomScoreStyle);
            bottomScoreLabel.setAlignment(Align.center);
            bottomScoreLabel.setFontScale(BatakGame.scaleLarge);
            bottomScoreLabel.setWidth(columnWidth);
            bottomScoreLabel.setHeight(shortSide);
            bottomScoreLabel.setX(innerX + columnWidth + bandTileSize);
            bottomScoreLabel.setY(innerY + 1 * shortSide + 1 * bandTileSize);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(bottomScoreLabel);

            String bottomTotal = String.valueOf(screen.bottomHand.getTotalScore());
            Label.LabelStyle bottomTotalStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            Label bottomTotalLabel = new Label(bottomTotal, bottomTotalStyle);
            bottomTotalLabel.setAlignment(Align.center);
            bottomTotalLabel.setFontScale(BatakGame.scaleLarge);
            bottomTotalLabel.setWidth(columnWidth);
            bottomTotalLabel.setHeight(shortSide);
            bottomTotalLabel.setX(innerX + columnWidth * 2 + 2 * bandTileSize);
            bottomTotalLabel.setY(innerY + 1 * shortSide + 1 * bandTileSize);
            if (screen.gameMode != 3)
                screen.gameMenuStage.addActor(bottomTotalLabel);

            // In mode 4 the rows move up one place and the last row is cleared
            if (screen.gameMode == 4) {
                // Each label was already filled from its own hand, so copying top from right
                // before right from bottom keeps every source intact. Reversing the order would
                // copy the bottom hand's text into the top row.
                topUser.setText(rightUser.getText());
                topScoreLabel.setText(rightScoreLabel.getText());
                topTotalLabel.setText(rightTotalLabel.getText());

                rightUser.setText(bottomUser.getText());
                rightScoreLabel.setText(bottomScoreLabel.getText());
                rightTotalLabel.setText(bottomTotalLabel.getText());

                bottomUser.setText("");
                bottomScoreLabel.setText("");
                bottomTotalLabel.setText("");
            }

            final TextureAtlas.AtlasRegion rematchRegion = BatakGame.atlas.findRegion("pas");
            // The button background is one tile wider than the card on each side and fills row 0,
            // the lowest row of the panel.
            final Image rematchBg = new Image(rematchRegion);
            rematchBg.setWidth(darkCardWidth + 2 * bandTileSize);
            rematchBg.setHeight(shortSide);
            rematchBg.setX(innerX - bandTileSize);
            rematchBg.setY(innerY + 0 * shortSide + 0 * bandTileSize);
            screen.gameMenuStage.addActor(rematchBg);

            Label.LabelStyle rematchTextStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
            final Label rematch = new Label("Devam Et", rematchTextStyle);
            rematch.setAlignment(Align.center);
            rematch.setFontScale(BatakGame.scaleLarge);
            rematch.setWidth(darkCardWidth);
            rematch.setHeight(shortSide);
            rematch.setX(innerX);
            rematch.setY(innerY + 0 * shortSide + 0 * bandTileSize);
            screen.gameMenuStage.addActor(rematch);
            // Both the text and its background are passed to the listener. The key includes the
            // outcome, e.g. "YeniOyunDevamEt2" for outcome 2.
            screen.addButtonListener(rematch, rematchBg, "YeniOyunDevamEt" + outcome, null, null);

            // Only platforms other than Android get the click listener on the corner icon, paired
            // with the null action bound above.
            if (Gdx.app.getType() != Application.ApplicationType.Android) {
                topText.addListener(new DealClickListener(this));
            }

            if (outcome == 1) {
                screen.gameOver = true;
                statusLabel.setText("Oyun Bitti");
                rematch.setText("Yeni Oyun");
                // score becomes the highest total. The top hand is skipped in mode 4 because its
                // row then shows the right hand. Totals 40, 55, 55, 30 give 55, and both rows
                // holding 55 are coloured green below, so ties are all highlighted.
                int score = screen.leftHand.getTotalScore();
                if (screen.gameMode != 4 && score < screen.topHand.getTotalScore())
                    score = screen.topHand.getTotalScore();
                if (score < screen.rightHand.getTotalScore())
                    score = screen.rightHand.getTotalScore();
                if (score < screen.bottomHand.getTotalScore())
                    score = screen.bottomHand.getTotalScore();


                if (score == screen.leftHand.getTotalScore()) {
                    leftUser.setColor(Color.GREEN);
                    leftScoreLabel.setColor(Color.GREEN);
                    leftTotalLabel.setColor(Color.GREEN);
                }
                if (screen.gameMode != 4 && score == screen.topHand.getTotalScore()) {
                    topUser.setColor(Color.GREEN);
                    topScoreLabel.setColor(Color.GREEN);
                    topTotalLabel.setColor(Color.GREEN);
                }
                // In mode 4 the right hand's values sit in the top row and the bottom hand's in
                // the right row, so the green goes to the shifted rows.
                if (score == screen.rightHand.getTotalScore()) {
                    if (screen.gameMode == 4) {
                        topUser.setColor(Color.GREEN);
                        topScoreLabel.setColor(Color.GREEN);
                        topTotalLabel.setColor(Color.GREEN);
                    } else {
                        rightUser.setColor(Color.GREEN);
                        rightScoreLabel.setColor(Color.GREEN);
                        rightTotalLabel.setColor(Color.GREEN);
                    }
                }
                if (score == screen.bottomHand.getTotalScore()) {
                    if (screen.gameMode == 4) {
                        rightUser.setColor(Color.GREEN);
                        rightScoreLabel.setColor(Color.GREEN);
                        rightTotalLabel.setColor(Color.GREEN);
                    } else {
                        bottomUser.setColor(Color.GREEN);
                        bottomScoreLabel.setColor(Color.GREEN);
                        bottomTotalLabel.setColor(Color.GREEN);
                    }
                    // Only the bottom hand gets the winner flag, and only when its total equals
                    // the highest one.
                    screen.bottomHand.setWinner(true);
                }


                if (screen.bottomHand.getTotalScore() > 0) {
                    // Points are reported only when the bottom total is positive. Mode 2 counts
                    // the round score and other modes the total; a winner doubles it, so a total
                    // of 120 gives 240. The winner flag is cleared and dealing is set at the same
                    // time.
                    int winningPoint = (screen.gameMode == 2 ? screen.bottomHand.getRoundScore() : screen.bottomHand.getTotalScore());
                    if (screen.bottomHand.isWinner()) {
                        screen.dealing = true;
                        screen.bottomHand.setWinner(false);
                        winningPoint *= 2;
                    }
                    // The label shows the score loaded earlier plus the won points, e.g. 1500 +
                    // 240 = 1740. The same amount goes to sendScore with the text from
                    // buildModeText and a fixed suffix.
                    authModelScoreLabel.setText(String.valueOf(authModel.getScore().intValue() + winningPoint));
                    screen.assets.sendScore(winningPoint, true, null, screen.buildModeText() + " Oyun Kazand\u0131.");

                    // The bottom hand is zeroed after reporting, so its total no longer passes the
                    // positive-total check on a later run.
                    screen.bottomHand.setTotalScore(0);
                    screen.bottomHand.setPot(0);
                    screen.bottomHand.setBid(0);
                    screen.bottomHand.setRoundScore(0);
                    screen.settingsStore.loadLogin();
                }
            } else if (outcome == 2) {
                // Outcomes 2 and 3 only change the button text; they do not touch gameOver,
                // colours or scores.
                rematch.setText("Yeni El");
            } else if (outcome == 3) {
                rematch.setText("Devam Et");
            }

            if (outcome == 1 || outcome == 2) {
                // outcomes 1 and 2 go to ClearTextTask almost at once. outcome 3 instead gets a
                // dismiss listener given the panel's origin and size (panelX, bandHeight, panelY,
                // shortDim).
                Timer.schedule(new ClearTextTask(this), 0.01f);
            } else if (outcome == 3) {
                // Outcome 3 is the only path that adds the listener; it gets the panel's origin
                // and size as the area it works with.
                screen.gameMenuStage.addListener(new DismissListener(this, panelX, bandHeight, panelY, shortDim));
            }
        }
    }
