// Stand-in for Qiniu upload 8.x (not served): told how many body bytes have been sent so far.
package com.qiniu.android.http.request.handler;

public interface RequestProgressHandler {
    void progress(long totalBytesWritten, long totalBytesExpectedToWrite);
}
