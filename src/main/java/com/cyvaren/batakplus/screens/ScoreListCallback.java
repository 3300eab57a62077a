/*
 * Fills the top-score panel once scores arrive. It hides the loading image, animates the panel
 * images into place, and builds one table row per score with a rank badge, avatar, first name and
 * formatted score. It then adds the scroll pane to the dialog stage and picks the info text by
 * whether the signed-in user appears in the list. All sizes derive from the rowHeight and padding
 * passed in by the showing task. Avatars come from the screen's texture cache or from an async
 * load, and onStart does nothing.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.ScoreListener;
import com.cyvaren.batakplus.rest.Top25Score;

import java.util.List;

class ScoreListCallback implements ScoreListener {
    final ScrollPane scrollPane;
    /**
     * Height of every row; it also sets rank and avatar sizes and, truncated to int, the size
     * requested for avatar loads.
     */
    final float rowHeight;
    final Image scaleImage;
    final Label infoLabel;
    final Image slideImage;
    /**
     * Y the slide image moves to; its X stays where it already is.
     */
    final float slideTargetY;
    final Image loadingImage;
    final float padding;
    final Table scoreTable;
    final Top25ShowTask task;

    ScoreListCallback(Top25ShowTask task, Table scoreTable, float padding, Image loadingImage, Image slideImage, float slideTargetY, Image scaleImage, float rowHeight, ScrollPane scrollPane, Label infoLabel) {
        this.task = task;
        this.scoreTable = scoreTable;
        this.padding = padding;
        this.loadingImage = loadingImage;
        this.slideImage = slideImage;
        this.slideTargetY = slideTargetY;
        this.scaleImage = scaleImage;
        this.rowHeight = rowHeight;
        this.scrollPane = scrollPane;
        this.infoLabel = infoLabel;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onScoresLoaded(List<Top25Score> scores) {
        // Set before any row is added, so every row cell in scoreTable gets this padding.
        this.scoreTable.defaults().pad(this.padding);
        // Compared case-insensitively with each entry id below to find the user's own row.
        String currentUserId = this.task.screen.assets.login.getUserId();
        this.loadingImage.setVisible(false);
        
        // A one-step sequence: the slide image moves vertically to slideTargetY over 0.3 s while
        // scaleImage grows to full size in the same time.
        ParallelAction action = new SequenceAction();
        action.addAction(Actions.moveTo(this.slideImage.getX(), this.slideTargetY, 0.3f));
        this.slideImage.addAction(action);
        this.scaleImage.addAction(Actions.scaleTo(1f, 1f, 0.3f));
        
        // -1 means the user was not found; if several ids match, the last one wins.
        int selfRank = -1;
        int index = 0;
        while (index < scores.size()) {
            Top25Score entry = scores.get(index);
            Table row = new Table();
            row.setHeight(this.rowHeight);
            row.defaults().space(this.padding);
            row.setBackground(new TextureRegionDrawable(BatakGame.atlas.findRegion("row_bg")));
            
            // Index 0 to 2 pick medal regions and every later row the generic one; the index
            // follows list order, not the entry's position value.
            String rankRegionName = index == 0 ? "first1" : index == 1 ? "second1" : index == 2 ? "third1" : "other_users";
            Group rankGroup = new Group();
            rankGroup.setSize(row.getHeight(), row.getHeight());
            Image rankImage = new Image(BatakGame.atlas.findRegion(rankRegionName));
            rankImage.setBounds(0f, 0f, row.getHeight(), row.getHeight());
            rankGroup.addActor(rankImage);
            
            String rankText = "" + entry.getPosition();
            Label rankLabel = new Label(rankText, new Label.LabelStyle(BatakGame.font, Color.WHITE));
            // The top three rows show a medal image instead of the rank number
            if (index == 0 || index == 1 || index == 2) {
                rankLabel.setText("");
            }
            rankLabel.setSize(row.getHeight(), row.getHeight());
            rankLabel.setAlignment(1);
            // Long rank texts shrink to 70% of scaleLarge: position 123456 gives six characters
            // and the smaller scale. Cleared top-three labels have length 0 and keep full scale.
            rankLabel.setFontScale(rankLabel.getText().length > 5 ? BatakGame.scaleLarge * 0.7f : BatakGame.scaleLarge);
            rankGroup.addActor(rankLabel);
            row.add(rankGroup).width(row.getHeight()).height(row.getHeight());
            
            Group avatarGroup = new Group();
            // The group is a rowHeight+padding square: with rowHeight 60 and padding 10, a 70
            // square. Lower rows draw a 60 avatar at (6,6), while the top three stretch it to 70
            // at (1,1).
            avatarGroup.setSize(this.rowHeight + this.padding, this.rowHeight + this.padding);
            Image avatarImage = new Image(BatakGame.atlas.findRegion("profile0"));
            avatarImage.setWidth(this.rowHeight);
            avatarImage.setHeight(this.rowHeight);
            avatarImage.setPosition(this.padding / 2f + 1f, this.padding / 2f + 1f);
            if (index < 3) {
                avatarImage.setWidth(avatarGroup.getWidth());
                avatarImage.setHeight(avatarGroup.getHeight());
                avatarImage.setPosition(1f, 1f);
            }
            // Only auth type 1 with a non-empty auth id gets a real picture; every other entry
            // keeps the profile0 image.
            if (entry.getAuthType() == 1 && entry.getAuthId() != null && entry.getAuthId().length() > 0) {
                // The cache key is the auth id, as PixmapUpdater stores it. On a miss, an async load starts,
                // sized by the row height truncated to int.
                if (this.task.screen.textureCache.get(entry.getAuthId()) == null) {
                    this.task.screen.loadImageAsync(avatarImage, entry.getAuthId(), String.valueOf((int) this.rowHeight));
                } else {
                    avatarImage.setDrawable(new TextureRegionDrawable(this.task.screen.textureCache.get(entry.getAuthId())));
                }
            }
            avatarGroup.addActor(avatarImage);
            
            String borderRegionName = index == 0 ? "altin" : index == 1 ? "gumus" : index == 2 ? "bronz" : "diger";
            Actor borderImage = new Image(BatakGame.atlas.findRegion(borderRegionName));
            // The border is 2 larger than the avatar, so with rowHeight 60 it is 62, placed at
            // (5,5) for lower rows and at the origin for the top three.
            borderImage.setSize(this.rowHeight + 2f, this.rowHeight + 2f);
            borderImage.setPosition(this.padding / 2f, this.padding / 2f);
            if (index < 3) {
                borderImage.setPosition(0f, 0f);
            }
            avatarGroup.addActor(borderImage);
            
            // First row only: the border grows by padding (62 to 72 in the example), and the rings
            // and star are sized to it.
            if (index < 1) {
                borderImage.setSize(borderImage.getWidth() + this.padding, borderImage.getWidth() + this.padding);
                // Two counter-rotating rings around the first place avatar
                Actor ring1 = new Image(BatakGame.atlas.findRegion("eksin"));
                ring1.setSize(borderImage.getWidth(), borderImage.getHeight());
                ring1.setOrigin(Align.center);
                avatarGroup.addActor(ring1);
                // repeat(-1) loops forever: ring1 turns -128 degrees each second and ring2 below
                // turns 280, so they spin opposite ways at different speeds.
                ring1.addAction(Actions.repeat(-1, Actions.rotateBy(-128f, 1f)));
                Actor ring2 = new Image(BatakGame.atlas.findRegion("eksin"));
                ring2.setSize(borderImage.getWidth(), borderImage.getHeight());
                ring2.setOrigin(Align.center);
                avatarGroup.addActor(ring2);
                new SequenceAction().addAction(Actions.rotateBy(60f, 1f));
                ring2.addAction(Actions.repeat(-1, Actions.rotateBy(280f, 1f)));
                // The last argument is 5^(index+1), which is 5 for this row; the cell is sized to
                // the enlarged border so the rings fit inside it.
                avatarGroup.addActor(this.task.screen.createStarImage(borderImage.getWidth(), 1, 0f, 0f, borderImage.getWidth() / 2f, (float) Math.pow(5d, index + 1)));
                row.add(avatarGroup).width(borderImage.getWidth()).height(borderImage.getWidth());
            } else if (index < 3) {
                borderImage.setSize(borderImage.getWidth() + this.padding, borderImage.getWidth() + this.padding);
                // Rows two and three get the enlarged border and a star whose last argument is
                // 2.5^(index+1): 6.25 for index 1 and 15.625 for index 2.
                avatarGroup.addActor(this.task.screen.createStarImage(borderImage.getWidth(), 1, 0f, 0f, borderImage.getWidth() / 2f, (float) Math.pow(2.5d, index + 1)));
                row.add(avatarGroup).width(borderImage.getWidth()).height(borderImage.getWidth());
            } else {
                // Lower rows take the group size plus 2, so 72 by 72 in the example.
                row.add(avatarGroup).width(avatarGroup.getWidth() + 2f).height(avatarGroup.getHeight() + 2f);
            }
            
            // Only the text before the first space is shown; left aligned (8), it takes all
            // remaining row width.
            Label nameLabel = new Label(entry.getName().split(" ")[0], new Label.LabelStyle(BatakGame.font, Color.WHITE));
            nameLabel.setAlignment(8);
            row.add(nameLabel).expand().fill().padLeft(this.padding / 2f);
            nameLabel.setFontScale(BatakGame.scaleLarge);
            
            Group scoreGroup = new Group();
            // The score area is three row heights wide, and the label leaves padding plus half a
            // row height on its right for the coin. With row 60 and padding 10: group 180, label
            // 140 right aligned (16), and a 30-wide coin at x 145, y 15, vertically centred.
            scoreGroup.setSize(row.getHeight() * 3f, row.getHeight());
            Long scoreValue = entry.getScore();
            String scoreText = this.task.screen.formatAmount(scoreValue);
            Label scoreLabel = new Label(scoreText, new Label.LabelStyle(BatakGame.font, Color.WHITE));
            scoreLabel.setSize(scoreGroup.getWidth() - this.padding - row.getHeight() / 2f, row.getHeight());
            scoreLabel.setPosition(0f, 0f);
            scoreLabel.setAlignment(16);
            scoreLabel.setFontScale(BatakGame.scaleLarge);
            scoreGroup.addActor(scoreLabel);
            
            Actor coinImage = new Image(BatakGame.atlas.findRegion("coin"));
            coinImage.setWidth(row.getHeight() / 2f);
            coinImage.setHeight(row.getHeight() / 2f);
            coinImage.setX(scoreLabel.getX() + scoreLabel.getWidth() + this.padding / 2f);
            coinImage.setY(row.getHeight() / 4f);
            scoreGroup.addActor(coinImage);
            row.add(scoreGroup).width(scoreGroup.getWidth()).height(row.getHeight()).padRight(this.padding / 2f);
            
            // Each row spans the table width at rowHeight; row() ends the line so rows stack one
            // per score.
            this.scoreTable.add(row).fillX().height(this.rowHeight);
            this.scoreTable.row();
            
            if (entry.getId().equalsIgnoreCase(currentUserId)) {
                selfRank = index;
            }
            
            index++;
        }
        
        // The scroll pane joins the dialog stage only after every row is built; with an empty list
        // it is still added, with no rows.
        this.task.screen.dialogStage.addActor(this.scrollPane);
        // A listed user without an auth id gets the Facebook sign-in message, and one with an auth
        // id gets their name and position. An unlisted user gets the play message, plus the
        // Facebook message when auth is not active.
        if (selfRank > -1) {
            Top25Score selfEntry = scores.get(selfRank);
            if (selfEntry.getAuthId() == null || selfEntry.getAuthId().length() <= 0) {
                this.infoLabel.setText("Facebook ile giriş yaparak oyun puanınızı kalıcı hale getirebilir ve sıralamaya girebilirsiniz.");
            } else {
                this.infoLabel.setText(selfEntry.getName() + " " + selfEntry.getPosition() + ". Sıradasınız");
            }
        } else if (this.task.screen.assets.isAuthActive()) {
            this.infoLabel.setText("Oynamaya başlayın ve sıralamada yerinizi alın.");
        } else {
            this.infoLabel.setText("Oynamaya başlayın ve sıralamada yerinizi alın. Facebook ile giriş yaparak oyun puanınızı kalıcı hale getirebilir ve sıralamaya girebilirsiniz.");
        }
        this.infoLabel.setVisible(true);
    }
}
