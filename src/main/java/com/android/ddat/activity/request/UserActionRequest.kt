/*
 * Holds three required strings, action, objectId and type, compared by value.
 */
package com.android.ddat.activity.request

data class UserActionRequest(val action: String,val objectId: String,val type: String,)
