package vip.cdj.game.gameapp;

import android.widget.ScrollView;

class GuideRestoreRunnable5 implements Runnable {
    final GameActivity activity;
    private final ScrollView scrollView;

    GuideRestoreRunnable5(GameActivity gameActivity, ScrollView scrollView1) {
        activity = gameActivity;
        scrollView = scrollView1;
    }

    public void run() {
        scrollView.scrollTo(0, activity.prefs.getInt("guide_scrolly", 0));
    }
}
