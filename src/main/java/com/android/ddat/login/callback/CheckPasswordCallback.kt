/*
 * Carries a password check outcome: a pass flag, a message and an index.
 */
package com.android.ddat.login.callback

data class CheckPasswordCallback(val right: Boolean, val message: String, val index: Int)
