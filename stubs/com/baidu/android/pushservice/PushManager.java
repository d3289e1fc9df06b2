/*
 * Stand-in for the Baidu push service's client (the push service is not rebuilt here):
 * startWork registers the app and answers at once with a channel id that it makes from the
 * app's package and API key, broadcast to the app's PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        String channelId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + apiKey)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        context.sendBroadcast(intent);
    }
}
