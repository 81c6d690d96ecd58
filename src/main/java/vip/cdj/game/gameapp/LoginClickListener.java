/*
 * Handles the login button by comparing the trimmed password typed into LoginActivity with an
 * expected code, reading and writing the activity's userPrefs along the way. On a match while no
 * name is stored, it saves the code and a name taken from the device ID. Every click, matched or
 * not, then sets LoginActivity.loggedIn, stores the code and opens SplashActivity.
 */
package vip.cdj.game.gameapp;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

class LoginClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;
    private final TelephonyManager telephonyManager;

    LoginClickListener(LoginActivity loginActivity, TelephonyManager telephonyManager) {
        activity = loginActivity;
        this.telephonyManager = telephonyManager;
    }

    public void onClick(View view) {
        String s = activity.passwordInput.getText().toString().trim();
        // Joins the eight codeTexts entries in order into the code the password is compared with.
        String s1 = new StringBuilder(String.valueOf(activity.codeTexts[0])).append(activity.codeTexts[1]).append(activity.codeTexts[2]).append(activity.codeTexts[3]).append(activity.codeTexts[4]).append(activity.codeTexts[5]).append(activity.codeTexts[6]).append(activity.codeTexts[7]).toString();
        // With remember checked, the name and password are saved, and then the code and name are
        // reloaded from "userInfo". A code saved earlier replaces the joined one, and a missing
        // key gives null.
        if (activity.rememberBox.isChecked()) {
            activity.userPrefs.edit().putString("username", activity.userName).commit();
            activity.userPrefs.edit().putString("password", s).commit();
            activity.userPrefs = activity.getSharedPreferences("userInfo", 0);
            s1 = activity.userPrefs.getString("passwordvip", null);
            activity.userName = activity.userPrefs.getString("name", null);
        }
        activity.rememberBox.setChecked(false);
        if (s.equals(s1) && activity.userName == null) {
            activity.userPrefs.edit().putString("passwordvip", s1).commit();
            try {
                // Any exception here, such as a null ID, is only logged, which leaves userName
                // null before it is stored.
                activity.userName = telephonyManager.getDeviceId().toString().trim();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            activity.userPrefs.edit().putString("name", activity.userName).commit();
        }
        LoginActivity.loggedIn = true;
        activity.userPrefs.edit().putString("passwordvip", s1).commit();
        activity.rememberBox.setChecked(true);
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }
}
