/*
 * Bridges Baidu push service events between Android and the Cocos2d-x JavaScript layer.
 * RegisterPush starts the push service with an API key picked by the app's package name.
 * SetDeviceToken and onMessageClicked forward values to JavaScript by building a call string and
 * evaluating it on the GL thread. All three methods use the activity cached when the class loads.
 */
package com.torvavio.tw.bbvegasj.PushNotification;

import com.baidu.android.pushservice.PushManager;
import com.torvavio.tw.bbvegasj.utils.QRCodeScannerUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PushNotificationHelper extends Cocos2dxActivity
{
    /**
     * Read once when the class loads, so it holds whatever context existed at that moment.
     */
    private static Cocos2dxActivity currentActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

    public static void RegisterPush() {
        String packName = currentActivity.getPackageName();
        String apiKey = null;
        // Package names other than these three leave apiKey null, and push registration is
        // skipped.
        switch (packName) {
            case "bbin.mobile.bbvegas":
                apiKey = "YOUR_BAIDU_PUSH_API_KEY_1";   //百度注册帐号必填
                break;
            case "bbin.mobile.esball":
                apiKey = "YOUR_BAIDU_PUSH_API_KEY_2";
                break;
            case "com.bb.aio5.inhouse.dev":
                apiKey = "YOUR_BAIDU_PUSH_API_KEY_3";
                break;
            default:
                break;
        }
        if (apiKey != null) {
            // 0: login with API key
            PushManager.startWork(currentActivity, 0, apiKey);
        }
    }

    public static void SetDeviceToken(final String saveDeviceToken) {

        // The JavaScript is evaluated through the bridge on the GL thread, not on the caller's
        // thread.
        currentActivity.runOnGLThread(new Runnable() {
            public void run() {

                String jsCallStr = String.format("CYPluginManager.PushNotification.onGetDeviceToken('%s')",saveDeviceToken);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);

            }
        });

    }

    public static void onMessageClicked(final String message) {

        // escape the text so it stays inside the single-quoted JS string literal
        final String escapedMessage = QRCodeScannerUtils.escapeJsString(message);

        currentActivity.runOnGLThread(new Runnable() {
            public void run() {
                String jsCallStr = String.format("CYPluginManager.PushNotification.onMessageClicked('%s')",escapedMessage);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
            }
        });

    }
}
