// Stand-in for the feedback service's reply check: does nothing.
package com.umeng.fb;

import android.content.Context;

public class b_2 {
    public static void a(Context context, a_2 style) {
    }
}
