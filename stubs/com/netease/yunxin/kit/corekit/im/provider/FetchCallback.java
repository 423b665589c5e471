// Stand-in for the NetEase IM UI kit (not served): the result callback of the kit's repositories
// (its callers use it without a type argument).
package com.netease.yunxin.kit.corekit.im.provider;

public interface FetchCallback {
    void onSuccess(Object data);

    void onFailed(int code);

    void onException(Throwable exception);
}
