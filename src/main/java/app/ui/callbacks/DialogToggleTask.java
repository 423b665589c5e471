/*
 * Runs on the UI thread to show or hide the host's dialog. Each show is tied to a pending what 1
 * message on the host's handler, which the hide path removes.
 */
package app.ui.callbacks;

import utils.ImageUtils2;

/**
 * Shows the host's dialog when the mode is 0 and hides it for any other mode.
 */
public final class DialogToggleTask implements Runnable {
    public final int mode;
    public final DialogHost host;

    public DialogToggleTask(DialogHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        DialogHost holder = this.host;
        switch (this.mode) {
            case 0:
                // The dialog is created once and reused. Making it non-cancelable leaves the hide
                // path as the only way shown here to close it.
                if (holder.dialog == null) {
                    holder.dialog = new ViewClickListener(holder, holder.activity);
                    holder.dialog.setCancelable(false);
                }
                try {
                    if (!holder.dialog.isShowing()) {
                        holder.dialog.show();
                        // hides the dialog again after ten seconds
                        holder.handler.sendEmptyMessageDelayed(1, 10000L);
                    }
                } catch (Exception e) {
                    ImageUtils2.logException(e);
                }
                return;
            default:
                ViewClickListener dialog = holder.dialog;
                // With no dialog, or one not showing, nothing is done, and any pending hide
                // message stays queued.
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                try {
                    // Removing the pending message first stops a timed hide left from an earlier
                    // show from closing a dialog that is shown again later.
                    holder.handler.removeMessages(1);
                    holder.dialog.dismiss();
                } catch (Exception e) {
                    ImageUtils2.logException(e);
                }
        }
    }
}
