/*
 * Clickable span that paints its range in the colour stored in the owning view's y field, with no
 * underline; the position data given to the constructor is not kept.
 */
package app.expandabletext.internal;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.model.FormatData;

/**
 * 以指定颜色绘制、点击时不做处理的 span。
 */
public final class ColoredSpan extends ClickableSpan {

    public final ExpandableTextView textView;

    public ColoredSpan(ExpandableTextView view, FormatData.PositionData positionData) {
        super();
        this.textView = view;
    }

    @Override
    public final void onClick(View view) {
        ExpandableTextView expandableTextView = this.textView;
        String tag = ExpandableTextView.G;
        // The click only dereferences the view, so a null textView throws here; otherwise nothing
        // changes.
        expandableTextView.getClass();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The colour is read on every updateDrawState call, so a new y value shows on the next
        // redraw of the text.
        textPaint.setColor(this.textView.y);
        textPaint.setUnderlineText(false);
    }
}
