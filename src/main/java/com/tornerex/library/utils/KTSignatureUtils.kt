/*
 * Computes uppercase hex MD5 fingerprints of the signing certificates that the package manager
 * reports for the calling app's own package. doNormalSignCheck reads the package info and passes
 * each signature's bytes through getMD5. It gathers the results in a set.
 */
package com.tornerex.library.utils

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

class KTSignatureUtils {

    companion object {
        /**
         * 获取md5值
         */
        private fun getMD5(byteArray: ByteArray): String {
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                val digestBytes = messageDigest.digest(byteArray)
                // Each byte becomes two lowercase hex digits, with a negative Byte printed as its
                // unsigned value, so -1 gives "ff". A 16-byte digest gives 32 characters.
                return digestBytes.joinToString("") { "%02x".format(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when the digest throws, so callers get an empty string instead of an
            // exception.
            return ""
        }

        /**
         * 获取包的签名信息
         * @return Set 签名值MD5的set
         */
        fun doNormalSignCheck(context: Context): Set<String> {
            val set = HashSet<String>()
            val pm = context.packageManager
            // 得到包名
            val packageName = context.packageName
            //得到Flag
            val flags = PackageManager.GET_SIGNATURES
            try {
                // 得到签名
                val packageInfo = pm.getPackageInfo(packageName, flags)
                val signatures = packageInfo.signatures
                // A null signatures array yields an empty set, and identical fingerprints collapse
                // to one entry.
                for (signature in signatures.orEmpty()) {
                    val byteArray = signature.toByteArray()
                    val md5 = getMD5(byteArray).uppercase()
                    set.add(md5)
                }
                return set
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // A failed package lookup is reported as an empty set.
                return emptySet()
            }
        }
    }
}
