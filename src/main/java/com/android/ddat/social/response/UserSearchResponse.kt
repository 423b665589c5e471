/*
 * Wraps one nullable userId, left null when absent, and names it in toString.
 */
package com.android.ddat.social.response

data class UserSearchResponse(val userId:String? = null){

    override fun toString(): String {
        return "UserSearchResponse(userId=$userId)"
    }
}
