/*
 * Link span for the expand/collapse toggle: type 0 is the collapse link in colour v, and any other
 * type is the expand link in colour z. On click, it writes the matching status into the view's d
 * holder when d is present. It then passes that status to the view's a(), or passes null when d is
 * absent.
 */
package app.expandabletext.internal;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;

public final class ToggleSpan extends ClickableSpan {

    public final ExpandableTextView textView;

    /**
     * 0 selects collapse; every other value, not only 1, selects expand.
     */
    public final int type;

    public ToggleSpan(ExpandableTextView view, int i) {
        super();
        this.type = i;
        this.textView = view;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        ExpandableTextView view2 = this.textView;
        switch (i) {
            case 0:
                // The collapse link does nothing unless the view's j flag is true; the expand
                // branch has no such check.
                if (view2.j) {
                    ExpandableStatusFix statusFix = view2.d;
                    if (statusFix != null) {
                        statusFix.setStatus(StatusType.STATUS_CONTRACT);
                        // a() receives the status read back from d right after it is set.
                        view2.a(view2.d.getStatus());
                    } else {
                        view2.a(null);
                    }
                }
                return;
            default:
                ExpandableStatusFix statusFix2 = view2.d;
                if (statusFix2 != null) {
                    statusFix2.setStatus(StatusType.STATUS_EXPAND);
                    view2.a(view2.d.getStatus());
                } else {
                    view2.a(null);
                }
                return;
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        ExpandableTextView expandableTextView;
        switch (this.type) {
            case 0:
                // The base call applies the link colour and underline first, and both are then
                // overwritten here.
                super.updateDrawState(textPaint);
                expandableTextView = this.textView;
                textPaint.setColor(expandableTextView.v);
                textPaint.setUnderlineText(false);
                return;
            default:
                super.updateDrawState(textPaint);
                expandableTextView = this.textView;
                textPaint.setColor(expandableTextView.z);
                textPaint.setUnderlineText(false);
                return;
        }
    }
}
