package vip.cdj.game.gameapp;

/**
 * Runs after the first layout pass: lays the keypad out for the orientation the first time,
 * later only applies the minimum-size clamp to the restored geometry.
 */
class LayoutRunnable implements Runnable {
    final GameActivity activity;

    LayoutRunnable(GameActivity gameActivity) {
        activity = gameActivity;
    }

    public void run() {
        if (!activity.prefs.getBoolean("hasLayoutedKeypadBefore", false)) {
            activity.layoutKeypadForOrientation();
        } else {
            activity.resizeKeypad(0, 0);
        }
    }
}
