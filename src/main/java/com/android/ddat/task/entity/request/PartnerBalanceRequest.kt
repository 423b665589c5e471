/*
 * Sends a single partner id, which is all a balance request needs.
 */
package com.android.ddat.task.entity.request

data class PartnerBalanceRequest(val partnerId: String)
