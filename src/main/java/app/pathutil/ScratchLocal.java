/*
 * ThreadLocal whose initial value for each thread depends on kind: 0 gives a PathMeasure, 1 and 2
 * each give a new Path, and any other kind gives a float[4].
 */
package app.pathutil;

import android.graphics.Path;
import android.graphics.PathMeasure;

public final class ScratchLocal extends ThreadLocal {
    public final int kind;

    public ScratchLocal(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * ThreadLocal calls this once per thread on the first get, so each thread keeps reusing the
     * same object afterwards.
     */
    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new PathMeasure();
            case 1:
                switch (this.kind) {
                    case 1:
                        return new Path();
                    default:
                        return new Path();
                }
            case 2:
                switch (this.kind) {
                    case 1:
                        return new Path();
                    default:
                        return new Path();
                }
            default:
                return new float[4];
        }
    }
}
