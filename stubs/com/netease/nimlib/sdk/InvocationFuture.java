// Stand-in for the NetEase IM SDK (not served): the pending result of a service request. The
// in-process cloud answers at once, so the callback runs inside setCallback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
