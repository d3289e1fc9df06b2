/*
 * Gathers device, package and locale details and returns them as plain strings or as a JSON
 * string. Except for getLanguage and checkPermission, each method reads mContext. The static
 * initializer fetches mContext once by reflection from the Cocos2d-x activity class, so these
 * calls depend on that class being loadable and returning a Context when BBUtils is first
 * initialized. getDeviceInfo combines Build fields, the default WebView user agent and isPad.
 * getUDID tries the phone device ID, then a network interface address, then the secure Android ID,
 * and uses checkPermission to guard the first of these.
 */
package com.obverio.bbsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BB帮助类
 */
class BBUtils {

    /**
     * Assigned only through getContext during class initialization, and no method repeats the
     * lookup later, so a failed lookup leaves it null.
     */
    private static Context mContext = getContext();

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        JSONObject json = new JSONObject();

        String device = "";
        // isPad falls back to false when its lookup throws, so the default is android_phone.
        if (isPad()) {
            device = "android_pad";
        } else {
            device = "android_phone";
        }

        // A JSONException only prints a trace, so the returned string then holds just the keys put
        // before the failure.
        try {
            json.put("name", android.os.Build.USER);
            json.put("device", device);
            json.put("brand", android.os.Build.BRAND);
            json.put("model", android.os.Build.MODEL);
            json.put("osVersion", android.os.Build.VERSION.RELEASE);
            json.put("userAgent", WebSettings.getDefaultUserAgent(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 获取应用包名
     */
    public static String getIdentity() {
        return mContext.getPackageName();
    }

    /**
     * 获取版本号
     */
    public static String getBuildVersion() {
        // Returned as "" when the package lookup throws; a successful lookup returns versionName
        // as recorded for the package.
        String versionName = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        // Only exact language-country pairs match: zh-TW gives tw, while zh-SG, es-MX or fr-FR all
        // fall through to "us".
        String language = "us";

        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();

        if (lang.equals("zh") && country.equals("TW")) {
            language = "tw";
        } else if (lang.equals("zh") && country.equals("HK")) {    //中国香港
            language = "tw";
        } else if (lang.equals("zh") && country.equals("CN")) {
            language = "cn";
        } else if (lang.equals("ja") && country.equals("JP")) {
            // Japanese maps to jp, not to the language code ja.
            language = "jp";
        } else if (lang.equals("ko") && country.equals("KR")) {
            language = "ko";
        } else if (lang.equals("vi") && country.equals("VN")) {
            language = "vi";
        } else if (lang.equals("th") && country.equals("TH")) {
            language = "th";
        } else if (lang.equals("id") && country.equals("ID")) {
            language = "id";
        } else if (lang.equals("es") && country.equals("ES")) {
            language = "es";
        } else {
            language = "us";
        }

        return language;
    }

    /**
     * From API 23 it calls Context.checkSelfPermission by reflection and counts any reflective
     * failure as denied; below 23 it asks PackageManager whether the permission is granted to this
     * package.
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取设备唯一识别码
     */
    public static String getUDID() {
        Log.e("AppCtrlGetUDID", "Start");

        String UDID = null;
        JSONObject json = null;

        // Sources are tried in order, each only while UDID is still empty by TextUtils.isEmpty, so
        // both null and "" fall through: the device ID when READ_PHONE_STATE is granted, then the
        // interface address, then Settings.Secure.ANDROID_ID.
        try {
            // json receives mac and device_id but stays local; callers get only the UDID string.
            json = new JSONObject();

            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            UDID = null;

            if (checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                UDID = tm.getDeviceId();
            }

            String mac = null;

            // wlan0's address file is opened first, and eth0's only when that file is missing;
            // with neither file, mac stays null.
            FileReader fstream = null;
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                    fstream = null;
                }
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read; a read error is swallowed and leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            json.put("mac", mac);
            if (TextUtils.isEmpty(UDID)) {
                UDID = mac;
            }

            // UDID为空则判断androidId
            if (TextUtils.isEmpty(UDID)) {
                UDID = Settings.Secure.getString(
                        mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", UDID);

            Log.e("AppCtrlGetUDID", "UDID : " + UDID);
        } catch (Exception e) {
            e.printStackTrace();
            UDID = null;
        }

        return UDID;
    }

    /**
     * 获取上下文
     */
    private static Context getContext() {
        // On the call from the static initializer, mContext still holds its default null, so the
        // lookup runs. Cocos2dxActivity.getContext is static and is invoked with a null receiver,
        // and any failure only prints a trace.
        if (mContext == null) {
            Class<?> cocos2dxActivity = null;
            try {
                cocos2dxActivity = BBUtils.class.getClassLoader().loadClass(
                        "org.cocos2dx.lib.Cocos2dxActivity");
                Method method = cocos2dxActivity.getDeclaredMethod("getContext");
                mContext = (Context) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mContext;
    }

    /**
     * 判断当前设备是否为PAD
     */
    private static boolean isPad() {
        boolean isPad = false;

        try {
            Resources r = mContext.getResources();
            Configuration con = r.getConfiguration();

            // The masked size bits are compared with LARGE, so large and xlarge screens count as a
            // pad and normal or small ones do not; an exception leaves false.
            isPad = (con.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPad;
    }
}
