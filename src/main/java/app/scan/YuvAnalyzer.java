package app.scan;

import androidx.camera.core.ImageProxy;

import app.camera.ImageAnalyzer;

import com.google.zxing.Result;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * YUV 分析器。
 * <p>
 * 内含 帧转换 yuvToNv21 和 帧解码 decodeFrame 能力。
 */
public abstract class YuvAnalyzer implements ImageAnalyzer {

    public final ConcurrentLinkedQueue runnableQueue = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Copies a three-plane image into nv21, which must hold at least width*height*3/2 bytes. For
     * example, 640x480 needs 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
     */
    public static void yuvToNv21(ImageProxy image, byte[] nv21) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        // Kept to clamp the row seeks below, so the last row cannot move past the buffer end.
        int ySize = yBuffer.remaining();

        int position = 0;
        // Add the full y buffer to the array. If rowStride > 1, some padding may be skipped.
        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(nv21, position, image.getWidth());
            // Skips the row padding by moving to the next row start, at most to the end of the Y
            // buffer.
            position += image.getWidth();
            ((Buffer) yBuffer).position(Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        // Interleave the u and v frames, filling up the rest of the buffer. Use two line buffers to
        // perform faster bulk gets from the byte buffers.
        byte[] vLineBuffer = new byte[vRowStride];
        byte[] uLineBuffer = new byte[uRowStride];
        // Integer halving drops the last chroma row and column when the height or width is odd.
        for (int row = 0; row < chromaHeight; row++) {
            // The final row may be shorter than the stride, so only the remaining bytes are read.
            vBuffer.get(vLineBuffer, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uLineBuffer, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vLineBufferPosition = 0;
            int uLineBufferPosition = 0;
            for (int col = 0; col < chromaWidth; col++) {
                // NV21 stores V before U in each pair. Pixel strides skip bytes when a plane is
                // already interleaved.
                nv21[position++] = vLineBuffer[vLineBufferPosition];
                nv21[position++] = uLineBuffer[uLineBufferPosition];
                vLineBufferPosition += vPixelStride;
                uLineBufferPosition += uPixelStride;
            }
        }
    }

    public abstract Result decodeFrame(int width, int height, byte[] nv21Data);
}
