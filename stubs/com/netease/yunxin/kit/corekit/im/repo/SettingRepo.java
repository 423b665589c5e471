// Stand-in for the NetEase IM UI kit (not served): the kit's settings (kept only: the stand-in
// chat page shows no read receipts).
package com.netease.yunxin.kit.corekit.im.repo;

public final class SettingRepo {
    private static volatile boolean showReadStatus = true;

    private SettingRepo() {
    }

    public static void setShowReadStatus(boolean show) {
        showReadStatus = show;
    }
}
