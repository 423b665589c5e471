/*
 * Holds the text of one enrollment tip row, shown by EnrollTipViewBinder.
 */
package com.android.ddat.activity.enroll

data class EnrollTips(
    val text: String
)
