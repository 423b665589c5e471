/*
 * Pairs a display title with a type code; the companion defines three codes.
 */
package com.tornerex.brileren.ui.founds.carlife.entity

data class MyClubTitle(
    val title: String,
    val type: Int
) {
    companion object {
        const val TYPE_CREATE = 1// 创建的车友会
        const val TYPE_MANAGE = 2// 管理的车友会
        const val TYPE_JOIN = 3// 加入的车友会
    }
}
