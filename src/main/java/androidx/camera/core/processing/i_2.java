/*
 * Runs one of five surface processing callbacks later, with an owner in b and its argument in c.
 * The kind decides which routine is called.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

public final class i_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public i_2(Object first, Object second, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 are matched exactly. Every other value falls through to
        // SurfaceProcessorWithExecutor.a with a SurfaceOutput, so any kind outside 0 to 4 also
        // runs that call.
        switch (this.a) {
            case 0:
                SurfaceOutputImpl.b((SurfaceOutputImpl) this.b, (AtomicReference) this.c);
                return;
            case 1:
                DefaultSurfaceProcessor.f((DefaultSurfaceProcessor) this.b, (SurfaceOutput) this.c);
                return;
            case 2:
                DefaultSurfaceProcessor.b((DefaultSurfaceProcessor) this.b, (SurfaceRequest) this.c);
                return;
            case 3:
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) this.b, (SurfaceRequest) this.c);
                return;
            default:
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) this.b, (SurfaceOutput) this.c);
                return;
        }
    }
}
