/*
 * Static helpers over Android's Base64; decode throws IllegalArgumentException when the input is
 * malformed.
 */
package com.tornerex.common.utils.encoder;

import android.util.Base64;

/**
 * Base64 编解码：编码结果不换行，解码时忽略换行
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
