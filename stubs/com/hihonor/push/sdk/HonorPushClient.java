// Stand-in for the Honor push SDK (not served): the push service is a host, so init only records
// the app's context; no message is ever delivered.
package com.hihonor.push.sdk;

import android.content.Context;

public final class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
    }
}
