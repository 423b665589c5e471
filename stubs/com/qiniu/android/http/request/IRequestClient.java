// Stand-in for Qiniu upload 8.x (not served): sends a Request and reports upload progress and the
// response (status code and body, or the error that stopped it).
package com.qiniu.android.http.request;

import com.qiniu.android.http.request.handler.RequestProgressHandler;

import java.net.Proxy;

public interface IRequestClient {
    void request(Request request, Options options, RequestProgressHandler progress, CompleteHandler complete);

    interface CompleteHandler {
        /** statusCode is -1 when no response came; then error says why. */
        void complete(int statusCode, byte[] body, Exception error);
    }

    class Options {
        /** The server a path-only URL goes to; may be null. */
        public final IUploadRegion server;
        /** Send on a worker thread (true) or on the calling thread (false). */
        public final boolean isAsync;
        /** The proxy to go through; null for a direct connection. */
        public final Proxy connectionProxy;

        public Options(IUploadRegion server, boolean isAsync, Proxy connectionProxy) {
            this.server = server;
            this.isAsync = isAsync;
            this.connectionProxy = connectionProxy;
        }
    }
}
