/*
 * Immutable value holding an ad task id, an order id and two status fields.
 */
package com.android.ddat.task.enroll.entity

data class EnrollStatusCallback(
    val adTaskId: String,
    val orderId: String,
    val status: Int,
    val userAdStatus: String
)
