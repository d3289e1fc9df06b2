/*
 * Starts an Alipay payment from an order described in JSON and reports the outcome to a JavaScript
 * function. AliPaySendRequest copies the order fields into an AliPayOrder and appends the
 * URL-encoded signature to its parameter string. It then runs the blocking PayTask call on a new
 * thread. The escaped result is passed to the delegate function on the GL thread.
 */
package com.torvavio.tw.bbvegasj.alipay;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.torvavio.tw.bbvegasj.appctrlutils.AppCtrlUtils;
import com.torvavio.tw.bbvegasj.utils.QRCodeScannerUtils;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPayControl {

	private static Cocos2dxActivity currentActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

	private static final int SDK_PAY_FLAG = 1;

    /**
     * Returns without any callback when the Alipay app is not installed or the JSON cannot be
     * parsed; delegate is the name of the JavaScript function to call.
     */
    public static void AliPaySendRequest( String orderJsonString, final String delegate )
    {

        //1. 判断是否有安装支付宝，没有安装直接返回
        if( AppCtrlUtils.AppCtrlCheckAppIsExists( "com.eg.android.AlipayGphone","" ) == false ) return;

        try {
            JSONObject orderJson = new JSONObject(orderJsonString);

            AliPayOrder order = new AliPayOrder();

            // Absent keys set the field to null, while biz_content keeps the value AliPayOrder
            // starts with.
            order.app_id = orderJson.has("app_id") ? orderJson.getString("app_id") : null;
            order.method = orderJson.has("method") ? orderJson.getString("method") : null;
            order.charset = orderJson.has("charset") ? orderJson.getString("charset") : null;
            order.timestamp = orderJson.has("timestamp") ? orderJson.getString("timestamp") : null;
            order.version = orderJson.has("version") ? orderJson.getString("version") : null;
            order.notify_url = orderJson.has("notify_url") ? orderJson.getString("notify_url") : null;
            order.sign_type = orderJson.has("sign_type") ? orderJson.getString("sign_type") : null;
            if( orderJson.has("biz_content") ) order.biz_content = orderJson.getString("biz_content");

            // A missing sign key throws JSONException here, so nothing is sent and the delegate is
            // never called.
            String sign = orderJson.getString("sign");
            // Percent-encoding keeps characters such as +, / and = in the signature from being
            // read as query syntax.
            sign = Uri.encode(sign);

            String orderParam = order.getOrderParam();

            final String orderString = orderParam + "&sign=" + sign;

            Log.e("AliPayControl.orderInfo", "orderString : " + orderString);

            // payV2 waits for the payment to finish, so it runs off the calling thread.
            Thread payThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(currentActivity);
                    Map<String, String> result = alipay.payV2(orderString, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    // msg.what was just set to SDK_PAY_FLAG, so the first case always runs.
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {

                            // 获取交易信息, escaped to stay inside the single-quoted JS string literal
                            final String resultInfo = QRCodeScannerUtils.escapeJsString(result.get("result"));
                            final String resultStatus = result.get("resultStatus");// 获取交易状态
                            currentActivity.runOnGLThread(new Runnable() {
                                public void run() {
                                    // resultStatus goes in unquoted and resultInfo goes in quoted;
                                    // with delegate onPay, status 1 and info x the call is
                                    // onPay(1, 'x').
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("%s(%s, '%s')", delegate, resultStatus, resultInfo ));
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            payThread.start();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
	
}
