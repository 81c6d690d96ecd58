// Stand-in for the analytics service's session calls (onCreate/onResume/onPause): does nothing.
package com.umeng.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }
}
