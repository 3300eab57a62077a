package com.cyvaren.batakplus.screens;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.CardActor;
import com.cyvaren.batakplus.phone.Phone;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: starts the app on the phone and plays the user's side of the table with taps. */
class TableDriver {
    /** The storage id of the phone's ANDROID_ID, as BatakGame cleans it. */
    static final String DEVICE = "a1b2c3d4e5f6";
    final Phone phone;
    /** What the driver met: the partner's hand to play, a prompt with one legal card, a refused wrong tap. */
    boolean playedTop, singleLegalPrompt, wrongTapRefused;

    TableDriver(Phone phone) {
        this.phone = phone;
    }

    /** Stores settings as an earlier run would have (fast game, the given mode and switches), then starts. */
    static TableDriver start(int mode, String... switches) {
        SharedPreferences.Editor settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putInt("db_version", 3).putString("deviceId", DEVICE).putString("boz", "0123456789abcdef")
                .putInt("elSayisi", 1).putInt("enSonOyun", mode).putBoolean("oyunHizi", true)
                .putBoolean("esEliOyna", false).putBoolean("gomulenKartlariGor", false);
        for (String key : switches) {
            settings.putBoolean(key, true);
        }
        settings.commit();
        TableDriver table = new TableDriver(new Phone().start(false));
        assertTrue("the table shows", table.phone.waitFor(10, () -> table.screen() != null && table.screen().activeHand == null));
        return table;
    }

    GameScreen screen() {
        Object screen = ((BatakGame) Gdx.app.getApplicationListener()).getScreen();
        return screen instanceof GameScreen ? (GameScreen) screen : null;
    }

    static String name(CardActor card) {
        return card.getSuit().code + card.getValue().value;
    }

    /**
     * Plays until the round's score panel opens and returns its outcome: bids the lowest number
     * offered (mode 2: three tricks), names trump, buries the first cards and plays the first legal card.
     */
    int playRound(String trump) {
        playUntil(trump, () -> screen().helpOpen && (screen().panelOutcome == 1 || screen().panelOutcome == 2));
        return phone.onGl(() -> screen().panelOutcome);
    }

    /** Plays the user's side until done holds (checked on the GL thread). */
    void playUntil(String trump, Callable<Boolean> done) {
        long end = System.nanoTime() + 120_000_000_000L;
        while (System.nanoTime() < end) {
            String tap = phone.onGl(() -> {
                GameScreen screen = screen();
                if (done.call()) {
                    return "=";
                }
                if (screen.finished && screen.bidStage != null) {
                    return "koz_secim_" + trump;
                }
                if (screen.bidStage != null) {
                    return String.valueOf(screen.gameMode == 2 ? 3 : screen.bidLevel == 0 ? screen.minBid() : screen.bidLevel + 1);
                }
                if (screen.burying > 0) {
                    return name(screen.bottomHand.getCards().get(0));
                }
                if (screen.promptHand != null) {
                    List<CardActor> legal = screen.legalCards(screen.promptHand);
                    playedTop |= screen.promptHand == screen.topHand;
                    singleLegalPrompt |= legal.size() == 1;
                    for (CardActor card : screen.promptHand.getCards()) {
                        if (!wrongTapRefused && !legal.contains(card)) {
                            return "!" + name(card);
                        }
                    }
                    return name(legal.get(0));
                }
                return null;
            });
            if ("=".equals(tap)) {
                return;
            }
            if (tap != null && tap.startsWith("!")) {
                int before = phone.onGl(() -> screen().promptHand.getCards().size());
                phone.tap(tap.substring(1));
                wrongTapRefused = phone.onGl(() -> screen().promptHand != null && screen().promptHand.getCards().size() == before);
                assertTrue("a card that breaks the rules is refused", wrongTapRefused);
            } else if (tap != null) {
                phone.tap(tap);
            }
            phone.waitSeconds(0.1f);
        }
        throw new AssertionError("the round did not end");
    }
}
