// Stand-in for the feedback service's reply check: does nothing.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
    public static void enableNewReplyNotification(Context context, NotificationType style) {
    }
}
