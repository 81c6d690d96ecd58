package vip.cdj.game.fmj.sprite;

import android.graphics.Canvas;

import vip.cdj.game.fmj.resource.SpriteImage;

/**
 * The battle sprite of an actor: the current frame of its battle picture (resType 10) plus a
 * small pixel nudge used for wind-up and hit shakes.
 */
public class Gauge {
    private final SpriteImage image;
    private int frame = 1;
    private int nudgeX;
    private int nudgeY;

    public Gauge(SpriteImage image) {
        this.image = image;
    }

    /** 1-based; frames past the last one show the last one. */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setCurrentFrame(int frame) {
        setFrame(frame);
    }

    /** The number of frames (callers step through 1..getFrameCount()). */
    public int getFrameCount() {
        return image != null ? image.getFrameCount() : 1;
    }

    public void shift(int dx, int dy) {
        nudgeX += dx;
        nudgeY += dy;
    }

    public void moveBy(int dx, int dy) {
        shift(dx, dy);
    }

    public void move(int dx, int dy) {
        shift(dx, dy);
    }

    void clearNudge() {
        nudgeX = 0;
        nudgeY = 0;
    }

    public int getWidth() {
        return image != null ? image.getWidth() : 16;
    }

    public int getHeight() {
        return image != null ? image.getHeight() : 16;
    }

    /** Draws the current frame centred on (x, y) plus the nudge. */
    public void draw(Canvas c, int x, int y) {
        if (image == null) return;
        int f = Math.max(1, Math.min(frame, image.getFrameCount()));
        image.draw(c, f, x - getWidth() / 2 + nudgeX, y - getHeight() / 2 + nudgeY);
    }
}
