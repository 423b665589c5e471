// Stand-in for the OPPO (HeyTap) push SDK (not served): the push service is a host, so init only
// records the app's context; no message is ever delivered.
package com.heytap.msp.push;

import android.content.Context;

public final class HeytapPushManager {
    private static Context context;

    private HeytapPushManager() {
    }

    public static synchronized void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }
}
