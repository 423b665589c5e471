/*
 * Holds a required code and an optional message; toString prints both.
 */
package com.android.ddat.activity.activitydetail

data class ActivitySignUpCallback(
    val code: Int,
    val message: String? = null
) {
    override fun toString(): String {
        return "ActivitySignUpCallback(code=$code, message=$message)"
    }
}
