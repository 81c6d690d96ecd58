package vip.cdj.game.gameapp;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import vip.cdj.game.GameHarness;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugATest {
    @Test
    public void t() throws Exception {
        GameActivity a = GameHarness.launch();
        System.out.println("DBG inst " + (GameActivity.instance == a) + " fg " + GameHarness.foreground());
        boolean r = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("DBG dispatched " + r + " dlg " + ShadowDialog.getLatestDialog());
        boolean r2 = a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("DBG onKeyDown " + r2 + " dlg " + ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() == null ? "" : ShadowDialog.getLatestDialog().isShowing()));
    }
}
