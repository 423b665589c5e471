// Stand-in for Qiniu upload 8.x (not served): one HTTP request to send (timeouts in seconds).
package com.qiniu.android.http.request;

import java.util.Map;

public class Request {
    public final String urlString;
    public final String httpMethod;
    public final Map<String, String> allHeaders;
    public final byte[] httpBody;
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;

    public Request(String urlString, String httpMethod, Map<String, String> allHeaders, byte[] httpBody,
                   int connectTimeout, int readTimeout, int writeTimeout) {
        this.urlString = urlString;
        this.httpMethod = httpMethod;
        this.allHeaders = allHeaders;
        this.httpBody = httpBody;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }
}
