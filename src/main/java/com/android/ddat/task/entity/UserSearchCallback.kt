/*
 * Pairs a search keyword with the user id it resolved to, if any.
 */
package com.android.ddat.task.entity

data class UserSearchCallback(
    val searchKeyword: String,
    val userId: String? = null
)
