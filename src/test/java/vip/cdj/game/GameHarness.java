package vip.cdj.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.gameapp.GameActivity;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.gameapp.LoginActivity;
import vip.cdj.game.gameapp.R;

/**
 * Runs the app the way a device would: lib files in the game dir, LoginActivity, the login button,
 * SplashActivity's loading thread, then GameActivity. Started activities are launched as they are
 * asked for; finished ones are destroyed and the one below resumes.
 */
public final class GameHarness {
    /** Keypad view ids for game keys 1..8 (up, down, left, right, page back, page forward, OK, cancel). */
    static final int[] KEY_IDS = {R.id.key_up, R.id.key_down, R.id.key_left, R.id.key_right, R.id.key_pgup, R.id.key_pgdn, R.id.key_ok, R.id.key_cancel};

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private GameHarness() {
    }

    public static File gameDir() {
        return new File(Environment.getExternalStorageDirectory(), AnimationFactory.getGameDir());
    }

    /** Copies the given lib files into the game dir; with none, writes the sample libs. */
    public static void installLibs(String... files) throws IOException {
        File dir = gameDir();
        dir.mkdirs();
        if (files.length == 0) {
            SampleLibs.writeAll(dir);
        }
        for (String f : files) {
            File src = new File(f);
            Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A fresh LoginActivity on top of an empty stack (phone state granted, as on an older device). */
    public static LoginActivity openLogin() {
        stack.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        stack.add(c);
        return c.get();
    }

    /** Clicks login and follows the app through the splash to the game. */
    public static GameActivity pressLogin(LoginActivity login) {
        clickLogin(login);
        return awaitGame();
    }

    /** Clicks login: the SplashActivity it starts, loading. */
    public static Activity clickLogin(LoginActivity login) {
        login.findViewById(R.id.loginButton).performClick();
        return awaitNext(1000);
    }

    /** Waits for the splash's loading thread to start the game; the finished splash is destroyed. */
    public static GameActivity awaitGame() {
        Activity game = awaitNext(10000);
        long end = System.currentTimeMillis() + 2000;
        while (stack.size() > 2 && System.currentTimeMillis() < end) {
            popFinished();
            sleep(10);
        }
        idle();
        return (GameActivity) game;
    }

    /** Sample libs (or the given files), login, splash: the running GameActivity. */
    public static GameActivity launch(String... libs) throws IOException {
        installLibs(libs);
        return pressLogin(openLogin());
    }

    /** Launches the next activity the app asked for, waiting up to ms for it; null if none. */
    public static Activity awaitNext(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return start(next);
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys finished activities; the new top one resumes. */
    public static void popFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    /** The activity on top, after launching any the app asked for and dropping finished ones. */
    public static Activity foreground() {
        while (awaitNext(0) != null) {
        }
        popFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The top controller (to recreate or finish it). */
    public static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Presses and releases game key k (1..8) through its keypad button. */
    public static void key(int k) {
        View v = GameActivity.instance.findViewById(KEY_IDS[k - 1]);
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
        idle();
    }

    /** Drags a view by (dx, dy): down, one move, up. */
    public static void drag(View v, int dx, int dy) {
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
        idle();
    }

    static boolean touch(View v, int action, float x, float y) {
        return touch(v, action, x, y, 0);
    }

    /** A touch with one finger at (x, y), or with two fingers apart by gap along x when gap > 0. */
    public static boolean touch(View v, int action, float x, float y, float gap) {
        int n = gap > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * gap;
            coords[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean r = v.dispatchTouchEvent(e);
        e.recycle();
        return r;
    }

    /**
     * Lets the main looper's clock run ms, one 100 ms engine tick at a time: RefreshHandler's ticks
     * and delayed posts run, and after each tick the game view draws, as a device frame would.
     */
    public static void tick(long ms) {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            idle();
            GameEngine engine = GameEngine.getInstance();
            if (engine != null && engine.getWidth() > 0 && engine.getHeight() > 0) {
                engine.draw(new Canvas(Bitmap.createBitmap(engine.getWidth(), engine.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
