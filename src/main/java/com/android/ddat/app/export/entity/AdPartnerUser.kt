package com.android.ddat.app.export.entity

/**
 * Every field is nullable and defaults to null, so an instance can be built with any subset of
 * fields, or none.
 */
data class AdPartnerUser(
    val partnerId : String? = null,
    val partnerName : String? = null,
    val type : String? = null,
    val userId : String? = null,
    val twoRatio : String? = null,
    val userRatio : String? = null,
    val leaseTwoRatio : String? = null,
    val leaseUserRatio : String? = null,
)
