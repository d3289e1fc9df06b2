/*
 * Stand-in for the Baidu push service's receiver base (the push service is not rebuilt here):
 * the service's broadcasts, a registration's answer or a clicked notification, reach the app's
 * subclass as onBind or onNotificationClicked.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String METHOD_BIND = "bind";
    public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        if (METHOD_BIND.equals(method)) {
            onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_CHANNEL_ID));
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION));
        }
    }

    public abstract void onBind(Context context, int errorCode, String channelId);

    public abstract void onNotificationClicked(Context context, String title, String description);
}
