// Stand-in for Qiniu upload 8.x (not served): a plain OkHttp client that sends the request (for an
// upload: POSTs the file's bytes) to the URL given, or to the configured server's host when the URL
// is only a path, reporting upload progress and then the response.
package com.qiniu.android.http.request.httpclient;

import com.qiniu.android.http.request.IRequestClient;
import com.qiniu.android.http.request.Request;
import com.qiniu.android.http.request.handler.RequestProgressHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

public class SystemHttpClient implements IRequestClient {
    private static final int CHUNK = 16 * 1024;

    @Override
    public void request(Request request, Options options, RequestProgressHandler progress, CompleteHandler complete) {
        Runnable send = () -> {
            try (Response response = newClient(request, options).newCall(build(request, options, progress)).execute()) {
                ResponseBody body = response.body();
                complete.complete(response.code(), body != null ? body.bytes() : null, null);
            } catch (IOException | RuntimeException e) {
                complete.complete(-1, null, e);
            }
        };
        if (options == null || options.isAsync) {
            new Thread(send, "SystemHttpClient").start();
        } else {
            send.run();
        }
    }

    private static OkHttpClient newClient(Request request, Options options) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(request.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(request.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(request.writeTimeout, TimeUnit.SECONDS);
        if (options != null && options.connectionProxy != null) {
            builder.proxy(options.connectionProxy);
        }
        return builder.build();
    }

    private static okhttp3.Request build(Request request, Options options, RequestProgressHandler progress) {
        String url = request.urlString;
        if (url.startsWith("/") && options != null && options.server != null) {
            url = options.server.getHost() + url;
        }
        boolean needsBody = "POST".equals(request.httpMethod) || "PUT".equals(request.httpMethod);
        RequestBody body = request.httpBody != null || needsBody
                ? new ProgressBody(request.httpBody != null ? request.httpBody : new byte[0], progress) : null;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).method(request.httpMethod, body);
        if (request.allHeaders != null) {
            for (Map.Entry<String, String> header : request.allHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /** Writes the bytes in chunks and reports each chunk as sent. */
    private static final class ProgressBody extends RequestBody {
        private final byte[] bytes;
        private final RequestProgressHandler progress;

        ProgressBody(byte[] bytes, RequestProgressHandler progress) {
            this.bytes = bytes;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return bytes.length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            for (int offset = 0; offset < bytes.length; offset += CHUNK) {
                int count = Math.min(CHUNK, bytes.length - offset);
                sink.write(bytes, offset, count);
                if (progress != null) {
                    progress.progress(offset + count, bytes.length);
                }
            }
        }
    }
}
