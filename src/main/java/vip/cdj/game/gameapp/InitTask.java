/*
 * Runs on a worker thread started by SplashActivity.onCreate: it stores the app's package info,
 * with signatures, in the activity and initializes the game. It then advances the shared
 * loadProgress to 100, posting a 0x111 message after each step for the UI-thread handler, and
 * finally opens GameActivity and finishes the splash screen.
 */
package vip.cdj.game.gameapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;

class InitTask implements Runnable {
    final SplashActivity activity;
    private final PackageManager packageManager;
    private final Handler handler;

    InitTask(SplashActivity activity, PackageManager packageManager, Handler handler) {
        this.activity = activity;
        this.packageManager = packageManager;
        this.handler = handler;
    }

    public void run() {
        try {
            activity.packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
        }
        catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        SplashActivity.initGame(activity);
        // advanceProgress sleeps 150 ms per call, so this worker thread does the waiting and the
        // UI thread does not.
        while (activity.loadProgress < 100) {
            activity.loadProgress = activity.advanceProgress();
            Message message = new Message();
            message.what = 0x111;
            handler.sendMessage(message);
        }

        if (activity.loadProgress >= 100) {
            Intent intent = new Intent(activity, GameActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
