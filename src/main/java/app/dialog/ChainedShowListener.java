/*
 * Lets a dialog that accepts a single show listener notify two: onShow passes the same dialog to
 * first, then to second.
 */
package app.dialog;

import android.content.DialogInterface;

import com.github.gzuliyujiang.dialog.BaseDialog;

/**
 * Combines two OnShowListeners into one, calling them in order.
 */
public final class ChainedShowListener implements DialogInterface.OnShowListener {
    public final DialogInterface.OnShowListener first;
    public final DialogInterface.OnShowListener second;

    public ChainedShowListener(DialogInterface.OnShowListener listener1, DialogInterface.OnShowListener listener2) {
        this.first = listener1;
        this.second = listener2;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = BaseDialog.a;
        // Both listeners must be non-null, and an exception from first stops second from running.
        this.first.onShow(dialogInterface);
        this.second.onShow(dialogInterface);
    }
}
