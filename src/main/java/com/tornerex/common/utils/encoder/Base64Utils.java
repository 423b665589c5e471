package com.tornerex.common.utils.encoder;

import android.util.Base64;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
