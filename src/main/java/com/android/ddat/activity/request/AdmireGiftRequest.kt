/*
 * Holds a gift id plus the object type and id; all three are required.
 */
package com.android.ddat.activity.request

data class AdmireGiftRequest(
    val objectType: String,
    val giftId: String,
    val objectId: String
)
