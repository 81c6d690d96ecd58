package vip.cdj.game.fmj.data;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.RuntimeEnvironment;

import vip.cdj.game.GameHarness;
import vip.cdj.game.SampleLibs;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.script.ComponentInit;
import vip.cdj.game.gameapp.GameEngine;

/** Test helper: the sample lib loaded as the splash loads it, and a new game on a bare engine. */
public final class NewGame {
    public final GameEngine engine;
    public final Bitmap screen = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);

    public NewGame() {
        Application app = RuntimeEnvironment.getApplication();
        SampleLibs.writeAll(GameHarness.gameDir());
        AnimationFactory.init(app);
        TextRenderer.init(app);
        BitmapUtil.init();
        ComponentInit.init();
        engine = new GameEngine(app);
        engine.layout(0, 0, 160, 96);
        engine.sendEvent(1);
    }

    /** Presses and releases game key k. */
    public void key(int... keys) {
        for (int k : keys) {
            engine.keyPressed(k);
            engine.keyReleased(k);
        }
    }

    /** n ticks of 100 ms, each drawn. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            engine.update(100);
            engine.draw(new Canvas(screen));
        }
    }

    public GamePanel top() {
        return engine.getCurScreen();
    }
}
