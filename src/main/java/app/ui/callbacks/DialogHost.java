/*
 * Holds the activity, title and lazily created dialog that DialogToggleTask shows and hides, plus
 * a main-looper mode 0 handler whose messages hide it.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.os.Looper;

public final class DialogHost {
    public final Activity activity;
    public final String title;
    public ViewClickListener dialog;
    public final CallbackHandler handler = new CallbackHandler(this, Looper.getMainLooper(), 0);

    public DialogHost(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }
}
