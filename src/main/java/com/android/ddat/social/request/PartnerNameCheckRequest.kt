/*
 * Single-field request body carrying a partner name to check.
 */
package com.android.ddat.social.request

data class PartnerNameCheckRequest(
    val name: String,         //伙伴名称
)
