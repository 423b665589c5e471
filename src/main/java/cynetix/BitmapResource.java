/*
 * Wraps a decoded image as a resource in one of two shapes chosen by constructor. One is a Bitmap
 * kept together with the BitmapPool it returns to. The other is a BitmapDrawable view over another
 * resource, with the Resources used to build it. Each Resource and Initializable method switches
 * on kind: the drawable form forwards size, initialization and recycling to the wrapped resource,
 * while the bitmap form measures, prepares and pools its own Bitmap.
 */
package cynetix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import imageutil.BitmapSizes;
import pool.BitmapPool;
import resource.Initializable;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapResource implements Resource, Initializable {
    // 0 holds a Bitmap and its pool, 1 a BitmapDrawable over another resource
    public final int kind;
    public final Object value;
    public final Object wrapped;

    public BitmapResource(final Resources resources, final Resource resource) {
        this.kind = 1;
        com.bumptech.glide.d_2.e(resources, "Argument must not be null");
        this.value = resources;
        com.bumptech.glide.d_2.e(resource, "Argument must not be null");
        this.wrapped = resource;
    }

    public BitmapResource(final BitmapPool bitmapPool, final Bitmap bitmap) {
        this.kind = 0;
        com.bumptech.glide.d_2.e(bitmap, "Bitmap must not be null");
        this.value = bitmap;
        com.bumptech.glide.d_2.e(bitmapPool, "BitmapPool must not be null");
        this.wrapped = bitmapPool;
    }

    /**
     * Lets callers pass a possibly null bitmap: null yields a null result instead of a wrapper.
     */
    public static BitmapResource obtain(final BitmapPool bitmapPool, final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapResource(bitmapPool, bitmap);
    }

    @Override
    public final Class getResourceClass() {
        switch (this.kind) {
            default: {
                return BitmapDrawable.class;
            }
            case 0: {
                return Bitmap.class;
            }
        }
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            default: {
                // A new BitmapDrawable is built on every call, over whatever the wrapped resource
                // returns then; that must be a Bitmap or the cast fails.
                return new BitmapDrawable((Resources)this.value, (Bitmap)((Resource)this.wrapped).get());
            }
            case 0: {
                return (Bitmap)this.value;
            }
        }
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            default: {
                // The reported size is the wrapped resource's; the drawable wrapper adds nothing
                // to it.
                return ((Resource)this.wrapped).getSize();
            }

            case 0: {
                return BitmapSizes.byteSize((Bitmap)this.value);
            }
        }

    }

    @Override
    public final void initialize() {
        switch (this.kind) {
            // prepareToDraw lets Android build its drawing caches for the bitmap before it is
            // first drawn.
            case 0:
                ((Bitmap) this.value).prepareToDraw();
                return;
            default:
                final Resource resource = (Resource) this.wrapped;
                // Initialization is forwarded only when the wrapped resource supports it;
                // otherwise nothing happens.
                if (resource instanceof Initializable) {
                    ((Initializable) resource).initialize();
                }
                return;
        }
    }

    @Override
    public final void recycle() {
        switch (this.kind) {
            default: {
                ((Resource) this.wrapped).recycle();
                return;
            }

            // The bitmap returns to its pool for reuse, so it must not be drawn or read after
            // recycle.
            case 0: {
                ((BitmapPool) this.wrapped).put((Bitmap) this.value);
                return;
            }
        }
    }
}
