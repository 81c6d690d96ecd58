/*
 * Drags the keypad by touch: each move event shifts it by the finger's travel since the previous
 * event, and a release opens the options menu once activity.touchHandled is set. Every touch event
 * first sets fullscreen to follow the orientation: off in portrait, on in landscape.
 */
package vip.cdj.game.gameapp;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class KeypadMoveListener implements OnTouchListener {
    final GameActivity activity;
    float downX;
    float downY;

    KeypadMoveListener(GameActivity gameActivity) {
        activity = gameActivity;
        downX = 0.0F;
        downY = 0.0F;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (activity.gameView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.exitFullscreen();
        } if (activity.gameView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.enterFullscreen();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (activity.touchHandled) {
                    GameActivity.instance.openOptionsMenu();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX();
                float y = event.getRawY();
                // Adds 0.5, then the cast truncates toward zero: a travel of 2.6 gives 3, -2.6
                // gives -2.
                int dx = (int) ((0.5F + (x - downX)));
                int dy = (int) ((0.5F + (y - downY)));
                activity.moveKeypad(dx, dy);
                // Moving the anchor to this point makes the next event pass only its own step, not
                // the total since the press.
                downX = x;
                downY = y;
                break;
            }
            default: {
                // Other actions are not consumed.
                return false;
            }

        }
        return true;
    }
}
