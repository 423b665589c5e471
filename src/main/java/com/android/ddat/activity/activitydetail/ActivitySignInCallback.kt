/*
 * Holds a required code with an optional message, activity id and price; toString prints all four.
 */
package com.android.ddat.activity.activitydetail

data class ActivitySignInCallback(
    val code: Int,
    val message: String? = null,
    val activityId: String? = null,
    val price: Int? = null
) {
    override fun toString(): String {
        return "ActivitySignInCallback(code=$code, message=$message, activityId=$activityId, price=$price)"
    }
}
