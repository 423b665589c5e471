// Stand-in for the served Alipay SDK's PayTask, the entry point that hands an order to the Alipay app, which is
// not here: it asks the Alipay app stand-in (standin.alipay.AlipayApp) and returns its answer in the SDK's shape
// (resultStatus, result, memo). Only the members the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

import standin.alipay.AlipayApp;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks until the Alipay app answers, as the SDK does; orderInfo is the signed order string. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return AlipayApp.INSTANCE.pay(orderInfo);
    }
}
