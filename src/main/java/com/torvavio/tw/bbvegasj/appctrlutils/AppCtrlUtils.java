package com.torvavio.tw.bbvegasj.appctrlutils;

import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppCtrlUtils {
    private static final String TAG = AppCtrlUtils.class.getSimpleName();
    private static Cocos2dxActivity currentActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean AppCtrlCheckAppIsExists(String packageName, String appName) {
        try {
            currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "AppCtrlCheckAppIsExists " + packageName + " " + appName + ": not installed");
            return false;
        }
    }
}
