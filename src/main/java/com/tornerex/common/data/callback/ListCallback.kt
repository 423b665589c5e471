/*
 * Pairs a page of items with flags; it counts as empty only when a refresh brings none.
 */
package com.tornerex.common.data.callback

data class ListCallback<T>(
    val refresh: Boolean,
    val end: Boolean = false,
    val list: List<T>,
) {
    fun isEmpty(): Boolean {
        return refresh && list.isEmpty()
    }
}
