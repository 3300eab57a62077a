package com.cyvaren.batakplus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.cyvaren.batakplus.BatakGame.Rank;
import com.cyvaren.batakplus.BatakGame.Suit;
import com.cyvaren.batakplus.deck.CardDeckFactory;
import com.cyvaren.batakplus.phone.GpuStandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** Test helper: a libGDX Android application (preferences under Robolectric), the GPU stand-in and a deck. */
public class Cards {
    public static void setUp() {
        // Only getType and getPreferences are answered; every other Application call returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(Cards.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getType":
                    return Application.ApplicationType.Android;
                case "getPreferences":
                    // Each named preference file is backed by the Robolectric application's
                    // SharedPreferences in mode 0 (private).
                    return new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences((String) args[0], 0));
                default:
                    return null;
            }
        });
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Cards.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == float.class ? 0f : null);
        Gdx.gl = Gdx.gl20 = new GpuStandIn().gl20;
        // The native libraries are loaded before the Pixmap below is created.
        GdxNativesLoader.load();
        Texture texture = new Texture(new Pixmap(1, 1, Pixmap.Format.RGBA8888));
        // Four suits by thirteen ranks, with every slot holding the same texture.
        BatakGame.cardTextures = new Texture[4][13];
        for (Texture[] row : BatakGame.cardTextures) {
            java.util.Arrays.fill(row, texture);
        }
        // The new factory is discarded; only its effect on the static card grid is used.
        new CardDeckFactory(10, 14);
    }

    public static CardActor card(Suit suit, Rank rank) {
        return CardDeckFactory.cardGrid[suit.index][rank.index];
    }
}
