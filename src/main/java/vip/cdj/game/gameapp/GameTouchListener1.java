package vip.cdj.game.gameapp;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class GameTouchListener1 implements OnTouchListener {
    final GameActivity activity;
    float downX;
    float downY;

    GameTouchListener1(GameActivity gameActivity) {
        activity = gameActivity;
        downX = 0.0F;
        downY = 0.0F;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (activity.gameView.getResources().getConfiguration().orientation == 1) {
            activity.exitFullscreen();
        } if (activity.gameView.getResources().getConfiguration().orientation == 2) {
            activity.enterFullscreen();
        }
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionevent.getRawX();
                downY = motionevent.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (activity.touchHandled) {
                    GameActivity.instance.openOptionsMenu();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float f1 = motionevent.getRawX();
                float f2 = motionevent.getRawY();
                int i = (int) ((0.5F + (f1 - downX)));
                int j = (int) ((0.5F + (f2 - downY)));
                activity.moveKeypad(i, j);
                downX = f1;
                downY = f2;
                break;
            }
            default: {
                return false;
            }

        }
        return true;
    }
}
