// Stand-in for the analytics service's session calls (onError in onCreate, onResume, onPause): does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onError(Context context) {
    }
}
