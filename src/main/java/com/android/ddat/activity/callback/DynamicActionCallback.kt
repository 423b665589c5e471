/*
 * Immutable value pairing a dynamicId string with an isEveryoneSee integer.
 */
package com.android.ddat.activity.callback

public data class DynamicActionCallback(
    val dynamicId: String,
    val isEveryoneSee: Int
) {
}
