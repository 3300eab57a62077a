/*
 * Shows a modal "what's new" panel over the desk background and returns to the game screen when it
 * is closed. show builds everything. A key handler and the stage are chained in an input
 * multiplexer. The two maps are filled with version headings, section titles and their paragraphs,
 * and a scrollable table built from them sits inside a dialog sized to the screen. Releasing the
 * close image switches to the game screen, and so do the ESCAPE and BACK keys; render only clears
 * and draws the stage, so show must run first.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyvaren.batakplus.BatakGame;

import java.util.HashMap;
import java.util.Map;

public class NewsScreen implements Screen {

    private BatakGame game;
    private Stage stage;
    private InputMultiplexer inputMultiplexer;

    /**
     * Screen size in pixels, read from Gdx.graphics in show and updated by resize; the dialog
     * layout reads them only once, in show.
     */
    private float width = 0;
    private float height = 0;

    /**
     * Maps a version heading to its section titles, which are shown in array order.
     */
    private Map<String,String[]> versionTitles ;
    /**
     * Maps a section title to its paragraphs; every title listed in versionTitles needs an entry
     * here, or building the table fails on the missing array.
     */
    private Map<String,String[]> titleDetails ;
    public NewsScreen(BatakGame game) {
        this.game = game;

        // The news is marked seen as soon as the screen is constructed, before it is shown or
        // closed.
        game.getHost().markNewsSeen();

    }

    /**
     * While touchTarget is pressed, darkens visual and shrinks it by 3% about its centre. The
     * position and size are captured now, so call this after visual's bounds are final.
     */
    public void addPressEffect(final Actor visual, Actor touchTarget, final Actor round){

        // One-element array so the anonymous listener can set it; exit restores the visual only
        // after a touchDown has set the flag, so a pointer that merely passes over does nothing.
        final boolean[] startmove = {false};

        // Bounds are captured once and both press and restore compute from them, so repeated
        // presses never compound the shrink.
        final Vector2 pos = new Vector2(visual.getX(),visual.getY());
        final float width = visual.getWidth();
        final float height = visual.getHeight();

        touchTarget.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                if(visual != null) {

                    startmove[0] = true;

                    visual.setColor(Color.WHITE.cpy().lerp(Color.BLACK, 0.2f));
                    // Offsets each side by 1.5% so the 97% box stays centred: a 100x100 visual at
                    // (0,0) becomes (1.5, 1.5, 97, 97).
                    visual.setBounds(pos.x+width*0.015f,pos.y+0.015f*height,width*0.97f,height*0.97f);
                }
                // Returning true claims the touch, which is what makes this listener receive the
                // matching touchUp.
                return true ;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {

                if(!startmove[0]) return;

                if (visual != null) {
                    // Lerping black to white with factor 1 yields plain white, removing the
                    // darkened tint.
                    visual.setColor(Color.BLACK.cpy().lerp(Color.WHITE,1.0f));
                    visual.setBounds(pos.x,pos.y,width,height);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Runs on any release after a claimed touchDown, including one outside the target,
                // and switches screens without restoring the visual.
                game.showScreen(BatakGame.Screen.GameSc);

            }
        });
    }

    @Override
    public void dispose() {
        if(stage != null)
            stage.dispose();

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if(stage != null) {
            // centerCamera true keeps world (0,0) at the window's bottom-left; actors laid out in
            // show keep their show-time positions and sizes.
            stage.getViewport().update(width, height,true);
        }

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

        // Catching BACK keeps Android from acting on it, so the keyDown handler below receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();
        stage = new Stage(new ScreenViewport());

        inputMultiplexer = new InputMultiplexer();

        // Added before the stage, so ESCAPE and BACK are consumed here; any other key returns
        // false and falls through to the stage.
        inputMultiplexer.addProcessor(new InputAdapter() {

            @Override
            public boolean keyDown(int keycode) {

                if(keycode != Input.Keys.ESCAPE && keycode != Input.Keys.BACK)
                    return false;

                game.showScreen(BatakGame.Screen.GameSc);
                return true;
            }
        });

        inputMultiplexer.addProcessor(stage);

        final Image deskImage = new Image(BatakGame.deskTexture);
        deskImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 1.0f / Gdx.graphics.getWidth());
        // Fill-parent makes the image take the stage's size when it lays out.
        deskImage.setFillParent(true);
        stage.addActor(deskImage);

        Gdx.input.setInputProcessor(inputMultiplexer);

        versionTitles = new HashMap<>();

        // HashMap iteration does not follow insertion order, so with several versions the headings
        // could appear in any order.
        versionTitles.put("v2.5",new String[]{
                "Oyun Motoruna Geçiş",
                "Sistem Algoritmasında Geliştirmeler",
                "Yenilikler",
                "Puanlama Tablosu"
        });

        titleDetails = new HashMap<>();

        titleDetails.put("Oyun Motoruna Geçiş",new String[]{
                "Batak Pro, dağıtım metodu olarak oyun motoruna geçti." +
                        "Bu teknolojik değişim Batak Pro hikayemizin " +
                        "başarıyla devam etmesini sağlayacak. " +
                        "Oyun içi performansta ve grafik kalitesinde yaşanacak hatırı sayılır artışları da unutmayalım."
        });

        titleDetails.put("Sistem Algoritmasında Geliştirmeler",new String[]{
                "Yeni algoritmamız sizlerden gelen istek doğrultusunda" +
                        " geliştirilmiştir. \nYapılan eklemelerden bazıları: \n" +
                        "-Esneme\n" +
                        "-Dürtme\n" +
                        "-Koz Çekme\n" +
                        "-Eşli oyundaki yanlış koz seçmesi düzeltilmiştir."
        });

        titleDetails.put("Puanlama Tablosu", new String[]{
                "Oyuna yeni bir global sıralama tablosu ekleyeceğiz." +
                        " Daha önceden Google hesaplarıyla giriş yapan " +
                        "oyuncuların Lider Tablosundaki Puanları korunacaktır. " +
                        "Yeni sıralama tablosu için sıfırdan başlayacaksınız." +
                        "Önümüzdeki günlerde yeni sıralama tablosunu aktif edeceğiz."
        });


        // Bracketed colour names are BitmapFont markup; they show as colour changes only if the
        // font has markup enabled, and as literal text otherwise.
        titleDetails.put("Yenilikler",new String[]{
                "[GREEN]Yeniden Dağıt:[WHITE]\n-Oyun ilk başladığında kartları yeniden dağıt aktif olacakltır.\n" +
                "[GREEN]Oyun Geçmişi:[WHITE]\n-Bulunduğunuz tur içerisindeki hangi eli kim almış ve hangi kartlar oynanmış görebileceksiniz.\n" +
                "[GREEN]Eşli Oyunda Kozun Görünmemesi:[WHITE]\n-Eşli oyunda ihaleyi siz aldığınızda yere açılan kartlar kozun üstünü kapamaktaydı. Düzenleme yapıldı."
        });


        // The dialog keeps a 226:386 width-to-height ratio. Starting at 80% of screen width, the
        // fraction drops by 0.05 until the height fits in 80% of screen height: on 1920x1080, 0.80
        // gives 1536x2623 and the loop stops at 0.25, giving 480x820 under the 864 limit.
        float dlgWidth = width*0.80f;
        float dlgHeight = dlgWidth*386/226;

        float paraWidth = 0.80f;

        while( dlgHeight > height*0.80f){
            paraWidth-= 0.05f;
            dlgWidth = width*paraWidth;
            dlgHeight = dlgWidth*386/226;
        }

        // Half-transparent full-screen layer added after the desk, dimming it behind the dialog
        // and every actor added later.
        Image whiteImage = new Image(BatakGame.blackTexture);
        whiteImage.getColor().a = 0.5f;
        whiteImage.setWidth(width);
        whiteImage.setHeight(height);
        whiteImage.setX(0f);
        whiteImage.setY(0f);
        stage.addActor(whiteImage);

        Image dialogImage = new Image(BatakGame.atlas.findRegion("dialog_bg_red"));
        dialogImage.setBounds((width - dlgWidth)/2,(height - dlgHeight)/2,dlgWidth,dlgHeight);

        stage.addActor(dialogImage);

        Label.LabelStyle dlgLabelStyle = new Label.LabelStyle(BatakGame.font,Color.ORANGE);
        Label titleLabel = new Label("Oyundaki Yenilikler",dlgLabelStyle);
        titleLabel.setFontScale(BatakGame.scaleMedium);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(false);
        // The title strip takes the top sixth of the dialog, flush with its top edge.
        titleLabel.setSize(dialogImage.getWidth(),dlgHeight/6);
        titleLabel.setPosition(dialogImage.getX(),dialogImage.getY()+dialogImage.getHeight()-titleLabel.getHeight());
        stage.addActor(titleLabel);

        Group tableGroup = new Group();
        // The content area spans the full dialog width, from a third of a title height above the
        // dialog's bottom up to the title's lower edge.
        tableGroup.setHeight(dlgHeight - titleLabel.getHeight() - titleLabel.getHeight()/3);
        tableGroup.setWidth(dlgWidth);
        tableGroup.setPosition(dialogImage.getX() + (dialogImage.getWidth() - tableGroup.getWidth())/2,
                dialogImage.getY() + titleLabel.getHeight()/3);
        stage.addActor(tableGroup);

        float rowHeight = tableGroup.getHeight()/4;
        // One twentieth of the content width, used as heading padding and label indent.
        float rowPad = tableGroup.getWidth()/20;
        Table mainRoot = new Table();
        mainRoot.setSize(tableGroup.getWidth(),tableGroup.getHeight());
        tableGroup.addActor(mainRoot);

        Table rootTable = new Table();
        rootTable.setPosition(rowPad/2,rowPad/2);

        // Only vertical scrolling is allowed, so wrapped labels take the pane width instead of
        // extending sideways.
        ScrollPane rootScroll = new ScrollPane(rootTable);
        rootScroll.setScrollingDisabled(true,false);

        rootTable.defaults().pad(1f).expandX();

        // For each version this adds a heading and a divider. Each title then adds a title label,
        // a divider, its paragraphs and a closing divider.
        for(String key:versionTitles.keySet()) {

            rootTable.row();
            Label.LabelStyle labelStyle = new Label.LabelStyle(BatakGame.font, Color.MAROON);
            Label versionLabel = new Label(key, labelStyle);
            versionLabel.setFontScale(BatakGame.scaleMedium);
            versionLabel.setAlignment(Align.left);
            versionLabel.setWrap(false);
            versionLabel.setSize(tableGroup.getWidth() - rowPad, rowHeight);
            rootTable.add(versionLabel).fillX().pad(rowPad/2);


            rootTable.row();
            Image white = new Image(BatakGame.translucentTexture);
            // One-pixel-high divider that fillX stretches to the cell width.
            white.setBounds(0, 0, tableGroup.getWidth(), 1);
            rootTable.add(white).fillX();

            for (String title : versionTitles.get(key)) {
                rootTable.row();

                Label.LabelStyle titleStyle = new Label.LabelStyle(BatakGame.font, Color.TAN);
                Label detailLabel = new Label(title, titleStyle);
                detailLabel.setFontScale(BatakGame.scaleMedium);
                detailLabel.setAlignment(Align.left);
                detailLabel.setWrap(true);
                detailLabel.setSize(tableGroup.getWidth() - rowPad * 2, rowHeight-rowPad*2);
                detailLabel.setPosition(rowPad, rowPad);
                rootTable.add(detailLabel).fillX().padLeft(rowPad).padRight(rowPad);

                rootTable.row();
                Image white2 = new Image(BatakGame.translucentTexture);
                white2.setBounds(0, 0, tableGroup.getWidth(), 1);
                rootTable.add(white2).fillX();



                // Paragraphs use 80% of the title scale and are indented 1.5 paddings per side,
                // against one padding for titles.
                for(int i =0;i<titleDetails.get(title).length;i++){
                    rootTable.row();

                    Label.LabelStyle detailStyle = new Label.LabelStyle(BatakGame.font, Color.WHITE);
                    Label titleLabel2 = new Label( titleDetails.get(title)[i] , detailStyle);
                    titleLabel2.setFontScale(BatakGame.scaleMedium*0.8f);
                    titleLabel2.setAlignment(Align.left);
                    titleLabel2.setWrap(true);
                    titleLabel2.setSize(tableGroup.getWidth() - rowPad *3 , rowHeight-rowPad *3);
                    titleLabel2.setPosition(rowPad, rowPad);
                    rootTable.add(titleLabel2).fillX().padLeft(rowPad*1.5f).padRight(rowPad*1.5f);

                }

                rootTable.row();
                Image white3 = new Image(BatakGame.translucentTexture);
                white3.setBounds(0, 0, tableGroup.getWidth(), 1);
                rootTable.add(white3).fillX();

            }
        }

        // mainRoot is exactly the content area's size, so the pane fills it and any taller content
        // scrolls.
        mainRoot.add(rootScroll).expand().fill();

        Image closeImage = new Image(BatakGame.atlas.findRegion("kapat"));
        closeImage.setWidth(dlgWidth/7);
        closeImage.setHeight(dlgWidth/7);
        // The square button is a seventh of the dialog width and starts two thirds of its size in
        // from the top-right corner, so one third of it extends past the dialog.
        closeImage.setX(dialogImage.getX() + dlgWidth - closeImage.getHeight()/1.5f);
        closeImage.setY(dialogImage.getY() + dlgHeight - closeImage.getHeight()/1.5f);
        stage.addActor(closeImage);


        // Called only after the final bounds are set, because addPressEffect captures them; the
        // same image serves as visual and touch target.
        addPressEffect(closeImage,closeImage, null);

    }

}
