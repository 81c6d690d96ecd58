/*
 * Drives a repeating engine tick: each message calls GameEngine.update with arg1, then reposts
 * itself with the same arg1 100 ms later.
 */
package vip.cdj.game.gameapp;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final GameEngine engine;

    RefreshHandler(GameEngine engine) {
        super();
        this.engine = engine;
    }

    public void handleMessage(Message message) {
        engine.update(message.arg1);
        sendMessageDelayed(obtainMessage(1, message.arg1, 0), 100L);
    }
}
