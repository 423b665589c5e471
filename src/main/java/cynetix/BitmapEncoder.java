/*
 * Writes the Bitmap held by a Resource to a file as an encoded image, with format and quality
 * taken from the Options passed to encode. When no format is set, the bitmap's alpha channel picks
 * PNG or JPEG. The file stream is buffered through the shared ArrayPool when one was given. The
 * result reports whether compressing and closing finished without an IOException.
 */
package cynetix;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.data.BufferedOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import com.bumptech.glide.load.Options;
import imageload.Option;
import imageload.ResourceEncoder;
import imageutil.BitmapSizes;
import imageutil.ElapsedTime;
import pool.ArrayPool;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapEncoder implements ResourceEncoder {
    /**
     * Read in encode and passed straight to Bitmap.compress as the quality argument.
     */
    public static final Option COMPRESSION_QUALITY = Option.withDefault(90, "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionQuality");

    /**
     * Created with a null value, so encode falls back to the alpha-based choice unless a caller
     * sets a Bitmap.CompressFormat.
     */
    public static final Option COMPRESSION_FORMAT =
            new Option("com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat", (Object)null, Option.DEFAULT_UPDATER);

    /**
     * May be null; encode then writes straight to the FileOutputStream without a pooled buffer.
     */
    public final ArrayPool arrayPool;

    public BitmapEncoder(final ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(final Options decodeOptions) {
        // TRANSFORMED asks Glide to cache the resource after transformation rather than the
        // original source data.
        return EncodeStrategy.TRANSFORMED;
    }

    @Override
    public boolean encode(final Object data, final File file, final Options options) {
        final Bitmap bitmap = (Bitmap)((Resource)data).get();
        final Option formatOption = COMPRESSION_FORMAT;
        Bitmap.CompressFormat compressFormat;
        // A format set in the options is used as given; without one, a translucent bitmap becomes
        // PNG and an opaque one JPEG.
        if ((compressFormat = (Bitmap.CompressFormat) options.get(formatOption)) == null) {

            if (bitmap.hasAlpha()) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }
        }
        bitmap.getWidth();
        bitmap.getHeight();
        final int resolution = ElapsedTime.RESOLUTION;
        // Start time for the verbose logging block below, taken before compression begins.
        final long logTime = SystemClock.elapsedRealtimeNanos();
        final int intValue = (Integer) options.get(COMPRESSION_QUALITY);
        OutputStream stream = null;
        boolean success;
        try {
            stream = new FileOutputStream(file);
            if (this.arrayPool != null) {
                stream = new BufferedOutputStream(stream, this.arrayPool);
            }
            bitmap.compress(compressFormat, intValue, stream);
            stream.close();
            // Success is set only after both compress and close have returned.
            success = true;
        } catch (final IOException ex) {
            Log.isLoggable("BitmapEncoder", 3);
            success = false;
        } finally {
            // Runs on the failure path as well, so the file handle is released even when compress
            // or close threw.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {}
            }
        }
        if (Log.isLoggable("BitmapEncoder", 2)) {
            Objects.toString(compressFormat);
            BitmapSizes.byteSize(bitmap);
            ElapsedTime.millisSince(logTime);
            Objects.toString(options.get(formatOption));
            bitmap.hasAlpha();
        }
        // Returns false only when an IOException was caught while writing or closing.
        return success;
    }
}
