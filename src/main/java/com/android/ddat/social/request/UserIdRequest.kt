/*
 * Request value wrapping one required userId string, with copy and equals generated by the data
 * class.
 */
package com.android.ddat.social.request

data class UserIdRequest(val userId: String)
