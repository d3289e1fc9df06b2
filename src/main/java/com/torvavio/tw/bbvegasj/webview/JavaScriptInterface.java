/*
 * Receives messages from web page JavaScript and forwards them into the Cocos2d-x script engine as
 * a call to a named delegate function. JsToAppMessage parses JSON with event and data fields and
 * hands them to Java2JsBridge. Java2JsBridge builds the call text and evaluates it on the GL
 * thread. Activity and delegate are static, so the latest constructed instance decides where every
 * message goes.
 */
package com.torvavio.tw.bbvegasj.webview;

import android.webkit.JavascriptInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
    public static final String REGISTER_SUCCESS = "REGISTER_SUCCESS";
    public static final String LOGOUT = "LOGOUT";
    public static final String START_BROWSER = "START_BROWSER";
    public static final String NO_PRIVILEGE  = "NO_PRIVILEGE";
    public static final String SESSION_INVALIDATE  = "SESSION_INVALIDATE";
    public static final String CLOSE_WINDOW  = "CLOSE_WINDOW";

    private static Cocos2dxActivity mActivity = null;
    private static String mDelegate = null;

    public JavaScriptInterface(Cocos2dxActivity activity, String delegate)
    {
        mActivity = activity;
        mDelegate = delegate;
    }

    @JavascriptInterface
    public void JsToAppMessage(String val){
        try {
            JSONObject jsonObj = new JSONObject(val);
            // Both keys must be present, otherwise the JSONException is caught and the message is
            // dropped with a stack trace.
            String event = (String) jsonObj.get("event");
            String value = (String) jsonObj.get("data");
            Java2JsBridge(event, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void Java2JsBridge(String event, String data){
        String dataStr = data;
        // Quote and escape values so they are passed as JS string literals
        if(!data.equals("undefined") && !data.equals("null")) dataStr = JSONObject.quote(data);
        final String jsCallStr = String.format(mDelegate + "(%s, %s)", JSONObject.quote(event), dataStr);

        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
            }
        });
    }
}
