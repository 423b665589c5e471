/*
 * Immutable value holding a friend request's optional message, its type and a user id.
 */
package com.android.ddat.chat.request

data class FriendRequest(
    val message: String? = null,
    val type: String,
    val userId: String
) {
    override fun toString(): String {
        return "FriendRequest(message=${message}, type=${type}, userId=${userId})"
    }
}
