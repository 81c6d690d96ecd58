/*
 * Draws a sprite loaded through AnimationFactory in one of four facings, each with a walk cycle.
 * setFacing or turn picks the facing's first frame, nextStep or setStep moves through the cycle,
 * and draw adds the two into a frame number and skips frames outside the 144x96 view.
 */
package vip.cdj.game.fmj.sprite;

import android.graphics.Canvas;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.SpriteImage;

public class DirectionalSprite {
    private SpriteImage sprite;
    private int frameBase = 1;
    private int step = 0;
    // Frame offsets of the four-step animation cycle
    private static final int[] FRAME_OFFSETS = {0, 1, 2, 1};


    public DirectionalSprite(int type, int index) {
        sprite = (SpriteImage) AnimationFactory.getResource(8, type, index);
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public void setStep(int index) {
        step = index % 4;
    }

    public void draw(Canvas c, int left, int top) {
        // Moves the frame up by the amount its height exceeds 16, so its bottom edge sits 16
        // pixels below the given top; a 32-pixel frame draws 16 pixels higher.
        top += 16 - sprite.getFrameHeight();

        // Skip drawing when the frame lies entirely outside the 144x96 view
        if (sprite.getFrameWidth() + left <= 0 || left >= 144) {
            return;
        }

        if (sprite.getFrameHeight() + top <= 0 || top >= 96) {
            return;
        }

        // East (base 4) at step 2 draws frame 4 + FRAME_OFFSETS[2] = 5; the 8-pixel x shift is
        // applied only after the clipping test.
        sprite.draw(c, frameBase + FRAME_OFFSETS[step], left + 8, top);
    }

    public void setFacing(Direction d) {
        // A direction with no case leaves the previous facing unchanged.
        switch (d) {
            case North:
                frameBase = 1;
                break;
            case East:
                frameBase = 4;
                break;
            case South:
                frameBase = 7;
                break;
            case West:
                frameBase = 10;
                break;
        }
    }

    public void nextStep() {
        step++;
        step %= 4;
    }

    public void turn(Direction direction) {
        setFacing(direction);
        nextStep();
    }

    public int getStep() {
        return step;
    }
}
