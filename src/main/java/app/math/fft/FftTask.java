/*
 * Runs one part of a recursive FFT on data and passes work to every FftKernels call. run quarters
 * the block size while it exceeds 512, calling a module kernel on the range's tail each time. It
 * then runs leaf on the last block and steps back one block at a time, feeding tree's result to
 * leaf as its shift. Mode 0 and the other modes differ in module kernel, starting shift and
 * starting iter.
 */
package app.math.fft;

/**
 * <p> A {@link Runnable} that runs the recursive FFT steps on one part of an array.</p>
 */
public final class FftTask implements Runnable {

    public final int mode;
    public final int blockSize;
    public final int offset;
    public final int length;
    public final int twiddleOffset;
    public final double[] data;
    public final double[] work;
   
    /**
     * Parameters arrive as offset, length, blockSize, twiddleOffset, mode, data, work, which is
     * not the field order.
     */
    public FftTask(int offset, int length, int blockSize, int twiddleOffset, int mode, final double[] data, final double[] work) {
        this.mode = mode;
        this.offset = offset;
        this.length = length;
        this.blockSize = blockSize;
        this.data = data;
        this.work = work;
        this.twiddleOffset = twiddleOffset;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int blockEnd = offset + length;

                int largeBlockSize = blockSize;
                // With blockSize 4096 this runs twice, at tail starts blockEnd - 1024 and then
                // blockEnd - 256, leaving 256; a blockSize of 512 or less skips it.
                while (largeBlockSize > 512) {
                    int tmp = largeBlockSize >> 2;
                    FftKernels.module1(data, tmp, blockEnd - tmp, work, twiddleOffset - (largeBlockSize >> 3));
                    largeBlockSize = tmp;
                }
                FftKernels.leaf(data, work, largeBlockSize, 1, blockEnd - largeBlockSize, twiddleOffset);
                int n4 = offset - largeBlockSize;
                int captureLen = length - largeBlockSize;
                int iter = 0;
                // For length 4096 and a final block of 256, leaf starts run offset + 3584, offset
                // + 3328 and so on down to offset, over 15 passes.
                while (captureLen > 0) {
                    iter++;
                    int forwardShift = FftKernels.tree(largeBlockSize, captureLen, iter, offset, twiddleOffset, data, work);
                    FftKernels.leaf(data, work, largeBlockSize, forwardShift, n4 + captureLen, twiddleOffset);
                    captureLen -= largeBlockSize;
                }
                break;
            default:
                blockEnd = offset + length;
                largeBlockSize = blockSize;
                int n = 1;
                while (largeBlockSize > 512) {
                    int tmp = largeBlockSize >> 2;
                    n <<= 2;
                    FftKernels.module2(data, tmp, blockEnd - tmp, work, twiddleOffset - tmp);
                    largeBlockSize = tmp;
                }
                FftKernels.leaf(data, work, largeBlockSize, 0, blockEnd - largeBlockSize, twiddleOffset);
                n4 = offset - largeBlockSize;
                captureLen = length - largeBlockSize;
                // iter starts at half of n, which gains a factor of 4 per shrink; blockSize 4096
                // gives n 16, so tree first sees 9, where mode 0 first passes 1.
                iter = n >> 1;
                while (captureLen > 0) {
                    iter++;
                    int forwardShift = FftKernels.tree(largeBlockSize, captureLen, iter, offset, twiddleOffset, data, work);
                    FftKernels.leaf(data, work, largeBlockSize, forwardShift, n4 + captureLen, twiddleOffset);
                    captureLen -= largeBlockSize;
                }
                break;
        }
    }
}
