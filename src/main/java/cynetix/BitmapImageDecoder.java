/*
 * Decodes image data into a BitmapResource in one of two ways, fixed by the constructor used. The
 * no-argument constructor decodes an ImageDecoder.Source with a SizedHeaderListener built from the
 * requested size and options, and gives its results a fresh DefaultBitmapPool. The pool
 * constructor wraps the next frame of a FrameDecoder in the caller's pool instead.
 */
package cynetix;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;

import bitmappool.DefaultBitmapPool;
import frames.FrameDecoder;
import imagedecode.SizedHeaderListener;
import com.bumptech.glide.load.Options;
import imageload.ResourceDecoder;
import pool.BitmapPool;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapImageDecoder implements ResourceDecoder {
    // 0 decodes an ImageDecoder.Source, 1 takes the frame of a FrameDecoder
    public final int kind;
    public final BitmapPool bitmapPool;

    public BitmapImageDecoder() {
        this.kind = 0;
        this.bitmapPool = new DefaultBitmapPool();
    }

    public BitmapImageDecoder(final BitmapPool bitmapPool) {
        this.kind = 1;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final boolean handles(final Object data, final Options decodeOptions) {
        // Both branches return true, so neither kind rejects data here; decode relies on its cast
        // matching the kind.
        switch (this.kind) {
            default: {
                return true;
            }
            case 0: {
                androidx.media.a_2.u(data);
                return true;
            }
        }
    }

    @Override
    public final Resource decode(final Object data, final int width, final int height, final Options decodeOptions) throws IOException {
        switch (this.kind) {
            default: {
                // When nextFrame returns null, obtain turns that into a null result rather than a
                // resource.
                return BitmapResource.obtain(this.bitmapPool, ((FrameDecoder)data).nextFrame());
            }

            case 0: {
                return decodeSource((ImageDecoder.Source)data, width, height, decodeOptions);
            }
        }
    }

    public final BitmapResource decodeSource(final ImageDecoder.Source source, final int width, final int height, final Options decodeOptions) throws IOException {
        final SizedHeaderListener headerListener = new SizedHeaderListener(width, height, decodeOptions);
        // ImageDecoder calls the listener once the header is read and before pixels are decoded.
        final Bitmap decodeBitmap = ImageDecoder.decodeBitmap(source, headerListener);
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            decodeBitmap.getWidth();
            decodeBitmap.getHeight();
        }
        // The bitmap goes back to this decoder's pool when the resource is recycled.
        return new BitmapResource(this.bitmapPool, decodeBitmap);
    }
}
