/*
 * Crops a bitmap to a centered square a little smaller than its shorter side, paints that square
 * as a filled circle, then strokes a ring inside the circle's edge. The constructor turns the
 * border width from dp into pixels and builds the stroke paint that transform later reads. The
 * constructor's three type branches do the same work, and so do transform's. A null input bitmap
 * yields a null result.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class CircleCrop extends BitmapTransformation {
	/**
	 * Anti-aliased stroke paint whose stroke width equals borderWidth. Every constructor branch
	 * assigns it, so it is set by the time transform runs.
	 */
	public final Paint borderPaint;
	/**
	 * Border width in pixels: dp times the system display density. For example, 2 dp at density
	 * 3.0 gives 6.0 px.
	 */
	public final float borderWidth;
	/**
	 * Picks the switch branch in the constructor and in transform. Every value, including ones
	 * other than 0, 1 and 2, reaches a branch with the same steps.
	 */
	public final int type;

	/**
	 * Density comes from Resources.getSystem(), not from an app Context, so no Context is needed
	 * to build this transformation.
	 */
	public CircleCrop(int borderWidthDp, int borderColor, int type) {
		this.type = type;
		switch (type) {
			default:
				this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;

				this.borderPaint = new Paint();
				this.borderPaint.setDither(true);
				this.borderPaint.setAntiAlias(true);
				this.borderPaint.setColor(borderColor);
				this.borderPaint.setStyle(Paint.Style.STROKE);
				this.borderPaint.setStrokeWidth(this.borderWidth);
				break;

			case 1:
				this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;

				this.borderPaint = new Paint();
				this.borderPaint.setDither(true);
				this.borderPaint.setAntiAlias(true);
				this.borderPaint.setColor(borderColor);
				this.borderPaint.setStyle(Paint.Style.STROKE);
				this.borderPaint.setStrokeWidth(this.borderWidth);
				break;

			case 2:
				this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;

				this.borderPaint = new Paint();
				this.borderPaint.setDither(true);
				this.borderPaint.setAntiAlias(true);
				this.borderPaint.setColor(borderColor);
				this.borderPaint.setStyle(Paint.Style.STROKE);
				this.borderPaint.setStrokeWidth(this.borderWidth);
				break;
		}
	}

	@Override
	public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
		// Stays null when the input bitmap is null, and is returned as is.
		Bitmap result = null;
		switch (type) {
			case 0:
				if (bitmap != null) {

					// Side of the square: the shorter side minus half the border, truncated to
					// int. For example, a 300x200 bitmap with a 6 px border gives 200 - 3 = 197.
					int size = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) - (borderWidth / 2));
					// Centered square sub-bitmap, using integer division for the offsets. For
					// 300x200 and size 197, it starts at (51, 1).
					bitmap =
							Bitmap.createBitmap(
									bitmap,
									(bitmap.getWidth() - size) / 2,
									(bitmap.getHeight() - size) / 2,
									size,
									size
							);

					// Reuses a pooled ARGB_8888 bitmap of exactly size x size when one is
					// available, and otherwise allocates one.
					result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
					if (result == null) {
						result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					}

					final Canvas canvas = new Canvas(result);
					Paint paint = new Paint();

					// The shader samples the cropped bitmap from the canvas origin, so the circle
					// drawn from (0,0) to (size,size) shows the cropped square.
					BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					paint.setShader(shader);
					paint.setAntiAlias(true);

					// Center and radius are both half the side, for example 98.5 for a side of
					// 197.
					float radius = size / 2.0f;
					canvas.drawCircle(radius, radius, radius, paint);
					// The border stroke is drawn just inside the circle's edge
					if (borderPaint != null) {
						// The stroke is centered on radius minus half its width, so the whole
						// stroke stays inside the bitmap. With radius 98.5 and width 6, it runs
						// from 92.5 to 98.5.
						canvas.drawCircle(radius, radius, radius - (borderWidth / 2), borderPaint);
					}
				}
				break;

			// Same steps as case 0.
			case 1:
				if (bitmap != null) {

					int size = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) - (borderWidth / 2));
					bitmap =
							Bitmap.createBitmap(
									bitmap,
									(bitmap.getWidth() - size) / 2,
									(bitmap.getHeight() - size) / 2,
									size,
									size
							);

					result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
					if (result == null) {
						result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					}

					final Canvas canvas = new Canvas(result);
					Paint paint = new Paint();

					BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					paint.setShader(shader);
					paint.setAntiAlias(true);

					float radius = size / 2.0f;
					canvas.drawCircle(radius, radius, radius, paint);
					if (borderPaint != null) {
						canvas.drawCircle(radius, radius, radius - (borderWidth / 2), borderPaint);
					}
				}
				break;

			// Same steps as cases 0 and 1, for every other type value.
			default:
				if (bitmap != null) {

					int size = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) - (borderWidth / 2));
					bitmap =
							Bitmap.createBitmap(
									bitmap,
									(bitmap.getWidth() - size) / 2,
									(bitmap.getHeight() - size) / 2,
									size,
									size
							);

					result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
					if (result == null) {
						result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					}

					final Canvas canvas = new Canvas(result);
					Paint paint = new Paint();

					BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					paint.setShader(shader);
					paint.setAntiAlias(true);

					float radius = size / 2.0f;
					canvas.drawCircle(radius, radius, radius, paint);
					if (borderPaint != null) {
						canvas.drawCircle(radius, radius, radius - (borderWidth / 2), borderPaint);
					}
				}
				break;
		}
		return result;
	}

	/**
	 * Adds nothing to the digest, so the cache key does not change with border width, color or
	 * type.
	 */
	@Override
	public final void updateDiskCacheKey(MessageDigest messageDigest) {
	}
}
