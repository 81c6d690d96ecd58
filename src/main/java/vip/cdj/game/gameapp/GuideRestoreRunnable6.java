package vip.cdj.game.gameapp;

import android.widget.ScrollView;

class GuideRestoreRunnable6 implements Runnable {
    final GameActivity activity;
    private final ScrollView scrollView;

    GuideRestoreRunnable6(GameActivity gameActivity, ScrollView scrollView1) {
        activity = gameActivity;
        scrollView = scrollView1;
    }

    public void run() {
        scrollView.scrollTo(0, activity.prefs.getInt("guide_scrolly", 0));
    }
}
