/*
 * Reader contract shared by the buffer-backed and stream-backed readers.
 */
package com.bumptech.glide.integration.webp;

import java.io.IOException;

public interface d_2 {
    int c() throws IOException;

    int a() throws IOException;

    long skip(long n) throws IOException;
}
