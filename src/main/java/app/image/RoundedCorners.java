/*
 * Glide transformation that center-crops the source to the output's aspect ratio at source
 * resolution. It then draws the crop as a rounded rectangle, with the radius rescaled from output
 * pixels to source pixels. Afterwards it paints square patches back over each corner whose flag is
 * false. The corner flags default to false, so all four corners come out square unless
 * setClipRadius turns some on before transform runs. Both type branches do the same work. The
 * result comes from, and is handed back to, the Glide bitmap pool.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public final class RoundedCorners implements Transformation<Bitmap> {
    /**
     * Pool of the Glide singleton. It supplies the result bitmap and is given to BitmapResource so
     * the bitmap can go back to it.
     */
    public final BitmapPool bitmapPool;
    public final int type;
    /**
     * The four corner flags are read on every transform call. A false flag makes that corner
     * square.
     */
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    /**
     * Corner radius in output pixels. transform scales a local copy and never changes this field.
     */
    public float radius;

    /**
     * Both branches fetch the same pool and store the same radius.
     */
    public RoundedCorners(Context context, int type, float radius) {
        this.type = type;
        if (type != 1) {
            bitmapPool = Glide.get(context).getBitmapPool();
            this.radius = radius;
            return;
        }
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * Sets which corners stay rounded. Because transform reads these fields at draw time, a change
     * affects every later transform done by this instance.
     */
    public final void setClipRadius(boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        switch (type) {
            case 0:
                this.roundTopLeft = roundTopLeft;
                this.roundTopRight = roundTopRight;
                this.roundBottomLeft = roundBottomLeft;
                this.roundBottomRight = roundBottomRight;
                break;

            default:
                this.roundTopLeft = roundTopLeft;
                this.roundTopRight = roundTopRight;
                this.roundBottomLeft = roundBottomLeft;
                this.roundBottomRight = roundBottomRight;
                break;
        }
    }

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        switch (type) {
            case 0:
                Bitmap source = resource.get();
                // Size of the centered crop, in source pixels, that matches the output's aspect
                // ratio.
                int newWidth;
                int newHeight;
                // Wide output: keep the full source width and derive the height. For example, a
                // 1000x800 source with a 200x100 output gives factor 0.5, so the crop is 1000x500.
                if (outWidth > outHeight) {
                    float factor = (float) outHeight / (float) outWidth;
                    newWidth = source.getWidth();
                    newHeight = (int) (source.getWidth() * factor);
                    // If the derived height is too tall for the source, height is fixed instead. A
                    // 1000x400 source with a 200x100 output gives 500 > 400, so the crop is
                    // 800x400.
                    if (newHeight > source.getHeight()) {
                        newHeight = source.getHeight();
                        newWidth = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
                    }
                } else if (outWidth < outHeight) {
                    float factor = (float) outWidth / (float) outHeight;
                    newHeight = source.getHeight();
                    newWidth = (int) (source.getHeight() * factor);
                    if (newWidth > source.getWidth()) {
                        newWidth = source.getWidth();
                        newHeight = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
                    }
                } else {
                    // A square output takes the source's shorter side for both sides.
                    newWidth = newHeight = Math.min(source.getWidth(), source.getHeight());
                }

                // Rescales the radius from output to source pixels. For example, 8 with newHeight
                // 500 and outHeight 100 becomes 40. The stored radius is kept; the scaled value
                // goes into a local.
                float radius = ((float) newHeight / (float) outHeight) * this.radius;

                // Reuses a pooled bitmap of the crop size when one is available, and otherwise
                // allocates one.
                Bitmap result = this.bitmapPool.get(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                if (result == null) {
                    result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // Offsets that center the crop in the source. For a 1000x800 source and a 1000x500
                // crop, x = 0 and y = 150.
                int x = (source.getWidth() - newWidth) / 2;
                int y = (source.getHeight() - newHeight) / 2;

                // Shifts the shader so that source pixel (x, y) lands on the canvas origin. When
                // both offsets are zero, no matrix is needed.
                if (x != 0 || y != 0) {
                    Matrix translateMatrix = new Matrix();
                    translateMatrix.setTranslate(-x, -y);
                    bitmapShader.setLocalMatrix(translateMatrix);
                }

                paint.setShader(bitmapShader);
                paint.setAntiAlias(true);
                // The rounded rectangle covers the whole result bitmap.
                RectF rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
                // Corners that stay square are filled back in with plain rectangles
                if (!roundTopLeft)
                    canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
                // Each patch is a radius-by-radius square drawn with the same shader paint, so it
                // fills the corner with the matching source pixels. With radius 40, the top-right
                // patch spans x from width - 40 to width.
                if (!roundTopRight)
                    canvas.drawRect(canvas.getWidth() - radius, 0.0f, canvas.getWidth(), radius, paint);
                if (!roundBottomLeft)
                    canvas.drawRect(0.0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
                if (!roundBottomRight)
                    canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
                // Wraps the bitmap with the pool so that Glide can return it to the pool when the
                // resource is released.
                return BitmapResource.obtain(result, this.bitmapPool);

            // Same steps as case 0. The locals declared in case 0 are in scope here but
            // unassigned, so each one is assigned again.
            default:
                source = resource.get();
                if (outWidth > outHeight) {
                    float factor = (float) outHeight / (float) outWidth;
                    newWidth = source.getWidth();
                    newHeight = (int) (source.getWidth() * factor);
                    if (newHeight > source.getHeight()) {
                        newHeight = source.getHeight();
                        newWidth = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
                    }
                } else if (outWidth < outHeight) {
                    float factor = (float) outWidth / (float) outHeight;
                    newHeight = source.getHeight();
                    newWidth = (int) (source.getHeight() * factor);
                    if (newWidth > source.getWidth()) {
                        newWidth = source.getWidth();
                        newHeight = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
                    }
                } else {
                    newWidth = newHeight = Math.min(source.getWidth(), source.getHeight());
                }

                // Same rescaling as case 0, assigned to the radius local declared there.
                radius = ((float) newHeight / (float) outHeight) * this.radius;

                result = this.bitmapPool.get(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                if (result == null) {
                    result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                }

                canvas = new Canvas(result);
                paint = new Paint();
                bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                x = (source.getWidth() - newWidth) / 2;
                y = (source.getHeight() - newHeight) / 2;

                if (x != 0 || y != 0) {
                    Matrix translateMatrix = new Matrix();
                    translateMatrix.setTranslate(-x, -y);
                    bitmapShader.setLocalMatrix(translateMatrix);
                }

                paint.setShader(bitmapShader);
                paint.setAntiAlias(true);
                rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
                if (!roundTopLeft)
                    canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
                if (!roundTopRight)
                    canvas.drawRect(canvas.getWidth() - radius, 0.0f, canvas.getWidth(), radius, paint);
                if (!roundBottomLeft)
                    canvas.drawRect(0.0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
                if (!roundBottomRight)
                    canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
                return BitmapResource.obtain(result, this.bitmapPool);
        }
    }

    /**
     * Writes nothing to the digest, so cached results do not vary with the radius, the corner
     * flags or the type.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
