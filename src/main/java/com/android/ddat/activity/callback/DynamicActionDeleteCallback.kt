/*
 * Immutable value carrying only the dynamicId string, compared by value equality.
 */
package com.android.ddat.activity.callback

public data class DynamicActionDeleteCallback(
    val dynamicId: String
) {
}
