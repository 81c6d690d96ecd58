package vip.cdj.game.gameapp;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.widget.ScrollView;

class GuideSaveListener6 implements OnDismissListener {
    final GameActivity activity;
    private final ScrollView scrollView;

    GuideSaveListener6(GameActivity gameActivity, ScrollView scrollView1) {
        activity = gameActivity;
        scrollView = scrollView1;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putInt("guide_scrolly", scrollView.getScrollY());
        editor.commit();
    }
}
