/*
 * Performs the same recursive FFT walk as FftTask on DoubleLargeArray data with long indices, or,
 * in any mode other than 0 and 1, copies values from work into data. The first constructor always
 * sets mode 2 and so builds a copy task. The second constructor takes the mode explicitly, with
 * its parameters in a different order.
 */
package app.math.fft;

import pl.edu.icm.jlargearrays.DoubleLargeArray;

/**
 * <p> A {@link Runnable } that runs the recursive FFT steps on one part of a
 * large array, or copies a range of values between two large arrays.</p>.
 */
public final class LargeFftTask implements Runnable {
    public final int mode;
    public final long blockSize;
    public final long offset;
    public final long length;
    public final long twiddleOffset;
    public final DoubleLargeArray data;
    public final DoubleLargeArray work;

    public LargeFftTask(long offset, long length, long blockSize, long twiddleOffset, final DoubleLargeArray data, final DoubleLargeArray work) {
        mode = 2;
        this.offset = offset;
        this.length = length;
        this.data = data;
        this.blockSize = blockSize;
        this.work = work;
        this.twiddleOffset = twiddleOffset;
    }

    public LargeFftTask(long offset, long length, long blockSize, final DoubleLargeArray data, final DoubleLargeArray work, long twiddleOffset, int mode) {
        this.mode = mode;
        this.offset = offset;
        this.length = length;
        this.data = data;
        this.blockSize = blockSize;
        this.work = work;
        this.twiddleOffset = twiddleOffset;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                // The loop bound is length itself, not offset + length. With offset 10, length 20,
                // blockSize 100 and twiddleOffset 5, it copies work[15..24] into data[110..119].
                for (long i = offset; i <  length; i++) {
                    double valu = work.getDouble(twiddleOffset + i);
                    data.setDouble(i + blockSize, valu);
                }
                break;
            case 0:
                long blockEnd = offset + length;

                long largeBlockSize = blockSize;
                // Shrinks the block by quarters as FftTask mode 0 does. module1Large gets the
                // shrunk size, the tail start, and twiddleOffset reduced by one eighth of the
                // block before shrinking.
                while (largeBlockSize > 512L) {
                    long tmp = largeBlockSize >> 2L;
                    FftKernels.module1Large(tmp, blockEnd - tmp, twiddleOffset - (largeBlockSize >> 3L), data, work);
                    largeBlockSize = tmp;
                }
                FftKernels.leafLarge(largeBlockSize, 1L, blockEnd - largeBlockSize, twiddleOffset, data, work);
                long n4 = offset - largeBlockSize;
                // Leaf starts step back from blockEnd - largeBlockSize toward offset, one
                // largeBlockSize per pass, while captureLen stays positive.
                long captureLen = length - largeBlockSize;
                long iter = 0L;
                while (captureLen > 0L) {
                    iter++;
                    long forwardShift = FftKernels.treeLarge(largeBlockSize, captureLen, iter, offset, twiddleOffset, data, work);
                    FftKernels.leafLarge(largeBlockSize, forwardShift, n4 + captureLen, twiddleOffset, data, work);
                    captureLen -= largeBlockSize;
                }
                break;
            case 1:
                blockEnd = offset + length;
                largeBlockSize = blockSize;
                // n grows by 4 per shrink and module2Large gets twiddleOffset minus the shrunk
                // size; blockSize 2048 ends at 512 with n 4, so iter starts at 2 and treeLarge
                // first sees 3.
                long n = 1L;
                while (largeBlockSize > 512L) {
                    long tmp = largeBlockSize >> 2L;
                    n <<= 2L;
                    FftKernels.module2Large(tmp, blockEnd - tmp, twiddleOffset - tmp, data, work);
                    largeBlockSize = tmp;
                }
                FftKernels.leafLarge(largeBlockSize, 0L, blockEnd - largeBlockSize, twiddleOffset, data, work);

                n4 = offset - largeBlockSize;
                captureLen = length - largeBlockSize;
                iter = n >> 1L;
                while (captureLen > 0L) {
                    iter++;
                    long forwardShift = FftKernels.treeLarge(largeBlockSize, captureLen, iter, offset, twiddleOffset, data, work);
                    FftKernels.leafLarge(largeBlockSize, forwardShift, n4 + captureLen, twiddleOffset, data, work);
                    captureLen -= largeBlockSize;
                }
                break;
        }
    }
}
