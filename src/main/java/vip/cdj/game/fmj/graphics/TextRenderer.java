package vip.cdj.game.fmj.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.nio.charset.Charset;

import vip.cdj.game.gameapp.Colors;

/**
 * Draws game text on the 160x96 screen. Text is GBK (bytes, NUL-terminated, or a String encoded
 * to GBK). Each one-byte character takes an 8-pixel cell and each two-byte character a 16-pixel
 * cell; rows are 16 pixels high. Normal text is Colors.line on the background, highlighted text is
 * inverse video.
 */
public class TextRenderer {
    static final Charset GBK = Charset.forName("GBK");
    static final int ROW = 16;

    private static Paint paint = createPaint();
    private static int baseline;

    /** Builds the monospace glyph paint, sized so a CJK glyph fits its 16-pixel cell. */
    public static void init(Context context) {
        paint = createPaint();
    }

    private static Paint createPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(Typeface.MONOSPACE);
        float size = 16;
        p.setTextSize(size);
        while (size > 8 && (p.measureText("M") > 8.5f || p.measureText("\u4e2d") > 16)) {
            size -= 0.5f;
            p.setTextSize(size);
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        baseline = Math.round((ROW - (fm.descent - fm.ascent)) / 2 - fm.ascent);
        return p;
    }

    static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(GBK);
    }

    /** Length in bytes of the character at i: 2 for a GBK lead byte with a trail, else 1. */
    static int charLength(byte[] text, int i) {
        return ((text[i] & 0xff) >= 0x81 && i + 1 < text.length && text[i + 1] != 0) ? 2 : 1;
    }

    /** Draws one character of n bytes with its cell's top-left at (x, y). */
    private static void drawChar(Canvas canvas, byte[] text, int i, int n, int x, int y, int color) {
        paint.setColor(color);
        String s = new String(text, i, n, GBK);
        canvas.drawText(s, x + (n * 8 - paint.measureText(s)) / 2, y + baseline, paint);
    }

    /** One line up to a NUL or the end; returns the x after the last character. */
    private static int drawRun(Canvas canvas, byte[] text, int x, int y, int color) {
        for (int i = 0; i < text.length && text[i] != 0; ) {
            int n = charLength(text, i);
            drawChar(canvas, text, i, n, x, y, color);
            x += n * 8;
            i += n;
        }
        return x;
    }

    private static int lineWidth(byte[] text) {
        int i = 0;
        while (i < text.length && text[i] != 0)
            i++;
        return i * 8;
    }

    private static void drawInverse(Canvas canvas, byte[] text, int x, int y) {
        paint.setColor(Colors.line);
        canvas.drawRect(x, y, x + lineWidth(text), y + ROW, paint);
        drawRun(canvas, text, x, y, Colors.background);
    }

    public static void drawText(Canvas canvas, String text, int x, int y) {
        drawRun(canvas, bytes(text), x, y, Colors.line);
    }

    public static void drawText(Canvas canvas, byte[] text, int x, int y) {
        drawRun(canvas, text, x, y, Colors.line);
    }

    public static void drawBytes(Canvas canvas, byte[] text, int x, int y) {
        drawText(canvas, text, x, y);
    }

    public static void drawLine(Canvas canvas, byte[] text, int x, int y) {
        drawText(canvas, text, x, y);
    }

    public static void drawHighlighted(Canvas canvas, String text, int x, int y) {
        drawInverse(canvas, bytes(text), x, y);
    }

    public static void drawHighlighted(Canvas canvas, byte[] text, int x, int y) {
        drawInverse(canvas, text, x, y);
    }

    public static void drawSelectedText(Canvas canvas, String text, int x, int y) {
        drawHighlighted(canvas, text, x, y);
    }

    public static void drawSelectedBytes(Canvas canvas, byte[] text, int x, int y) {
        drawHighlighted(canvas, text, x, y);
    }

    public static void drawHighlight(Canvas canvas, byte[] text, int x, int y) {
        drawHighlighted(canvas, text, x, y);
    }

    /** Menu text: each space-separated item on its own 16-pixel row. */
    public static void drawTitle(Canvas canvas, byte[] text, int x, int y) {
        int cx = x;
        for (int i = 0; i < text.length && text[i] != 0; ) {
            int n = charLength(text, i);
            if (text[i] == ' ') {
                cx = x;
                y += ROW;
            } else {
                drawChar(canvas, text, i, n, cx, y, Colors.line);
                cx += n * 8;
            }
            i += n;
        }
    }

    /**
     * Wraps text[offset..] into box in 16-pixel rows. Returns the index of the first byte not
     * drawn, or text.length when all of it fit.
     */
    public static int drawText(Canvas canvas, byte[] text, int offset, Rect box) {
        int x = box.left, y = box.top;
        int i = offset;
        while (i < text.length && text[i] != 0) {
            int n = charLength(text, i);
            if (text[i] == '\n' || x + n * 8 > box.right) {
                x = box.left;
                y += ROW;
                if (text[i] == '\n') {
                    i++;
                    continue;
                }
            }
            if (y + ROW > box.bottom)
                return i;
            drawChar(canvas, text, i, n, x, y, Colors.line);
            x += n * 8;
            i += n;
        }
        return text.length;
    }

    public static int drawWrapped(Canvas canvas, byte[] text, int offset, Rect box) {
        return drawText(canvas, text, offset, box);
    }

    public static int drawTextInRect(Canvas canvas, String text, int offset, Rect box) {
        return drawText(canvas, bytes(text), offset, box);
    }

    /**
     * The scrolling text box: text wrapped to the width of bounds, its first row at y, drawn
     * clipped to bounds. Returns 1 while part of the text is still below bounds (more to come),
     * 2 when all of it has come in and some is still visible, 0 when it has scrolled past the top.
     */
    public static int drawTextBox(Canvas canvas, String text, Rect bounds, int y) {
        byte[] b = bytes(text);
        int x = bounds.left, rows = 1;
        canvas.save();
        canvas.clipRect(bounds);
        for (int i = 0; i < b.length && b[i] != 0; ) {
            int n = charLength(b, i);
            if (b[i] == '\n' || x + n * 8 > bounds.right) {
                x = bounds.left;
                rows++;
                if (b[i] == '\n') {
                    i++;
                    continue;
                }
            }
            int top = y + (rows - 1) * ROW;
            if (top + ROW > bounds.top && top < bounds.bottom)
                drawChar(canvas, b, i, n, x, top, Colors.line);
            x += n * 8;
            i += n;
        }
        canvas.restore();
        int bottom = y + rows * ROW;
        if (bottom > bounds.bottom)
            return 1;
        return bottom > bounds.top ? 2 : 0;
    }
}
