/*
 * Immutable request value carrying one non-null code string, with equality and copy generated by
 * the data class.
 */
package com.android.ddat.social.request

data class BindInviteCodeRequest(val code: String)
