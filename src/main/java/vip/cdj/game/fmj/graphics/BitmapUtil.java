package vip.cdj.game.fmj.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import vip.cdj.game.gameapp.Colors;

/**
 * Shared panels, paints and the short in-game message. Built on class load (GoldBuyPanel makes a
 * panel in a static initialiser, before init() runs) and again by init().
 */
public class BitmapUtil {
    public static Paint linePaint;
    public static Paint cursorPaint;
    /** The "switch member" hint on the right edge of the equipment screen (plain placeholder). */
    public static Bitmap sideBitmap;

    private static String message;
    private static int messageTime;

    static {
        init();
    }

    public static void init() {
        linePaint = new Paint();
        linePaint.setColor(Colors.line);
        linePaint.setStyle(Paint.Style.STROKE);
        cursorPaint = new Paint(linePaint);
        sideBitmap = createBitmap(12, 24);
        Canvas c = new Canvas(sideBitmap);
        Paint fill = new Paint();
        fill.setColor(Colors.line);
        c.drawPath(triangle(4, 5, -1), fill);
        c.drawPath(triangle(8, 14, 1), fill);
    }

    /** A w x h panel: background fill inside a one-pixel frame. */
    public static Bitmap createBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Colors.background);
        Paint frame = new Paint();
        frame.setColor(Colors.line);
        frame.setStyle(Paint.Style.STROKE);
        c.drawRect(0.5f, 0.5f, w - 0.5f, h - 0.5f, frame);
        return bitmap;
    }

    /** A 4x7 arrow with its tip at x (dir 1 points right, -1 left), top at y. */
    private static Path triangle(int x, int y, int dir) {
        Path p = new Path();
        p.moveTo(x, y);
        p.lineTo(x - 4 * dir, y - 3.5f);
        p.lineTo(x - 4 * dir, y + 3.5f);
        p.close();
        return p;
    }

    /** The list pointer: an arrow pointing right, its box's top-left at (x, y). */
    public static void drawCursor(Canvas canvas, int x, int y) {
        Paint fill = new Paint();
        fill.setColor(Colors.line);
        canvas.drawPath(triangle(x + 6, y + 4, 1), fill);
    }

    /** Shows text in a box over the game for ms milliseconds (GameEngine draws and times it). */
    public static void showMessage(String text, int ms) {
        message = text;
        messageTime = ms;
    }

    /** Counts the message time down by ms; the engine calls it every tick. */
    public static void countDown(int ms) {
        if (messageTime > 0)
            messageTime -= ms;
    }

    /** Draws the current message, if any, centred on the 160x96 screen. */
    public static void drawMessage(Canvas canvas) {
        if (messageTime <= 0 || message == null)
            return;
        byte[] text = TextRenderer.bytes(message);
        Bitmap box = createBitmap(text.length * 8 + 6, 22);
        int x = (160 - box.getWidth()) / 2, y = (96 - box.getHeight()) / 2;
        canvas.drawBitmap(box, x, y, null);
        TextRenderer.drawText(canvas, text, x + 3, y + 3);
    }
}
