/*
 * Judges a phone number valid purely by having exactly 11 characters; its contents are never
 * checked.
 */
package com.android.ddat.login.utils

object VerifyUtils {
    fun isPhoneNumberRight(phoneNumber: String): Boolean {
        return phoneNumber.length == 11
    }
}
