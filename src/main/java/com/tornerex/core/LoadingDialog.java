/*
 * Static calls delegated to one shared LoadingDialogHolder: each show replaces the previous
 * dialog, and setText and cancel act on the current one.
 */
package com.tornerex.core;

import android.app.Activity;
import android.app.Dialog;

/**
 * 页面级加载框（转圈 + 文字），返回键可取消，CantCancel 版本不可取消
 */
public class LoadingDialog {
    private static final LoadingDialogHolder HOLDER = new LoadingDialogHolder();

    public static Dialog showLoadingDialog(Activity activity) {
        // With no message, the layout shows the default loading string.
        return HOLDER.show(activity, null, true);
    }

    public static Dialog showLoadingDialog(Activity activity, String msg) {
        return HOLDER.show(activity, msg, true);
    }

    /**
     * The back key does not dismiss this one.
     */
    public static Dialog showLoadingDialogCantCancel(Activity activity, String msg) {
        return HOLDER.show(activity, msg, false);
    }

    public static void setText(String msg) {
        HOLDER.setText(msg);
    }

    public static void cancelDialogForLoading() {
        HOLDER.cancel();
    }

    public static Dialog getmLoadingDialog() {
        return HOLDER.get();
    }
}
