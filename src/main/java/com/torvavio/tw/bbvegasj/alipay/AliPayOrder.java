package com.torvavio.tw.bbvegasj.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An Alipay order's public parameters, as the game sends them.
 */
public class AliPayOrder {
    public String app_id;
    public String method;
    public String charset;
    public String timestamp;
    public String version;
    public String notify_url;
    public String sign_type;
    public String biz_content;

    /**
     * The set parameters as key=URL-encoded value, joined by &amp;, in the order above.
     */
    public String getOrderParam() {
        String[][] params = {{"app_id", app_id}, {"method", method}, {"charset", charset},
                {"timestamp", timestamp}, {"version", version}, {"notify_url", notify_url},
                {"sign_type", sign_type}, {"biz_content", biz_content}};
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (param[1] == null) continue;
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(param[0]).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
