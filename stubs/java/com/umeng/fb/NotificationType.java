// Stand-in for the feedback service's notification style (only AlertDialog is used).
package com.umeng.fb;

public enum NotificationType {
    AlertDialog
}
