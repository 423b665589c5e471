/*
 * Converts byte arrays to lowercase hex strings and back, pads strings with zeros to a multiple of
 * a length, and splits byte arrays into fixed-size pieces. toHex uses fillZero to give each hex
 * string an even length. toByteArray pads odd-length input the same way. No state is kept between
 * calls.
 */
package com.android.ddat.device.command.utils

object ToByteArrayUtil {
    /**
     * bytes转换为hex字符串
     * @param src   字节数组
     */
    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder()
        // Null or empty input gives null, not an empty string.
        if (src == null || src.isEmpty()) {
            return null
        }
        for (i in src.indices) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff"
            // rather than "ffffffff". Single digits such as "a" get a leading 0 to keep two
            // characters per byte.
            val v = src[i].toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }


    /**
     * 在头部或尾部补零，直到长度为指定长度的整数倍
     *
     * @param src       要操作的字符串
     * @param targetLen 指定的长度
     * @param head      true时在头部补零，否则在尾部补零
     */
    fun fillZero(src: String?, targetLen: Int, head: Boolean): String? {
        if (src == null) return null
        val sb = StringBuilder(src)
        // An empty src passes at once and comes back unchanged. For example, "abc" with targetLen
        // 2 becomes "0abc" when head is true and "abc0" when it is false.
        while (sb.length % targetLen != 0) {
            if (head) {
                sb.insert(0, "0")
            } else {
                sb.append("0")
            }
        }
        return sb.toString()
    }


    fun splitIntoChunks(bytes: ByteArray, chunkSize: Int): List<ByteArray> {
        val chunks = mutableListOf<ByteArray>()
        var start = 0
        while (start < bytes.size) {
            // The last chunk holds the remainder, so 10 bytes with chunkSize 4 give pieces of 4, 4
            // and 2 bytes.
            val end = minOf(chunkSize, bytes.size - start) + start
            val chunk = bytes.sliceArray(start until end)
            chunks.add(chunk)
            start = end
        }
        return chunks
    }

    /**
     * 字符串转byte数组
     */
    fun toByteArray(hexStr: String, separator: String): ByteArray {
        var hexString = hexStr
        // The separator is used as a regex pattern, not as literal text.
        hexString = hexString.replace(separator.toRegex(), "")
        // For example, "abc" becomes "0abc" and decodes to 0x0A, 0xBC. Each pair is parsed in base
        // 16 and narrowed, so "ff" gives -1.
        if (hexString.length % 2 != 0) hexString = "0$hexString"
        val byteArr = ByteArray(hexString.length / 2)
        for (i in byteArr.indices) {
            val hex = hexString.substring(i * 2, i * 2 + 2)
            byteArr[i] = hex.toInt(16).toByte()
        }
        return byteArr

    }


    /**
     * 将int转换为hex 高位补0
     */
    fun toHex(num: Int): String? {
        val hexString = Integer.toHexString(num)
        // Examples: 10 gives "0a", 256 gives "0100", and -1 gives "ffffffff".
        return fillZero(hexString, 2, true)
    }


    /**
     * 将long转换为hex 高位补0
     */
    fun toHex(num: Long): String? {
        val hexString = java.lang.Long.toHexString(num)
        return fillZero(hexString, 2, true)
    }


}
