/*
 * Path and canvas helpers. trimPath cuts a Path in place down to a fractional window that may wrap
 * past the path's end, reusing per-thread scratch objects from the ScratchLocal fields rather than
 * allocating on each call. getMatrixScale reuses a per-thread float array in the same way.
 */
package app.pathutil;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.airbnb.lottie.AsyncUpdates;

import java.io.Closeable;

public abstract class PathUtils {
    /**
     * Each thread gets its own instance from these, so concurrent callers don't share scratch
     * state; kinds 0 to 3 give a PathMeasure, a Path, a Path and a float[4].
     */
    public static final ScratchLocal measureLocal = new ScratchLocal(0);
    public static final ScratchLocal pathLocal = new ScratchLocal(1);
    public static final ScratchLocal segmentLocal = new ScratchLocal(2);
    public static final ScratchLocal matrixPointsLocal = new ScratchLocal(3);
    public static final float sqrtHalf = (float) (Math.sqrt(2.0) / 2.0);

    public static void trimPath(Path path, float startFraction, float endFraction, float offsetFraction) {
        AsyncUpdates updates = com.airbnb.lottie.c.a;

        PathMeasure pathMeasure = (PathMeasure) measureLocal.get();
        Path trimmedPath = (Path) pathLocal.get();
        Path segmentPath = (Path) segmentLocal.get();

        pathMeasure.setPath(path, false);
        float totalLength = pathMeasure.getLength();

        // The path is left untouched when the window is start 1 and end 0, when the path is
        // shorter than 1 unit, or when the window spans within 1% of the whole length.
        if (startFraction == 1.0f && endFraction == 0.0f) {
            return;
        }
        if (totalLength < 1.0f || Math.abs((endFraction - startFraction) - 1.0f) < 0.01d) {
            return;
        }

        float startPx = startFraction * totalLength;
        float endPx = endFraction * totalLength;
        float startTrim = Math.min(startPx, endPx);
        float endTrim = Math.max(startPx, endPx);
        float offsetPx = offsetFraction * totalLength;
        // Worked case with length 100, start 0.2, end 0.5 and offset 0.7: the window becomes 90 to
        // 120, getSegment covers 90 to 100, and the overflow branch below appends 0 to 20.
        float trimStart = startTrim + offsetPx;
        float trimEnd = endTrim + offsetPx;

        if (trimStart >= totalLength && trimEnd >= totalLength) {
            trimStart = ObjectResetter.floorMod(trimStart, totalLength);
            trimEnd = ObjectResetter.floorMod(trimEnd, totalLength);
        }
        if (trimStart < 0.0f) {
            trimStart = ObjectResetter.floorMod(trimStart, totalLength);
        }
        if (trimEnd < 0.0f) {
            trimEnd = ObjectResetter.floorMod(trimEnd, totalLength);
        }

        if (trimStart == trimEnd) {
            path.reset();
            return;
        }
        // A start that lies after the end becomes negative; for example, 90 to 10 turns into -10
        // to 10, and the second branch below appends 90 to 100.
        if (trimStart >= trimEnd) {
            trimStart -= totalLength;
        }

        trimmedPath.reset();
        pathMeasure.getSegment(trimStart, trimEnd, trimmedPath, true);

        if (trimEnd > totalLength) {
            segmentPath.reset();
            pathMeasure.getSegment(0.0f, trimEnd % totalLength, segmentPath, true);
            trimmedPath.addPath(segmentPath);
        } else if (trimStart < 0.0f) {
            segmentPath.reset();
            pathMeasure.getSegment(trimStart + totalLength, totalLength, segmentPath, true);
            trimmedPath.addPath(segmentPath);
        }

        path.set(trimmedPath);
    }

    /**
     * Does nothing for null, swallows checked exceptions from close and rethrows unchecked ones.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    public static float getDisplayDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Maps the origin and a unit-length diagonal vector through the matrix and returns the
     * distance between them, so translation cancels out; scale(2, 2) gives 2.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] points = (float[]) matrixPointsLocal.get();
        points[0] = 0.0f;
        points[1] = 0.0f;
        points[2] = sqrtHalf;
        points[3] = sqrtHalf;

        matrix.mapPoints(points);
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    /**
     * The save count from saveLayer is not returned, so callers balance it with canvas.restore().
     */
    public static void saveLayer(Canvas canvas, Paint paint, RectF bounds) {
        AsyncUpdates updates = com.airbnb.lottie.c.a;
        canvas.saveLayer(bounds, paint);
    }
}
