/*
 * Static calls delegated to a private LoadingDialogHolder; the dialog shown always ignores back
 * presses.
 */
package com.tornerex.core;

import android.app.Dialog;
import android.content.Context;

/**
 * 带文字的加载框，与 LoadingDialog 互不影响，可同时存在；不可取消
 */
public class ContextLoadingDialog {
    private static final LoadingDialogHolder HOLDER = new LoadingDialogHolder();

    public static Dialog showLoadingDialog(Context context, String msg) {
        // Any Context works; a null context shows nothing and returns null.
        return HOLDER.show(context, msg, false);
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
