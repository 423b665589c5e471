/*
 * Reads image header data from a ByteBuffer in big-endian order, advancing the buffer's position
 * with each read. It supports single bytes, two-byte values, skipping, bulk copies and shorts read
 * at a fixed index. The field a sets how a() behaves: 0 tolerates the end of data, and any other
 * value throws there. rewindAndGet moves the position back to zero so the same buffer can be read
 * again.
 */
package com.bumptech.glide.integration.webp;

import cynetix.ScrollTouchListener;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class c
        implements d_2, ScrollTouchListener, DataRewinder {

    // Variant selector: 0 reads leniently, other values read strictly.
    public final int a;
    /**
     * Shared cursor for every relative read, so each call starts where the previous one stopped.
     */
    public final ByteBuffer b;

    /**
     * Leaves the buffer's existing byte order unchanged and selects the strict mode 4.
     */
    public c(ByteBuffer byteBuffer) {
        this.a = 4;
        this.b = byteBuffer;
    }

    public c(byte[] bytes, int i) {
        this.a = 3;
        // Wraps the array without copying it and sets the limit to i, so reads stop after the
        // first i bytes.
        this.b = (ByteBuffer) ((Buffer) ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)).limit(i);
    }

    public c(ByteBuffer byteBuffer, int i) {
        this.a = i;
        if (i != 2) {
            this.b = byteBuffer;
            // Sets big-endian order on the caller's own buffer, so e() decodes the high byte
            // first.
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            return;
        }
        this.b = byteBuffer;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    @Override
    public final int a() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        switch (this.a) {
            case 0:
                // c() yields a sign-extended byte or -1, so masking keeps eight bits of each;
                // bytes 0x12 and 0x34 give 4660, and at the end both halves become 255, giving
                // 65535.
                return ((c() << 8) & 65280) | (c() & 255);
            default:
                return (d() << 8) | d();
        }
    }

    @Override
    public final int c() {
        ByteBuffer byteBuffer = this.b;
        int i = -1;
        if (byteBuffer.remaining() >= 1) {
            // get() returns a signed byte, so a stored 200 comes back as -56.
            i = byteBuffer.get();
        }
        return i;
    }

    @Override
    public final long skip(long n) {
        int i = this.a;
        ByteBuffer byteBuffer = this.b;
        switch (i) {
            case 0:
                // Clamps to what remains; with 10 bytes left, asking to skip 25 moves 10 and
                // returns 10.
                int min = (int) Math.min((long) byteBuffer.remaining(), n);
                ((Buffer) byteBuffer).position(byteBuffer.position() + min);
                return (long) min;
            default:
                int count = (int) Math.min((long) byteBuffer.remaining(), n);
                ((Buffer) byteBuffer).position(byteBuffer.position() + count);
                return (long) count;
        }
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final short d() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        ByteBuffer byteBuffer = this.b;
        if (byteBuffer.remaining() >= 1) {
            return (short) (byteBuffer.get() & 255);
        }
        throw new DefaultImageHeaderParser$Reader$EndOfFileException();
    }

    public final short e(int i) {
        ByteBuffer byteBuffer = this.b;
        // getShort(i) reads at absolute index i without moving the position; with position 0 and
        // limit 10, i = 8 reads bytes 8 and 9, while i = 9 returns -1.
        boolean hasTwoBytes = byteBuffer.remaining() - i >= 2;
        if (!hasTwoBytes) {
            return (short) -1;
        }
        return byteBuffer.getShort(i);
    }

    @Override
    public final int read(byte[] bytes, int i) {
        ByteBuffer byteBuffer = this.b;
        // Copies at most what remains, always into the start of bytes, and returns -1 when nothing
        // is copied, including when i is 0.
        i = Math.min(i, byteBuffer.remaining());
        if (i == 0) {
            return -1;
        }
        byteBuffer.get(bytes, 0, i);
        return i;
    }

    @Override
    public final Object rewindAndGet() {
        ((Buffer) this.b).position(0);
        return this.b;
    }
}
