package vip.cdj.game.fmj.battle.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.gameapp.Colors;

/**
 * A number that rises from (x, y) (the centre of the top edge of a battle sprite) for a while,
 * with a small mark when a status comes with it. Nothing to show (value 0, no status) ends at once.
 */
public class Animation {
    static final int DURATION = 600;
    static final int RISE = 8;

    private final int x;
    private final int y;
    private final int value;
    private final int status;
    private long elapsed;

    public Animation(int x, int y, int value, int status) {
        this.x = x;
        this.y = y;
        this.value = value;
        this.status = status;
    }

    /** False once it has finished. */
    public boolean update(long ms) {
        elapsed += ms;
        return (value != 0 || status != 0) && elapsed < DURATION;
    }

    public void draw(Canvas canvas) {
        if (elapsed >= DURATION) {
            return;
        }
        int top = y - 16 - (int) (RISE * elapsed / DURATION);
        int width = 0;
        if (value != 0) {
            String text = value > 0 ? "+" + value : String.valueOf(value);
            width = text.length() * 8;
            TextRenderer.drawText(canvas, text, x - width / 2, top);
        }
        if (status != 0) {
            Paint paint = new Paint();
            paint.setColor(Colors.line);
            int left = x + width / 2 + 1;
            canvas.drawRect(left, top + 5, left + 6, top + 11, paint);
        }
    }

    public void drawValue(Canvas canvas) {
        draw(canvas);
    }
}
