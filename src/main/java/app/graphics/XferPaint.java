/*
 * A Paint that always anti-aliases and draws with a fixed Porter-Duff transfer mode. It ignores
 * text locale changes and clamps alpha to 0..255.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import app.pathutil.ObjectResetter;

public final class XferPaint extends Paint {
    public XferPaint(PorterDuff.Mode mode) {
        super(Paint.ANTI_ALIAS_FLAG);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setTextLocales(LocaleList locales) {
    }

    @Override
    public final void setAlpha(int alpha) {
        // Below API 30 alpha is written into the top byte of the color and the RGB bits are kept;
        // e.g. alpha 300 clamps to 255 and color 0x00336699 becomes 0xFF336699.
        if (Build.VERSION.SDK_INT < 30) {
            int color = getColor();
            PointF point = ObjectResetter.pointF;
            setColor(Math.max(0, Math.min(255, alpha)) << 24 | color & 0xffffff);
        } else {
            PointF point = ObjectResetter.pointF;
            super.setAlpha(Math.max(0, Math.min(255, alpha)));
        }
    }

    public XferPaint() {
    }

    public XferPaint(int flags) {
        super(flags);
    }
}
