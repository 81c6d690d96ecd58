/*
 * Drives the app's activities under Robolectric: login and its stored preferences, the splash that
 * loads the lib named in file_properties, the on-screen keypad's keys and geometry, the help,
 * guide and exit dialogs, and the sound opcode. Most tests start a running GameActivity through
 * GameHarness. The keypad test pushes a KeyRecorder onto the engine's screen stack to capture
 * press and release order. The keypad geometry is checked through the keypad layout's
 * AbsoluteLayout parameters, compared as one string so that a failure shows all four values.
 */
package vip.cdj.game.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import vip.cdj.game.GameHarness;
import vip.cdj.game.SampleLibs;
import vip.cdj.game.fmj.lib.MapInfo;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.script.ComponentInit;

/** The app shell's jobs: login, splash, keypad, help and guide dialogs, exit, sound. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Login data lives in the private preferences file "userInfo".
     */
    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    @Test
    public void loginRefusesActivationAndStartsSplash() {
        // loggedIn is static, so it is cleared first to keep earlier tests from leaking a
        // logged-in state into this one.
        LoginActivity.loggedIn = false;
        LoginActivity a = GameHarness.openLogin();
        // The status text carries 8 characters.
        assertEquals(8, ((TextView) a.findViewById(R.id.statusText)).getText().length());
        // even the code the check expects, typed exactly, does not activate
        String code = String.join("", a.codeTexts);
        a.passwordInput.setText(code);
        a.findViewById(R.id.loginButton).performClick();
        // No name is stored, so the typed code did not activate anything.
        assertNull(userInfo().getString("name", null));
        // Login still goes ahead: the flag is set and the splash is the next activity started.
        assertTrue(LoginActivity.loggedIn);
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the remembered password comes back; an empty one logs in like any other
        LoginActivity b = GameHarness.openLogin();
        // A fresh login screen refills the field with the remembered password, trimmed.
        assertEquals(code.trim(), b.passwordInput.getText().toString());
        b.passwordInput.setText("");
        b.findViewById(R.id.loginButton).performClick();
        assertNull(userInfo().getString("name", null));
        assertNotNull(shadowOf(b).getNextStartedActivity());
        // the remember box's state is kept in userInfo
        b.rememberBox.setChecked(false);
        // Reading with a default of true shows that unchecking wrote false to userInfo
        // immediately, with no login click needed.
        assertFalse(userInfo().getBoolean("remember", true));
    }

    @Test
    public void gameWithoutLoginFinishesAtOnce() {
        // Without a login, GameActivity finishes during setup and never creates its game view.
        LoginActivity.loggedIn = false;
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(g.isFinishing());
        assertNull(g.gameView);
    }

    @Test
    public void splashLoadsCurrentLibAndStartsGame() throws Exception {
        GameHarness.installLibs();
        // Names dolphin.lib as the current lib, so the splash must load that file rather than any
        // other installed one.
        RuntimeEnvironment.getApplication().getSharedPreferences("file_properties", 0).edit().putString("FILE_NAME", "dolphin.lib").commit();
        SplashActivity s = (SplashActivity) GameHarness.clickLogin(GameHarness.openLogin());
        GameActivity g = GameHarness.awaitGame();
        assertNotNull(g);
        // The splash reports full progress both on its bar and as text before handing over.
        assertEquals(100, s.progressBar.getProgress());
        assertEquals("100%", s.progressText.getText().toString());
        // The map (2, 1, 1) comes from dolphin.lib, which proves the preference was honoured.
        assertEquals(SampleLibs.DOLPHIN_MAP1_NAME, ((MapInfo) AnimationFactory.getResource(2, 1, 1)).getName());
        assertTrue(s.isFinishing());
    }

    /** Records the keys the engine hands to the top screen. */
    static class KeyRecorder extends GamePanel {
        /**
         * Pressed keys are logged as "+key" and released keys as "-key", so the list shows both
         * the order and the pairing.
         */
        final List<String> keys = new ArrayList<>();

        public void update(long elapsed) {
        }

        public void draw(Canvas g) {
        }

        public void onKey(int key) {
            keys.add("+" + key);
        }

        public void onAction(int key) {
            keys.add("-" + key);
        }
    }

    @Test
    public void keypadSendsKeysMovesResizesAndKeepsGeometry() throws Exception {
        GameActivity a = GameHarness.launch();
        KeyRecorder r = new KeyRecorder();
        a.gameView.pushScreen(r);
        for (int k = 1; k <= 8; k++) {
            GameHarness.key(k);
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        // Keypad keys 1 to 8 each produce a press then a release, and the keyboard W key maps to
        // key 1.
        assertEquals("[+1, -1, +2, -2, +3, -3, +4, -4, +5, -5, +6, -6, +7, -7, +8, -8, +1, -1]", r.keys.toString());

        // first start: laid out for portrait from the content width
        int w = a.findViewById(android.R.id.content).getWidth();
        // The default portrait keypad spans the content width w, is w/2 high, and sits at x 0, y
        // 5w/8.
        assertGeometry(a, w, w / 2, 0, w * 5 / 8);
        // Dragging the right handle moves the keypad by the drag and keeps its size.
        GameHarness.drag(a.findViewById(R.id.imageRight), 10, 20);
        assertGeometry(a, w, w / 2, 10, w * 5 / 8 + 20);
        GameHarness.drag(a.findViewById(R.id.imageLeft), 30, 5);
        // Dragging the left handle by (30, 5) shrinks the width and height by 30 and 5 and shifts
        // the origin by the same amounts, so the bottom-right corner stays put.
        assertGeometry(a, w - 30, w / 2 - 5, 40, w * 5 / 8 + 25);
        // An oversized drag is clamped to the minimum keypad size of 100 by 120.
        GameHarness.drag(a.findViewById(R.id.imageLeft), 1000, 1000);
        assertEquals(100, params(a).width);
        assertEquals(120, params(a).height);
        AbsoluteLayout.LayoutParams before = params(a);

        // Recreating the activity gives a new instance that restores the last geometry.
        GameHarness.top().recreate();
        GameHarness.idle();
        GameActivity b = GameActivity.instance;
        assertTrue(b != a);
        assertGeometry(b, before.width, before.height, before.x, before.y);

        // The layout menu item puts the keypad back to the default portrait geometry.
        shadowOf(b).clickMenuItem(R.id.layoutOfKeypad);
        assertGeometry(b, w, w / 2, 0, w * 5 / 8);
    }

    @Test
    @Config(qualifiers = "land")
    public void layoutOfKeypadFitsLandscape() throws Exception {
        GameActivity a = GameHarness.launch();
        int w = a.findViewById(android.R.id.content).getWidth();
        int h = a.findViewById(android.R.id.content).getHeight();
        assertTrue(w > h);
        // In landscape the keypad is centred across the width (w/12 plus 5w/12 is w/2) and reaches
        // the bottom edge (h/2-10 plus h/2+10 is h); for example, 800x480 gives 666x250 at (66,
        // 230).
        assertGeometry(a, w * 5 / 6, h / 2 + 10, w / 12, h / 2 - 10);
    }

    private static AbsoluteLayout.LayoutParams params(GameActivity a) {
        return (AbsoluteLayout.LayoutParams) a.keypadLayout.getLayoutParams();
    }

    private static void assertGeometry(GameActivity a, int width, int height, int x, int y) {
        AbsoluteLayout.LayoutParams p = params(a);
        assertEquals(width + "x" + height + "@" + x + "," + y, p.width + "x" + p.height + "@" + p.x + "," + p.y);
    }

    @Test
    public void helpAndGuideDialogsScrollAndRememberPosition() throws Exception {
        GameActivity a = GameHarness.launch();
        // Clicks each menu id in this range and checks that each one shows a dialog with a custom
        // view, dismissing it before the next.
        for (int id = 0x7f090024; id <= 0x7f09002c; id++) {
            shadowOf(a).clickMenuItem(id);
            GameHarness.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertNotNull(d.findViewById(android.R.id.custom));
            d.dismiss();
        }
        shadowOf(a).clickMenuItem(R.id.guide_walk);
        GameHarness.idle();
        // The guide dialog opens at the top, and scrolling it to 40 is remembered.
        ScrollView v = scrollView(ShadowDialog.getLatestDialog());
        assertEquals(0, v.getScrollY());
        v.scrollTo(0, 40);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(a).clickMenuItem(R.id.guide_shop);
        GameHarness.idle();
        // A different guide opens at the scroll position the previous one was left at.
        assertEquals(40, scrollView(ShadowDialog.getLatestDialog()).getScrollY());
    }

    private static ScrollView scrollView(Dialog d) {
        // The dialog's custom frame holds the ScrollView as its first child.
        android.view.ViewGroup g = d.findViewById(android.R.id.custom);
        return (ScrollView) g.getChildAt(0);
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        GameActivity a = GameHarness.launch();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The negative button only closes the prompt, and the activity keeps running.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHarness.idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHarness.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void soundOpLoadsAndPlaysSample() throws Exception {
        GameActivity a = GameHarness.launch();
        // opcode 11: sound 3 after 1 half-second
        ComponentInit.getInstance().run(new byte[] {11, 3, 0, 1, 0});
        // The sound loads asynchronously, so this polls every 20 ms for up to 5 seconds until a
        // sound id has been assigned.
        long end = System.currentTimeMillis() + 5000;
        while (a.soundId == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(3, a.lastCommand);
        // The expected sample path joins external storage, the game directory and "3.ogg" with
        // double slashes, matching the path the pool was asked to load.
        String path = Environment.getExternalStorageDirectory().getPath() + "//" + AnimationFactory.getGameDir() + "//3.ogg";
        // Robolectric's pool never finishes a load by itself, so the load is marked complete here,
        // and idling runs the callback that plays the sound.
        shadowOf(a.soundPool).notifyPathLoaded(path, true);
        GameHarness.idle();
        assertTrue(shadowOf(a.soundPool).wasPathPlayed(path));
        // the next sound goes to the same pool, none is left unreleased
        Object pool = a.soundPool;
        a.loadSound("4");
        assertSame(pool, a.soundPool);
    }
}
