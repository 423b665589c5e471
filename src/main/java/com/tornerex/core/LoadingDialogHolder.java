/*
 * Tracks one shown dialog and its text view. show closes any previous dialog, builds a new one
 * from the loading layout and records it; cancel and the dismiss listener clear the record. A null
 * context or a finishing activity gets no dialog, and show returns null.
 */
package com.tornerex.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.tornerex.commonloading.R;

/**
 * 一个加载框：同一时间只显示一个，再次显示时先关掉旧的
 */
final class LoadingDialogHolder {
    private Dialog mDialog;
    private TextView mTextView;

    Dialog get() {
        return mDialog;
    }

    Dialog show(Context context, String msg, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        cancel();
        Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.dialog_loading);
        mTextView = dialog.findViewById(R.id.id_tv_loading_dialog_text);
        // A null or empty msg falls back to the loading string.
        mTextView.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.loading) : msg);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check keeps a late dismiss of a replaced dialog from clearing the
                // newer one.
                if (mDialog == d) {
                    mDialog = null;
                    mTextView = null;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mDialog = dialog;
        return dialog;
    }

    void setText(String msg) {
        if (mTextView != null) {
            mTextView.setText(msg);
        }
    }

    void cancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing.
        mDialog = null;
        mTextView = null;
    }
}
