/*
 * Request value pairing a userId with a type, both required non-null strings compared by value.
 */
package com.android.ddat.social.request

data class MedalDetailRequest(val userId: String, val type: String)
