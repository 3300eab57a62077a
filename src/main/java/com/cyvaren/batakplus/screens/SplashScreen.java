/*
 * Shows a full-width splash image that fades out over two seconds, then switches to the game
 * screen or the ThisVersionNews screen.
 */
package com.cyvaren.batakplus.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyvaren.batakplus.BatakGame;

public class SplashScreen implements Screen {

    private BatakGame game;
    private Stage stage;
    /**
     * Loaded in show and released in dispose together with the stage.
     */
    private Texture splashTexture;

    public SplashScreen(BatakGame game) {
        this.game = game;    
    }

    @Override
    public void dispose() {
        if(stage !=null){
            stage.dispose();
        }
        if(splashTexture != null){
            splashTexture.dispose();
        }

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

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

        splashTexture = new Texture("splash/splash.png");
        stage = new Stage(new ScreenViewport());

        Image splashImage = new Image(splashTexture);
        // Height keeps a 750:1434 ratio at full screen width, and the image is centred vertically;
        // a 1080-wide screen gives about 2065 high.
        splashImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getWidth() * 1434 / 750.0f);
        splashImage.setPosition(0f, (Gdx.graphics.getHeight() - splashImage.getHeight()) / 2);
        // alpha(1f) sets full opacity at once and fadeOut runs for two seconds. Only after that
        // does run pick the next screen from isKeepSession.
        splashImage.addAction(sequence(alpha(1f), fadeOut(2.0f), run(new Runnable() {
            @Override
            public void run() {
                game.showScreen(game.isKeepSession() ? BatakGame.Screen.GameSc : BatakGame.Screen.ThisVersionNews);
            }
        })));
        stage.addActor(splashImage);

    }

}
