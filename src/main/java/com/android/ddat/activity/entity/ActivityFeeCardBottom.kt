/*
 * Sets a fee card bottom's horizontal margin, which defaults to 16 passed through getDp.
 */
package com.android.ddat.activity.entity

import com.tornerex.library.utils.getDp

data class ActivityFeeCardBottom(
    val marginHor: Int = getDp(16)
)
