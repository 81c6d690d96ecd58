/*
 * Exercises GameEngine's screen stack on a 160x96 layout: only the top screen receives presses
 * (onKey) and releases (onAction), a modal screen is drawn over the screens below it, a full
 * screen hides them, and the main-looper tick calls update with 100 ms each time. Probe screens
 * log those calls and paint either a whole-screen fill or a central box. It also checks timed
 * messages, how menu and touch input return to the map scene, how event 1 replaces that scene, and
 * where wrapped text stops.
 */
package vip.cdj.game.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vip.cdj.game.GameHarness;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.menu.MainMenuScreen;
import vip.cdj.game.fmj.menu.SystemMenu;
import vip.cdj.game.fmj.screen.GamePanel;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

    /** A screen that logs what the engine calls; a modal one paints only a box in the middle. */
    static class Probe extends GamePanel {
        /**
         * The colour the probe paints with; a modal probe uses it only inside the box from (40,
         * 30) to (120, 60).
         */
        final int color;
        final boolean modal;
        final List<String> log = new ArrayList<String>();

        Probe(int color, boolean modal) {
            this.color = color;
            this.modal = modal;
        }

        public void update(long ms) {
            log.add("update " + ms);
        }

        public void onKey(int key) {
            log.add("key " + key);
        }

        public void onAction(int key) {
            log.add("action " + key);
        }

        public boolean isModal() {
            return modal;
        }

        public void draw(Canvas g) {
            Paint p = new Paint();
            p.setColor(color);
            if (modal)
                g.drawRect(40, 30, 120, 60, p);
            else
                g.drawColor(color);
        }
    }

    private GameEngine engine() {
        GameEngine engine = new GameEngine(RuntimeEnvironment.getApplication());
        // Lays the engine out at 160x96, the size every render and pixel coordinate below assume.
        engine.layout(0, 0, 160, 96);
        return engine;
    }

    private Bitmap render(GameEngine engine) {
        Bitmap b = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(b));
        return b;
    }

    @Test
    public void pressGoesToOnKeyAndReleaseToOnActionOfTheTopScreen() {
        GameEngine engine = engine();
        Probe below = new Probe(0xff0000ff, false), top = new Probe(0xffff0000, true);
        engine.pushScreen(below);
        engine.pushScreen(top);
        engine.keyPressed(7);
        engine.keyReleased(7);
        // Both calls reach only the top screen, press first as onKey and then release as onAction;
        // the screen below logs nothing.
        assertEquals(Arrays.asList("key 7", "action 7"), top.log);
        assertEquals(0, below.log.size());
    }

    @Test
    public void modalScreensDrawOverTheScreenBelowAndFullScreensHideIt() {
        GameEngine engine = engine();
        engine.pushScreen(new Probe(0xff0000ff, false));
        engine.pushScreen(new Probe(0xffff0000, true));
        Bitmap b = render(engine);
        // (5, 5) lies outside the modal box, so the blue full screen underneath still shows there.
        assertEquals(0xff0000ff, b.getPixel(5, 5));
        assertEquals(0xffff0000, b.getPixel(80, 45));

        engine.pushScreen(new Probe(0xff00ff00, false));
        // A non-modal screen on top fills the whole canvas, so even the box's centre turns green.
        assertEquals(0xff00ff00, render(engine).getPixel(80, 45));
    }

    @Test
    public void theTickUpdatesTheTopScreenEvery100ms() {
        GameEngine engine = engine();
        Probe screen = new Probe(0xff0000ff, false);
        engine.pushScreen(screen);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Idling at the current time runs the first tick, and advancing 200 ms runs two more; each
        // tick passes a fixed 100, not the measured time.
        assertEquals(Arrays.asList("update 100", "update 100", "update 100"), screen.log);
    }

    @Test
    public void aMessageShowsOverTheGameForItsTime() {
        GameEngine engine = engine();
        engine.pushScreen(new Probe(0xff0000ff, false));
        BitmapUtil.showMessage("OK", 200);
        // the message box's frame, centred: 2 bytes -> 22 wide, 22 high, at (69, 37)
        assertEquals(Colors.line, render(engine).getPixel(69, 40));
        engine.update(100);
        engine.update(100);
        // Two updates of 100 ms use up the message's 200 ms, and the map's blue shows again at
        // that pixel.
        assertEquals(0xff0000ff, render(engine).getPixel(69, 40));
    }

    @Test
    public void aGameStartsOnTheFirstTickAndEvent3GoesBackToTheMap() throws Exception {
        GameActivity game = GameHarness.launch();
        GameEngine engine = GameEngine.getInstance();
        GamePanel map = engine.getCurScreen();
        assertTrue(map instanceof GameData);

        // the system menu's last entry closes it and the main menu under it
        engine.pushScreen(new MainMenuScreen());
        engine.pushScreen(new SystemMenu());
        // Three downs and a select choose the system menu's last entry, which pops both menus and
        // leaves the original map on top.
        GameHarness.key(2);
        GameHarness.key(2);
        GameHarness.key(2);
        GameHarness.key(7);
        assertSame(map, engine.getCurScreen());

        // the first touch outside the keypad sends 3 as well; later ones are ignored
        engine.pushScreen(new SystemMenu());
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The first touch outside the keypad is consumed as key 3; the same touch again returns
        // false.
        assertTrue(game.onTouchEvent(touch));
        assertSame(map, engine.getCurScreen());
        assertFalse(game.onTouchEvent(touch));

        // event 1: a new map scene alone on the stack, waiting for a first touch again
        engine.pushScreen(new SystemMenu());
        engine.sendEvent(1);
        assertTrue(engine.getCurScreen() instanceof GameData);
        assertNotSame(map, engine.getCurScreen());
        // The event resets touchHandled, so the next touch is again treated as a first touch.
        assertFalse(game.touchHandled);
    }

    @Test
    public void wrappedTextReturnsTheFirstByteNotDrawn() throws Exception {
        Canvas c = new Canvas(Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888));
        // In GBK, "ABC" is three bytes and 中 is two, so the whole text is seven bytes.
        byte[] text = "ABC中DE".getBytes("GBK");
        // one row of 4 cells: "ABC", and 中 (two cells) does not fit after them
        assertEquals(3, TextRenderer.drawText(c, text, 0, new Rect(0, 0, 32, 16)));
        // two rows ("ABC", "中DE"): all of it, up to the NUL
        assertEquals(8, TextRenderer.drawText(c, Arrays.copyOf(text, 8), 0, new Rect(0, 0, 32, 32)));
    }
}
