/*
 * Request payload holding only a community id, which defaults to empty.
 */
package com.android.ddat.activity.request

data class CommunityRatioRequest(val id: String = "")
