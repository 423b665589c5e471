package com.android.ddat.activity.homepage.entity

/**
 * 作为社圈布局下的占位项，可记录 item 的高度
 */
data class ClubPlaceHolder(var itemHeight: Int? = null) {

}
