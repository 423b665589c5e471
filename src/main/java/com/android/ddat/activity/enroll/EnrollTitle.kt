/*
 * Holds the text of one enrollment title row, shown by EnrollTitleViewBinder.
 */
package com.android.ddat.activity.enroll

data class EnrollTitle(
    val text: String
)
