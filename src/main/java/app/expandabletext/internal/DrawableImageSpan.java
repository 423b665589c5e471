package app.expandabletext.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class DrawableImageSpan extends ImageSpan {
    public final Drawable drawable;

    public DrawableImageSpan(Drawable drawable) {
        // 1 is ALIGN_BASELINE. draw() is overridden below, so the placement comes from draw()
        // instead.
        super(drawable, 1);
        this.drawable = drawable;
    }

    @Override
    public final Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        // Example of the centering: with baseline 100, ascent -40 and descent 10, the text middle
        // is 85. A drawable with bounds bottom 20 is then drawn from 75. The math assumes the
        // bounds start at top 0.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // 使图片在文字行内垂直居中
        int i6 = ((i4 + fontMetricsInt.descent + i4 + fontMetricsInt.ascent) / 2) - (this.drawable.getBounds().bottom / 2);
        // save/restore keeps the translate from shifting later drawing on the same canvas.
        canvas.save();
        canvas.translate(f, i6);
        this.drawable.draw(canvas);
        canvas.restore();
    }
}
