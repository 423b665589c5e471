/*
 * Holds the user id from a search, which defaults to null when absent.
 */
package com.android.ddat.task.entity

data class UserSearchResponse(
    val userId: String? = null
)
