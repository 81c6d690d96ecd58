/*
 * Checks how loaded resources behave: an effect stops after its repeat loops, a sprite's masked
 * pixels leave the canvas untouched while unmasked tiles paint their light paper colour, and a
 * missing lib yields no resources. Each test runs after the sample libs are written to external
 * storage and the factory is initialised from them.
 */
package vip.cdj.game.fmj.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vip.cdj.game.SampleLibs;
import vip.cdj.game.gameapp.Colors;

@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest {
    @Before
    public void loadSample() {
        // Writes the libs before the factory starts, so that init finds them in the game
        // directory.
        SampleLibs.writeAll(new File(Environment.getExternalStorageDirectory(), AnimationFactory.getGameDir()));
        AnimationFactory.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void effectEndsAfterItsLoopsAndStartRewindsTheRepeat() {
        // With three 100 ms frames a loop is 300 ms, so two repeats last 600 ms in all.
        Effect effect = (Effect) AnimationFactory.create(5, 2, 1); // 3 frames of 100 ms
        effect.start();
        effect.setRepeat(2);
        // At 500 ms the second loop is still running, so update returns true; the next 100 ms
        // reaches 600 and it returns false.
        assertTrue(effect.update(500));
        assertFalse(effect.update(100));
        // After reset the effect runs out at 300 ms, a single loop, rather than the 600 ms of the
        // first run.
        effect.reset();
        assertTrue(effect.update(200));
        assertFalse(effect.update(100));
    }

    @Test
    public void maskedPixelsAreNotDrawnAndPaperIsLight() {
        Bitmap b = Bitmap.createBitmap(16, 32, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Fills with opaque red so that any pixel the sprite skips still reads red afterwards.
        c.drawColor(0xffff0000);
        ((SpriteImage) AnimationFactory.create(11, 3, 1)).draw(c, 1, 0, 0); // a masked disc
        ((SpriteImage) AnimationFactory.create(7, 1, 1)).draw(c, 1, 0, 16); // unmasked grass
        // The disc's centre, (8, 8) in the top 16x16 cell, is drawn black.
        assertEquals(Colors.BLACK, b.getPixel(8, 8));
        // The disc's corner is masked, so the red fill shows through there.
        assertEquals(0xffff0000, b.getPixel(0, 0));
        // The grass tile at y 16 has no mask, so its paper colour covers the red.
        assertEquals(Colors.background, b.getPixel(0, 16));
    }

    @Test
    public void aMissingOrBrokenLibGivesNoResources() throws Exception {
        // Loading a missing lib throws nothing; it just leaves the factory with no resource for
        // (2, 1, 1).
        AnimationFactory.getInstance().loadLib("none.lib");
        assertNull(AnimationFactory.getResource(2, 1, 1));
        try {
            // Opening the same missing lib must throw IOException; the AssertionError below is not
            // caught by that catch, so it fails the test if openLib returns.
            AnimationFactory.getInstance().openLib("none.lib");
            throw new AssertionError("openLib accepted a missing lib");
        } catch (java.io.IOException expected) {
        }
    }
}
