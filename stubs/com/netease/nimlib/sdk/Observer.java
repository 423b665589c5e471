// Stand-in for the NetEase IM SDK (not served): an event observer the client services call.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
