/*
 * Scrolls the help ScrollView back to the offset HelpPanelDismissTask stored under "help_scrolly",
 * or to the top (0) when none is stored.
 */
package vip.cdj.game.gameapp;

import android.widget.ScrollView;

class HelpPanelPostTask implements Runnable {
    final GameActivity activity;
    private final ScrollView scrollView;

    HelpPanelPostTask(GameActivity gameActivity, ScrollView scrollView) {
        activity = gameActivity;
        this.scrollView = scrollView;
    }

    public void run() {
        scrollView.scrollTo(0, activity.prefs.getInt("help_scrolly", 0));
    }
}
