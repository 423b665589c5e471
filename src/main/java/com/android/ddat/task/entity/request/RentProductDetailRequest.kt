/*
 * Wraps one qr string in an immutable data class, equal by that field.
 */
package com.android.ddat.task.entity.request

data class RentProductDetailRequest(
    val qr: String
)
