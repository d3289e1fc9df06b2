package com.beldador.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests to the mall API; the answer comes back on the main thread.
 */
public class Okhttp {
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface Objectcallback {
        void onsuccess(String data);

        void onFalia(int code, String message);
    }

    /**
     * Sends a GET to url, with the map's entries added to its query.
     */
    public static void get(String url, Map<String, String> params, final Objectcallback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sMainHandler.post(() -> callback.onFalia(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    sMainHandler.post(() -> callback.onsuccess(body));
                } else {
                    sMainHandler.post(() -> callback.onFalia(code, body));
                }
            }
        });
    }
}
