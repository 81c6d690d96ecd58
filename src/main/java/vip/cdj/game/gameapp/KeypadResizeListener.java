/*
 * Resizes the keypad by dragging: each move event passes the finger's travel since the previous
 * event, rounded to whole pixels, to resizeKeypad; a press only records the start point and a
 * release does nothing.
 */
package vip.cdj.game.gameapp;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class KeypadResizeListener implements OnTouchListener {
    final GameActivity activity;
    float downX;
    float downY;

    KeypadResizeListener(GameActivity gameActivity) {
        activity = gameActivity;
        downX = 0.0F;
        downY = 0.0F;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX();
                float y = event.getRawY();
                // Adds 0.5, then the cast truncates toward zero: 1.4 gives 1 and 1.6 gives 2.
                int dx = (int) ((0.5F + (x - downX)));
                int dy = (int) ((0.5F + (y - downY)));
                activity.resizeKeypad(dx, dy);
                // Moving the anchor keeps each resize step incremental.
                downX = x;
                downY = y;
                break;
            }
            default: {
                return false;
            }

        }
        return true;
    }
}
