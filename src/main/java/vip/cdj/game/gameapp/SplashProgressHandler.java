/*
 * UI-thread handler for InitTask's progress messages. On what 273, which is the decimal of the
 * 0x111 that InitTask sends, it shows loadProgress on the bar and as a percent label, capping both
 * at 100.
 */
package vip.cdj.game.gameapp;

import android.os.Handler;
import android.os.Message;

class SplashProgressHandler extends Handler {
    final SplashActivity activity;

    SplashProgressHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        if (message.what == 273) {
            if (activity.loadProgress < 100) {
                activity.progressBar.setProgress(activity.loadProgress);
                activity.progressText.setText((new StringBuilder(String.valueOf(activity.loadProgress))).append("%").toString());
            } else {
                activity.progressBar.setProgress(100);
                activity.progressText.setText("100%");
            }
        }
    }
}
