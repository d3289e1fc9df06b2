package com.torvavio.tw.bbvegasj.audiorecord;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a recording. The handler gets what=0 with the name that the server stored it under, or
 * what=1 with the reason it failed.
 */
public class PostFile {
    private static final String TAG = PostFile.class.getSimpleName();
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Posts the file with both ids as a multipart form; the call runs on the HTTP client's own
     * thread.
     */
    public static void postMethod(final Handler handler, final String guestId, final String serviceId, final File file, final String url) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("guestId", guestId)
                .addFormDataPart("serviceId", serviceId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/mpeg"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "postMethod", e);
                handler.obtainMessage(1, String.valueOf(e.getMessage())).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        handler.obtainMessage(0, answer.body().string().trim()).sendToTarget();
                    } else {
                        handler.obtainMessage(1, "HTTP " + answer.code()).sendToTarget();
                    }
                }
            }
        });
    }
}
