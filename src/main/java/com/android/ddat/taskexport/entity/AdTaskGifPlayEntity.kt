/*
 * Holds a device number, ad task id, mutable during value and timestamp.
 */
package com.android.ddat.taskexport.entity

data class AdTaskGifPlayEntity(
    val deviceNumber: String,
    val adTaskId: String,
    var during: Long,
    val addTimeStamp: Long
)
