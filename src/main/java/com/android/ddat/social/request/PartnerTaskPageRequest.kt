/*
 * Paged request whose type defaults to null, so omitting it means pageSize and pageNo must be
 * passed by name.
 */
package com.android.ddat.social.request

data class PartnerTaskPageRequest(
    val timeMonth: String,
    val partnerId: String,
    val type: String? = null,
    val pageSize: Int,
    val pageNo: Int
)
