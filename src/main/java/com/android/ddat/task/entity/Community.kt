/*
 * Immutable name and id pair, where both are nullable and default to null.
 */
package com.android.ddat.task.entity

data class Community(
    val name: String? = null,
    val id: String? = null
)
