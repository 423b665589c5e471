/*
 * Groups a qr string, product id and device number as one value.
 */
package com.android.ddat.task.entity.request

data class CreateRentOrderRequest(val qr: String,
                                  val productId: String,
                                  val deviceNumber: String)
