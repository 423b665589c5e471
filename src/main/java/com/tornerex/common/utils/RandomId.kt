/*
 * Makes an id by MD5-hashing the current millis, a fixed salt and a random number from 0 to
 * 999999. The digest is printed as unsigned base 32, up to 26 chars, with leading zeros dropped.
 */
package com.tornerex.common.utils

import java.math.BigInteger
import java.security.MessageDigest

object RandomId {
    private const val SALT = "com.tornerex"

    fun randomId(): String {
        val raw =
            "${System.currentTimeMillis()}$SALT${(0..999999).random()}"
        val algorithm = MessageDigest.getInstance("MD5")
        algorithm.update(raw.toByteArray())
        return BigInteger(1, algorithm.digest()).toString(32)
    }
}
