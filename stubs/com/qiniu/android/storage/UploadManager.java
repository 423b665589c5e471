// Stand-in for Qiniu's UploadManager (its cloud can't be reached here; the served 7.5.2 class is replaced):
// put() sends the file with its key and upload token to the storage of the backend stand-in (POST
// <brileren.baseUrl>qiniu/upload, JSON {key, token, data: base64}) on a worker thread, and reports the
// answer to the completion handler on the main thread, as the SDK does.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public UploadManager(Configuration config) {
    }

    public void put(File file, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject answer = null;
            try {
                JSONObject body = new JSONObject();
                body.put("key", key);
                body.put("token", token);
                body.put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
                Request request = new Request.Builder()
                        .url(System.getProperty("brileren.baseUrl", "") + "qiniu/upload")
                        .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    ResponseBody responseBody = response.body();
                    answer = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                    boolean ok = response.code() == 200 && answer.optBoolean("success");
                    info = new ResponseInfo(response.code(), ok ? null : answer.optString("message", "upload failed"));
                }
            } catch (IOException | JSONException | RuntimeException e) {
                info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
            }
            ResponseInfo result = info;
            JSONObject response = answer;
            new Handler(Looper.getMainLooper()).post(() -> complete.complete(key, result, response));
        }, "UploadManager").start();
    }
}
