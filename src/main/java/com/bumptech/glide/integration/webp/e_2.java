/*
 * Reads image header data from an InputStream, consuming the stream as it goes. It offers the same
 * operations as the buffer-backed reader. The field a chooses lenient (0) or strict behaviour for
 * a(); the other operations behave the same in both modes. Nothing here rewinds, so bytes that
 * have been read or skipped cannot be read again.
 */
package com.bumptech.glide.integration.webp;

import cynetix.ScrollTouchListener;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;

import java.io.IOException;
import java.io.InputStream;

public final class e_2
        implements d_2, ScrollTouchListener {

    // Variant selector: 0 reads leniently, other values read strictly.
    public final int a;
    public final InputStream b;

    public e_2(InputStream inputStream, int i) {
        this.a = i;
        this.b = inputStream;
    }

    @Override
    public final int a() throws IOException {
        switch (this.a) {
            case 0:
                // At the end read() gives -1, so each masked half becomes 255 and the result is
                // 65535 rather than an exception.
                return ((this.b.read() << 8) & 65280) | (this.b.read() & 255);
            default:
                return (d() << 8) | d();
        }
    }

    @Override
    public final int c() throws IOException {
        return this.b.read();
    }

    @Override
    public final short d() throws IOException {
        // read() returns 0 to 255 or -1, so the cast keeps an unsigned byte value.
        int read = this.b.read();
        if (read != -1) {
            return (short) read;
        }
        throw new DefaultImageHeaderParser$Reader$EndOfFileException();
    }

    @Override
    public final int read(byte[] bytes, int i) throws IOException {
        // Loops because one InputStream.read may return fewer bytes than asked; asking for 10 from
        // a stream that gives 4 and then ends returns 4. It throws only when the stream ends
        // before any byte arrives, and i = 0 returns 0.
        int total = 0;
        int count = 0;
        while (true) {
            if (total >= i) {
                break;
            }
            count = this.b.read(bytes, total, i - total);
            if (count == -1) {
                break;
            }
            total += count;
        }
        if (total == 0 && count == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return total;
    }

    @Override
    public final long skip(long n) throws IOException {
        int i = this.a;
        InputStream inputStream = this.b;
        switch (i) {
            case 0: {
                if (n < 0) {
                    return 0;
                }
                long remaining = n;
                while (remaining > 0) {
                    // skip may return 0 before the end, so a single read() tells progress from the
                    // end of the stream; with n = 100, a skip of 60 followed by 0 falls back to
                    // reading one byte at a time.
                    long skipped = inputStream.skip(remaining);
                    if (skipped > 0) {
                        remaining -= skipped;
                    } else if (inputStream.read() != -1) {
                        remaining--;
                    } else {
                        break;
                    }
                }
                // Bytes actually passed over, fewer than n only when the stream ended.
                return n - remaining;
            }
            default: {
                if (n < 0) {
                    return 0;
                }
                long remaining = n;
                while (remaining > 0) {
                    long skipped = inputStream.skip(remaining);
                    if (skipped > 0) {
                        remaining -= skipped;
                    } else if (inputStream.read() != -1) {
                        remaining--;
                    } else {
                        break;
                    }
                }
                return n - remaining;
            }
        }
    }
}
