/*
 * Carries the same month, partner and optional type fields as the paged request, but has no
 * pageSize or pageNo.
 */
package com.android.ddat.social.request

data class PartnerTaskRequest(val timeMonth: String, val partnerId: String, val type: String? = null)
