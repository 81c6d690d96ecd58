/*
 * When the help dialog is dismissed, stores its ScrollView's vertical scroll offset under
 * "help_scrolly" in the activity's preferences, where HelpPanelPostTask reads it back.
 */
package vip.cdj.game.gameapp;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.widget.ScrollView;

class HelpPanelDismissTask implements OnDismissListener {
    final GameActivity activity;
    private final ScrollView scrollView;

    HelpPanelDismissTask(GameActivity gameActivity, ScrollView scrollView) {
        activity = gameActivity;
        this.scrollView = scrollView;
    }

    public void onDismiss(DialogInterface dialog) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putInt("help_scrolly", scrollView.getScrollY());
        // commit writes at once and returns only when the write is done, unlike apply.
        editor.commit();
    }
}
