package vip.cdj.game.fmj.resource;

import android.graphics.Canvas;

/**
 * A battle animation (resType 5). Record: u8 frameDelay (units of 10 ms), u8 image type, u16 image
 * index; the image is the UI picture (11, type, index). One loop shows each frame of the image
 * once; the effect ends after the set number of loops (1 unless setRepeat says otherwise).
 */
public class Effect extends Entity {
    private int delay;
    private SpriteImage image;
    private int frame;
    private int elapsed;
    private int loops;
    private int repeat = 1;

    @Override
    public void read(byte[] data, int offset) {
        delay = Math.max(1, data[offset] & 0xff) * 10;
        image = (SpriteImage) AnimationFactory.getResource(11, data[offset + 1] & 0xff, readShort(data, offset + 2));
    }

    /** Rewinds to the first frame, with one loop to play. */
    public void start() {
        frame = 0;
        elapsed = 0;
        loops = 0;
        repeat = 1;
    }

    public void reset() {
        start();
    }

    public void setRepeat(int n) {
        repeat = n;
    }

    public void setRepeatCount(int n) {
        setRepeat(n);
    }

    /** Advances the clock; false once the last loop has ended. */
    public boolean update(long ms) {
        int count = image != null ? image.getFrameCount() : 1;
        elapsed += ms;
        while (loops < repeat && elapsed >= delay) {
            elapsed -= delay;
            if (++frame >= count) {
                frame = 0;
                loops++;
            }
        }
        return loops < repeat;
    }

    /** Draws the current frame centred on (x, y); nothing once ended. */
    public void draw(Canvas c, int x, int y) {
        if (image != null && loops < repeat) {
            image.draw(c, frame + 1, x - image.getWidth() / 2, y - image.getHeight() / 2);
        }
    }
}
