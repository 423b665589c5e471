/*
 * Wraps one deferred image-capture step as a Runnable. It stores a selector and two payloads, and
 * run() casts the payloads to the types its case needs before calling a static helper on
 * ProcessingNode, TakePictureManager or TakePictureRequest.
 */
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

public final class c implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public c(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    /**
     * Fixes selector 4 and stores the manager in c and the request in b, the reverse of their
     * parameter order, which matches how case 4 reads them.
     */
    public c(TakePictureManager takePictureManager, ProcessingRequest processingRequest) {
        this.a = 4;
        this.c = takePictureManager;
        this.b = processingRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Selectors 0 to 6 are explicit. Any other value falls to TakePictureRequest.a, with c
        // cast to ImageCaptureException.
        switch (this.a) {
            case 0:
                ProcessingNode.e((ProcessingRequest) this.b, (ImageCaptureException) this.c);
                return;
            case 1:
                ProcessingNode.b((ProcessingRequest) this.b, (ImageProxy) this.c);
                return;
            case 2:
                ProcessingNode.c((ProcessingRequest) this.b, (ImageCapture.OutputFileResults) this.c);
                return;
            case 3:
                ProcessingNode.d((ProcessingNode) this.b, (ProcessingNode.InputPacket) this.c);
                return;
            case 4:
                TakePictureManager.a((TakePictureManager) this.c, (ProcessingRequest) this.b);
                return;
            case 5:
                TakePictureRequest.c((TakePictureRequest) this.b, (ImageProxy) this.c);
                return;
            case 6:
                TakePictureRequest.b((TakePictureRequest) this.b, (ImageCapture.OutputFileResults) this.c);
                return;
            default:
                TakePictureRequest.a((TakePictureRequest) this.b, (ImageCaptureException) this.c);
                return;
        }
    }
}
