package hashing

import java.security.MessageDigest

/**
 * 字符串的MD5摘要（32位小写十六进制），用作缓存的key
 */
fun String.hashToString(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
