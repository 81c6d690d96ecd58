package vip.cdj.game.gameapp;

import android.os.Handler;
import android.os.Message;

/**
 * Plays a sample once SoundPool has loaded it: message 1 carries the sample id in arg1.
 */
class UiHandler extends Handler {
    final GameActivity activity;

    UiHandler(GameActivity gameActivity) {
        super();
        activity = gameActivity;
    }

    public void handleMessage(Message message) {
        if (message.what == 1) {
            activity.soundPool.play(message.arg1, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
