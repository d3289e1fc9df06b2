package com.torvavio.tw.bbvegasj.PushNotification;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Hands the push service's answers to the game: the channel id as the device token, and the text
 * of a clicked notification.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String channelId) {
        Log.d("PushReceiver", "onBind errorCode:" + errorCode + " channelId:" + channelId);
        if (errorCode == 0) {
            PushNotificationHelper.SetDeviceToken(channelId);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description) {
        PushNotificationHelper.onMessageClicked(description);
    }
}
