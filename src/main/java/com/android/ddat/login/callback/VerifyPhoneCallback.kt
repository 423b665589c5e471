/*
 * Carries a phone verification outcome as a success flag plus a message.
 */
package com.android.ddat.login.callback

data class VerifyPhoneCallback(val success: Boolean, val msg: String)
