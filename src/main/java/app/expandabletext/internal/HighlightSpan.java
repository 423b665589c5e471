/*
 * Clickable span that paints its range in the view's w colour, with no underline; a click changes
 * nothing and the position data is not kept.
 */
package app.expandabletext.internal;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.model.FormatData;

/**
 * 带有高亮颜色、点击时不做处理的跨度
 */
public final class HighlightSpan extends ClickableSpan {

    public final ExpandableTextView textView;

    public HighlightSpan(ExpandableTextView view, FormatData.PositionData positionData) {
        super();
        this.textView = view;
    }

    @Override
    public final void onClick(View view) {
        String tag = ExpandableTextView.G;
        ExpandableTextView expandableTextView = this.textView;
        // The click only dereferences the view, so a null textView throws; nothing else happens.
        expandableTextView.getClass();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // w is read on each draw, so a change to it shows on the next redraw.
        textPaint.setColor(this.textView.w);
        textPaint.setUnderlineText(false);
    }
}
