// Stand-in for the update-check service called at the splash: does nothing.
package com.umeng.c;

import android.content.Context;

public class b {
    public static void a(Context context) {
    }
}
