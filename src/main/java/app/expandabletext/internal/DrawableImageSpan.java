/*
 * Image span that returns one fixed drawable and draws it centred on the vertical middle of the
 * text's font metrics rather than on the baseline.
 */
package app.expandabletext.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class DrawableImageSpan extends ImageSpan {
    public final Drawable drawable;

    public DrawableImageSpan(Drawable drawable) {
        // draw() is overridden below, so ALIGN_BASELINE has no effect: the placement comes from
        // draw() instead.
        super(drawable, ALIGN_BASELINE);
        this.drawable = drawable;
    }

    @Override
    public final Drawable getDrawable() {
        // ImageSpan measures through getDrawable(), so the caller must set the drawable's bounds
        // first; draw() also takes its height from getBounds().bottom.
        return this.drawable;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // 使图片在文字行内垂直居中
        int drawTop = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2) - (this.drawable.getBounds().bottom / 2);
        // save/restore limits the translate to this drawable, so later drawing keeps its own
        // position.
        canvas.save();
        canvas.translate(x, drawTop);
        this.drawable.draw(canvas);
        canvas.restore();
    }
}
