/*
 * Calls the view's c() on the first attach to a window, using the view's E field as the done flag;
 * detaching does nothing.
 */
package app.expandabletext.internal;

import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public final class ExpandOnAttachListener implements View.OnAttachStateChangeListener {

    public final ExpandableTextView textView;

    public ExpandOnAttachListener(ExpandableTextView view) {
        this.textView = view;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        if (!textView.E) {
            textView.c();
        }
        // E is set only after c() returns, so if c() throws, the next attach tries again.
        textView.E = true;
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {

    }
}
