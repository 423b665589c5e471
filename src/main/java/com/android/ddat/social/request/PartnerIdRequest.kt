/*
 * Request value wrapping a single required partnerId string, so two instances are equal whenever
 * their ids match.
 */
package com.android.ddat.social.request

data class PartnerIdRequest(val partnerId: String)
