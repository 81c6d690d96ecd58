package vip.cdj.game.fmj.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import vip.cdj.game.gameapp.Colors;

/**
 * A 1-bit picture of one or more frames (resType 7..11). Record: u8 frameWidth, u8 frameHeight,
 * u8 frameCount, u8 flags (bit 0: a mask follows each frame); each frame is frameHeight rows of
 * ceil(w/8) bytes, MSB = leftmost pixel, 1 = ink; then, with the flag, the mask in the same form
 * (1 = opaque). Pixels with mask 0 are not drawn; without a mask, 0 pixels are drawn as paper.
 */
public class SpriteImage extends Entity {
    private int width;
    private int height;
    private Bitmap[] frames;

    @Override
    public void read(byte[] data, int offset) {
        width = data[offset] & 0xff;
        height = data[offset + 1] & 0xff;
        int count = data[offset + 2] & 0xff;
        boolean masked = (data[offset + 3] & 1) != 0;
        int rowBytes = (width + 7) / 8;
        int planeBytes = rowBytes * height;
        int pos = offset + 4;
        frames = new Bitmap[count];
        int[] pixels = new int[width * height];
        for (int f = 0; f < count; f++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int bit = 0x80 >> (x & 7);
                    int at = y * rowBytes + (x >> 3);
                    boolean ink = (data[pos + at] & bit) != 0;
                    boolean opaque = !masked || (data[pos + planeBytes + at] & bit) != 0;
                    pixels[y * width + x] = !opaque ? Colors.TRANSPARENT : ink ? Colors.BLACK : Colors.background;
                }
            }
            pos += masked ? 2 * planeBytes : planeBytes;
            frames[f] = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /** Draws the 1-based frame with its top-left at (x, y). */
    public void draw(Canvas c, int frame, int x, int y) {
        c.drawBitmap(frames[frame - 1], x, y, null);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameWidth() {
        return width;
    }

    public int getFrameHeight() {
        return height;
    }

    public int getFrameCount() {
        return frames.length;
    }
}
