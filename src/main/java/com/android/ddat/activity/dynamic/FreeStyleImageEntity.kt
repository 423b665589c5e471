/*
 * Carries an image URL, optional size and source tag into ScaleImageEntity.
 */
package com.android.ddat.activity.dynamic

data class FreeStyleImageEntity(
    val url: String,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val source: String
) : ScaleImageEntity(
    url,
    imageWidth,
    imageHeight,
    source
)
