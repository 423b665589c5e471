/*
 * Holds only an image URL for a square image item.
 */
package com.android.ddat.activity.dynamic

data class SquareImageEntity(val url: String)
