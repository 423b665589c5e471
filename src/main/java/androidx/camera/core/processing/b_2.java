/*
 * Supplies the body of a CallbackToFutureAdapter future for three camera processing owners. The
 * kind chooses the routine, which receives the completer that the future is resolved through.
 */
package androidx.camera.core.processing;

import android.util.Size;

import androidx.camera.core.ImageProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class b_2 implements CallbackToFutureAdapter.Resolver {
    public final int a;
    public final Object c;
    public final Object b;

    public b_2(Object first, Object second, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.a) {
            case 0:
                return DefaultSurfaceProcessor.g((DefaultSurfaceProcessor) this.b, (ShaderProvider) this.c, completer);
            case 1:
                // Kind 1 expects the processor in the first slot and the Request in the second, so
                // this call passes them in the reverse of the constructor order.
                return InternalImageProcessor.b((ImageProcessor.Request) this.c, (InternalImageProcessor) this.b, completer);
            default:
                return SettableSurface.d((SettableSurface) this.b, (Size) this.c, completer);
        }
    }
}
