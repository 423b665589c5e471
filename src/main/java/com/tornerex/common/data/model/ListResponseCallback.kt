/*
 * Has the same shape and emptiness rule as ListCallback, so it is empty only when a refresh brings
 * no items.
 */
package com.tornerex.common.data.model

data class ListResponseCallback<T>(
    val refresh: Boolean,
    val end: Boolean = false,
    val list: List<T>,
) {
    fun isEmpty(): Boolean {
        return refresh && list.isEmpty()
    }
}
