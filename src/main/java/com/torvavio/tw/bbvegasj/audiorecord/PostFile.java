package com.torvavio.tw.bbvegasj.audiorecord;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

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

    public static void postMethod(final Handler handler, final String guestId, final String serviceId, final File file, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("guestId", guestId)
                            .addFormDataPart("serviceId", serviceId)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/mpeg"), file))
                            .build();
                    Request request = new Request.Builder().url(url).post(body).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        String answer = response.body().string();
                        if (response.isSuccessful()) {
                            msg.what = 0;
                            msg.obj = answer.trim();
                        } else {
                            msg.what = 1;
                            msg.obj = "HTTP " + response.code();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "postMethod", e);
                    msg.what = 1;
                    msg.obj = String.valueOf(e.getMessage());
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
}
