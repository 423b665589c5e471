/*
 * Lets a dialog that accepts a single dismiss listener notify two: onDismiss passes the same
 * dialog to first, then to second.
 */
package app.dialog;

import android.content.DialogInterface;

import com.github.gzuliyujiang.dialog.BaseDialog;

/**
 * Combines two OnDismissListeners into one, calling them in order.
 */
public final class ChainedDismissListener implements DialogInterface.OnDismissListener {
    public final DialogInterface.OnDismissListener first;
    public final DialogInterface.OnDismissListener second;

    public ChainedDismissListener(DialogInterface.OnDismissListener listener1, DialogInterface.OnDismissListener listener2) {
        this.first = listener1;
        this.second = listener2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = BaseDialog.a;
        // Neither listener is null-checked, so both must be non-null, and if first throws, second
        // is not called.
        this.first.onDismiss(dialogInterface);
        this.second.onDismiss(dialogInterface);
    }
}
