/*
 * Drives the app under Robolectric through login, splash and game with GameHarness, saving a PNG
 * and printing one report line at each stage, then runs each step of play.steps against whichever
 * activity is in front. A step is a verb and its arguments joined by colons, split into at most
 * four parts: perform acts on the verb and report describes the result. The toasts field carries
 * the toast count from one report to the next, so each toast is printed once. shot draws the
 * activity window and any showing dialog into one bitmap.
 */
package vip.cdj.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.gameapp.GameActivity;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.gameapp.LoginActivity;
import vip.cdj.game.gameapp.R;

/**
 * The start (README): runs the app under Robolectric and performs the steps of -Dplay.steps
 * (separated by spaces or commas), printing one line per step; shots go to target/play. Left out
 * of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Toast count at the last report; a line names the latest toast only when the shown count has
     * grown past this.
     */
    private int toasts;

    @Test
    public void play() throws Exception {
        String libs = System.getProperty("play.lib", "").trim();
        // An empty play.lib gives an empty array, so installLibs writes the sample libs; otherwise
        // each comma-separated path is copied into the game dir.
        GameHarness.installLibs(libs.isEmpty() ? new String[0] : libs.split(","));
        if (!libs.isEmpty()) {
            // the first given lib is the current one, as if picked from the library list
            RuntimeEnvironment.getApplication().getSharedPreferences("file_properties", 0).edit()
                    .putString("FILE_NAME", new File(libs.split(",")[0]).getName()).commit();
        }
        LoginActivity login = GameHarness.openLogin();
        GameHarness.tick(300);
        shot(login, "login");
        report("shot:login", login);
        Activity splash = GameHarness.clickLogin(login);
        // Real time for the splash's loading thread, which tick does not give, since tick only
        // moves the looper's clock.
        Thread.sleep(600);
        GameHarness.tick(300);
        shot(splash, "splash");
        report("shot:splash", splash);
        // Waits up to ten seconds for the game activity and destroys the finished splash below it.
        GameActivity game = GameHarness.awaitGame();
        GameHarness.tick(500);
        shot(game, "game");
        report("shot:game", game);
        // Splits on runs of commas or whitespace, so "key:7, menu:x" gives two steps; a leading
        // separator leaves an empty first token, which the isEmpty check skips.
        for (String step : System.getProperty("play.steps", "").trim().split("[,\\s]+")) {
            if (!step.isEmpty()) {
                perform(step.split(":", 4));
                GameHarness.tick(300);
                // foreground first launches any activity the step asked for and drops finished
                // ones, so the line names what is really on top.
                report(step, GameHarness.foreground());
            }
        }
    }

    private void perform(String[] s) throws Exception {
        Activity a = GameHarness.foreground();
        switch (s[0]) {
            case "key": {
                // Numbers 1..8 press keypad buttons through KEY_IDS; only "back" goes on to send
                // the device back key.
                if (!s[1].equals("back")) {
                    if (!(a instanceof GameActivity)) {
                        System.out.println("(no keypad on " + a.getClass().getSimpleName() + "; key:back leaves it)");
                    } else {
                        GameHarness.key(Integer.parseInt(s[1]));
                    }
                    break;
                }
                // the device's back key, to the dialog on top or else the activity
                Dialog d = ShadowDialog.getLatestDialog();
                // Both a down and an up are sent, because an activity acts on the back key when it
                // comes up.
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (d != null && d.isShowing()) {
                        d.dispatchKeyEvent(e);
                    } else {
                        a.dispatchKeyEvent(e);
                    }
                }
                break;
            }
            case "menu":
                // The menu check only covers a missing menu or item; a name that is no field of
                // R.id still throws from id.
                if (shadowOf(a).getOptionsMenu() == null || shadowOf(a).getOptionsMenu().findItem(id(s[1])) == null) {
                    System.out.println("(no " + s[1] + " in " + a.getClass().getSimpleName() + "'s menu)");
                } else {
                    shadowOf(a).clickMenuItem(id(s[1]));
                }
                break;
            case "item": {
                // The first ListView found depth first in the window; n is used as the position
                // for the row view, the click and the item id.
                ListView list = find(a.getWindow().getDecorView(), ListView.class);
                int n = Integer.parseInt(s[1]);
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
                break;
            }
            case "dialog": {
                Dialog d = ShadowDialog.getLatestDialog();
                // "ok" picks the positive button and any other word the negative; a present,
                // visible button is clicked, otherwise the dialog is dismissed, so "dialog:cancel"
                // also closes a dialog without buttons.
                if (d instanceof AlertDialog && ((AlertDialog) d).getButton(s[1].equals("ok")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE) != null) {
                    Button b = ((AlertDialog) d).getButton(s[1].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                    if (b.getVisibility() == View.VISIBLE) {
                        b.performClick();
                        break;
                    }
                }
                if (d != null) {
                    d.dismiss();
                }
                break;
            }
            case "drag":
                if (s[1].startsWith("map")) {
                    // the map preview in the dialog: "map" pans with one finger, "mapzoom" spreads two
                    View map = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
                    // For "drag:mapzoom:50:0": one finger down at (100,100), then fingers at x 100
                    // and 200, then at 150 and 300, so the gap widens from 100 to 150; with "map"
                    // the gap stays 0 and one finger pans by (dx, dy).
                    float gap = s[1].equals("mapzoom") ? 100 : 0;
                    GameHarness.touch(map, MotionEvent.ACTION_DOWN, 100, 100, 0);
                    GameHarness.touch(map, MotionEvent.ACTION_MOVE, 100, 100, gap);
                    GameHarness.touch(map, MotionEvent.ACTION_MOVE, 100 + Integer.parseInt(s[2]), 100 + Integer.parseInt(s[3]), gap == 0 ? 0 : gap + Integer.parseInt(s[2]));
                    GameHarness.touch(map, MotionEvent.ACTION_UP, 100 + Integer.parseInt(s[2]), 100 + Integer.parseInt(s[3]), 0);
                } else {
                    GameHarness.drag(a.findViewById(id(s[1])), Integer.parseInt(s[2]), Integer.parseInt(s[3]));
                }
                break;
            case "type":
                ((EditText) a.findViewById(id(s[1]))).setText(s.length > 2 ? s[2] : "");
                break;
            case "tap":
                a.findViewById(id(s[1])).performClick();
                break;
            case "wait": {
                // the clock, tick by drawn tick, and the app's own threads (splash loading, sound timers) run MS
                for (long t = 0; t < Long.parseLong(s[1]); t += 100) {
                    Thread.sleep(100);
                    GameHarness.tick(100);
                }
                break;
            }
            case "shot":
                shot(a, s[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }

    private static int id(String name) throws Exception {
        // Reads the static R.id field of that name; an unknown name throws NoSuchFieldException,
        // which fails the test.
        return R.id.class.getField(name).getInt(null);
    }

    private void report(String step, Activity a) {
        // Builds "step | Activity | Screen", with "-" where there is no activity or no engine
        // screen; toast and dialog parts are added only when present.
        StringBuilder line = new StringBuilder(step).append(" | ").append(a == null ? "-" : a.getClass().getSimpleName());
        GamePanel top = GameEngine.getInstance() == null ? null : GameEngine.getInstance().getCurScreen();
        line.append(" | ").append(top == null ? "-" : top.getClass().getSimpleName());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            line.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            // Keeps the first line of the first TextView with text, which skips an empty title and
            // reaches the message.
            TextView t = find(d.getWindow().getDecorView(), TextView.class);
            line.append(" | dialog: ").append(t == null ? "" : t.getText().toString().split("\n")[0]);
        }
        System.out.println(line);
    }

    /** The first view of a class, depth first, with non-empty text for TextViews. */
    private static <T extends View> T find(View v, Class<T> cls) {
        // Empty TextViews are passed over; a match is never searched further, even when it is a
        // ViewGroup.
        if (cls.isInstance(v) && (!(v instanceof TextView) || ((TextView) v).getText().length() > 0)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The foreground window (and a showing dialog over it, centred) as target/play/NAME.png. */
    private static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        decor.draw(c);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            // Centres the dialog: a 480x800 window and a 300x200 dialog shift the canvas by (90,
            // 300).
            c.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        // play.out, when set, replaces target/play as the output folder.
        File dir = new File(System.getProperty("play.out", "target/play"));
        dir.mkdirs();
        try (OutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
