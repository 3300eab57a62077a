/*
 * Stand-in for the phone (test source, see README): Robolectric hosts AndroidLauncher and this class
 * plays the device around it: a 1080x1920 screen, an ANDROID_ID, the app's signing certificate, the
 * GL thread with its frame loop (real time), touch, the Back key, and the user's answers to the
 * sign-in screens. It starts the game server stand-in and points the app at it.
 */
package com.cyvaren.batakplus.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cyvaren.batakplus.AndroidLauncher;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.screens.GameScreen;
import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class Phone {
    public static final int W = 1080, H = 1920;
    public final GpuStandIn gpu = new GpuStandIn();
    public final GameServer server = GameServer.shared();
    public AndroidLauncher activity;
    private ActivityController<AndroidLauncher> controller;
    private AndroidGraphics graphics;
    private Thread glThread;
    private volatile boolean running;
    private int soundsShown;
    public volatile Throwable failure;

    /** Installs the app (an update when updated is true) and starts it. */
    public Phone start(boolean updated) {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, where a real device reports its own value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2-c3d4:e5f6");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A fixed signature takes the place of the certificate a real install is signed with.
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        // Fixed times: an update shows only as lastUpdateTime 2000 against firstInstallTime 1000,
        // while on a device both come from the actual install.
        info.firstInstallTime = 1000L;
        info.lastUpdateTime = updated ? 2000L : 1000L;
        // A new install keeps no Facebook or Google session of an earlier one.
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.setLastSignedInAccount(null);
        return launch();
    }

    private Phone launch() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        running = true;
        soundsShown = 0;
        glThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onSurfaceCreated gets a null EGLConfig, whereas GLSurfaceView on a device
                    // passes the config it chose.
                    graphics.onSurfaceCreated(gpu.gl10, null);
                    graphics.setGL20(gpu.gl20);
                    graphics.onSurfaceChanged(gpu.gl10, W, H);
                    while (running) {
                        graphics.onDrawFrame(gpu.gl10);
                        // Frames are paced by a 15 ms sleep on a plain thread, not by the display
                        // that paces a GLSurfaceView render thread on a device.
                        Thread.sleep(15);
                    }
                } catch (Throwable t) {
                    failure = t;
                    t.printStackTrace();
                }
            }
        }, "GLThread");
        glThread.start();
        waitSeconds(0.3f);
        return this;
    }

    /** Lets time pass while the main looper runs (runOnUiThread, ads, sign-in callbacks). */
    public void waitSeconds(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (failure != null) {
                throw new IllegalStateException("the GL thread stopped", failure);
            }
            SystemClock.sleep(10);
        } while (System.nanoTime() < end);
    }

    /** Waits until condition holds on the GL thread, at most seconds. */
    public boolean waitFor(float seconds, final Callable<Boolean> condition) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            if (onGl(condition)) {
                return true;
            }
            waitSeconds(0.05f);
        }
        return false;
    }

    /** Runs call on the GL thread between two frames and returns its result. */
    public <T> T onGl(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        long end = System.nanoTime() + 10_000_000_000L;
        while (!task.isDone()) {
            if (System.nanoTime() > end || failure != null) {
                throw new IllegalStateException("the GL thread did not answer", failure);
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(2);
        }
        try {
            return task.get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        graphics.getView().dispatchTouchEvent(down);
        waitSeconds(0.05f);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        graphics.getView().dispatchTouchEvent(up);
        waitSeconds(0.1f);
    }

    /** Taps a visible part of the actor whose label text or name is text, in the stage that takes input first. */
    public boolean tap(final String text) {
        float[] point = onGl(new Callable<float[]>() {
            @Override
            public float[] call() {
                for (Stage stage : inputStages()) {
                    for (Actor actor : visibleActors(stage)) {
                        if (text.equals(describeText(actor)) || text.equals(actor.getName())) {
                            Vector2 hit = hitPoint(stage, actor);
                            if (hit != null) {
                                return new float[] {hit.x, H - hit.y};
                            }
                        }
                    }
                }
                return null;
            }
        });
        if (point == null) {
            return false;
        }
        tap(point[0], point[1]);
        return true;
    }

    public void back() {
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitSeconds(0.1f);
    }

    /** The action of the sign-in or other screen the app opened and waits on, or null. */
    public String pendingScreen() {
        ShadowActivity.IntentForResult pending = peekPending();
        return pending == null ? null : pending.intent.getAction();
    }

    /** The next screen started for a result; screens opened without one (ads, review) are passed over. */
    private ShadowActivity.IntentForResult peekPending() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pending;
        while ((pending = shadow.peekNextStartedActivityForResult()) != null && pending.requestCode < 0) {
            shadow.getNextStartedActivityForResult();
        }
        return pending;
    }

    /** Answers the pending sign-in screen: extras for a signed-in account, or null for cancel. */
    public boolean answer(String... extras) {
        ShadowActivity.IntentForResult pending = peekPending();
        if (pending == null) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        Intent data = null;
        if (extras != null && extras.length > 0) {
            data = new Intent();
            String[] keys = {"id", "name", "email"};
            for (int i = 0; i < extras.length; i++) {
                data.putExtra(keys[i], extras[i]);
            }
        }
        shadowOf(activity).receiveResult(pending.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        waitSeconds(0.2f);
        return true;
    }

    /** Finishes the activity; the GL thread runs until libGDX has paused and disposed the game. */
    public void quit() {
        activity.finish();
        controller.pause().stop().destroy();
        running = false;
        try {
            glThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Quits and starts the activity again with the same storage. */
    public Phone restart() {
        quit();
        return launch();
    }

    /** The screen: per stage of the current screen, each visible actor with its kind, text and bounds (y down);
     *  then the ad banner once laid out, and each sound played since the last readout. */
    public String show() {
        String screen = onGl(new Callable<String>() {
            @Override
            public String call() throws Exception {
                StringBuilder out = new StringBuilder();
                Object current = ((BatakGame) Gdx.app.getApplicationListener()).getScreen();
                out.append("screen ").append(current == null ? "none" : current.getClass().getSimpleName()).append('\n');
                for (Field field : stageFields(current)) {
                    Stage stage = (Stage) field.get(current);
                    if (stage == null) {
                        continue;
                    }
                    out.append(" stage ").append(field.getName()).append('\n');
                    for (Actor actor : visibleActors(stage)) {
                        Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
                        String region = regionName(actor);
                        out.append(String.format("  %s %s%s [%.0f,%.0f %.0fx%.0f]%n", actor.getClass().getSimpleName(),
                                describeText(actor), region != null && !region.equals(describeText(actor)) ? " (" + region + ")" : "", corner.x, H - corner.y - actor.getHeight(), actor.getWidth(), actor.getHeight()));
                    }
                }
                // Sound.play() runs on this thread; the sound is named by the key the screen loaded it under.
                List<?> played = (List<?>) field(Shadow.extract(field(Gdx.audio, "soundPool")), "playedSounds");
                Map<?, ?> loaded = current instanceof GameScreen ? (Map<?, ?>) field(current, "sounds") : Collections.emptyMap();
                for (; soundsShown < played.size(); soundsShown++) {
                    int soundId = ((ShadowSoundPool.Playback) played.get(soundsShown)).soundId;
                    String name = "id " + soundId;
                    for (Map.Entry<?, ?> sound : loaded.entrySet()) {
                        name = (Integer) field(sound.getValue(), "soundId") == soundId ? (String) sound.getKey() : name;
                    }
                    out.append("sound ").append(name).append('\n');
                }
                return out.toString();
            }
        });
        StringBuilder out = new StringBuilder(screen);
        View banner = field(activity, "bannerAd");
        if (banner != null && banner.getParent() != null) {
            out.append("banner ").append(((AdView) banner).getAdUnitId()).append(banner.getVisibility() == View.VISIBLE ? " visible" : " gone").append('\n');
        }
        for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.append("opened ").append(opened.getAction()).append('\n');
        }
        String pending = pendingScreen();
        if (pending != null) {
            out.append("waiting on ").append(pending).append('\n');
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            out.append("dialog ").append(shadowOf(dialog).getTitle()).append(message == null ? "" : ": " + message.getText()).append('\n');
        }
        return out.toString();
    }

    /** The value of owner's field name, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    try {
                        return (T) field.get(owner);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    private static List<Field> stageFields(Object screen) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = screen == null ? null : screen.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Stage.class) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static List<Stage> inputStages() {
        List<Stage> stages = new ArrayList<Stage>();
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof Stage) {
            stages.add((Stage) processor);
        } else if (processor instanceof InputMultiplexer) {
            for (InputProcessor each : ((InputMultiplexer) processor).getProcessors()) {
                if (each instanceof Stage) {
                    stages.add((Stage) each);
                }
            }
        }
        return stages;
    }

    /** Visible actors, topmost first. */
    private static List<Actor> visibleActors(Stage stage) {
        List<Actor> actors = new ArrayList<Actor>();
        collect(stage.getRoot(), actors);
        List<Actor> topFirst = new ArrayList<Actor>();
        for (int i = actors.size() - 1; i >= 0; i--) {
            topFirst.add(actors.get(i));
        }
        return topFirst;
    }

    private static void collect(Group group, List<Actor> into) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            into.add(actor);
            if (actor instanceof Group) {
                collect((Group) actor, into);
            }
        }
    }

    /** A label's text, else the actor's name, else its atlas region's name. */
    static String describeText(Actor actor) {
        if (actor instanceof Label) {
            return ((Label) actor).getText().toString();
        }
        if (actor.getName() != null) {
            return actor.getName();
        }
        String region = regionName(actor);
        return region != null ? region : "-";
    }

    private static String regionName(Actor actor) {
        if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
            Object region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
            if (region instanceof TextureAtlas.AtlasRegion) {
                return ((TextureAtlas.AtlasRegion) region).name;
            }
        }
        return null;
    }

    /** A point where a touch reaches the actor; for an actor that takes no touches, its centre. */
    private static Vector2 hitPoint(Stage stage, Actor actor) {
        if (actor.getTouchable() == Touchable.disabled) {
            return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        }
        for (int step = 0; step <= 100; step++) {
            float fx = step == 0 ? 0.5f : (step % 10 + 0.5f) / 10f;
            float fy = step == 0 ? 0.5f : (step / 10 % 10 + 0.5f) / 10f;
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
            Actor hit = stage.hit(point.x, point.y, true);
            if (hit == actor || hit != null && hit.isDescendantOf(actor)) {
                return point;
            }
        }
        return null;
    }
}
