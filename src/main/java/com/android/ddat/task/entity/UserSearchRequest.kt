/*
 * Carries only the keyword for a user search.
 */
package com.android.ddat.task.entity

data class UserSearchRequest(
    val searchKeyword: String
)
