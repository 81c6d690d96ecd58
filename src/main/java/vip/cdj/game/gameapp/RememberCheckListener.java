/*
 * Whenever the remember checkbox changes, saves its state as the "remember" boolean in the
 * "userInfo" shared preferences. It also points the activity's userPrefs at that file.
 */
package vip.cdj.game.gameapp;

import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class RememberCheckListener implements OnCheckedChangeListener {
    final LoginActivity activity;

    RememberCheckListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.userPrefs = activity.getSharedPreferences("userInfo", 0);
        android.content.SharedPreferences.Editor editor = activity.userPrefs.edit();
        Editor editor1 = editor.putBoolean("remember", flag);
        // commit writes synchronously, on the thread that delivered the checkbox change.
        editor1.commit();
        activity.rememberBox.isChecked();
    }
}
