/*
 * Computes a 16-bit CRC over a byte array, feeding each byte most significant bit first; an empty
 * array returns 0.
 */
package com.android.ddat.device

object CRC16Util {

    private const val POLY = 0x1021

    /**
     * CRC16
     * 余式表达式：x**16+x**12+x**5+1
     * 初始值：0x0000
     * 无异或值
     * 不翻转数据
     * 不翻转CRC结果
     *
     * @param data 数据
     * @return 校验结果
     */
    fun crcCheck(data: ByteArray): Int {
        var crc = 0x0000

        for (b in data) {
            var i = 0x80
            while (i != 0) {
                val bit = crc and 0x8000 != 0
                crc = crc shl 1
                if (bit) crc = crc xor POLY
                // The two XORs cancel when the shifted-out bit and data bit are both set, so POLY
                // takes effect only when they differ.
                if (b.toInt() and i != 0) crc = crc xor POLY
                i = i shr 1
            }
            crc = crc and 0xffff
        }
        return crc

    }

}
