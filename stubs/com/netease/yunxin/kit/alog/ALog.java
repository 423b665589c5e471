// Stand-in for the NetEase IM UI kit (not served): the kit's logger, written to logcat.
package com.netease.yunxin.kit.alog;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

    public static void d(String tag, String subTag, String message) {
        Log.d(tag, subTag + ": " + message);
    }
}
