// Stand-in for the Huawei HMS push SDK (not served): init records the application the push SDK
// would work with; no message is ever delivered.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    public synchronized void init(Application application) {
        this.application = application;
    }
}
