/*
 * Scrolls the guide's ScrollView back to the vertical offset that GuideSaveListener stored under
 * "guide_scrolly", or to the top (0) when none is stored.
 */
package vip.cdj.game.gameapp;

import android.widget.ScrollView;

class GuideRestoreRunnable implements Runnable {
    final GameActivity activity;
    private final ScrollView scrollView;

    GuideRestoreRunnable(GameActivity gameActivity, ScrollView scrollView) {
        activity = gameActivity;
        this.scrollView = scrollView;
    }

    public void run() {
        scrollView.scrollTo(0, activity.prefs.getInt("guide_scrolly", 0));
    }
}
