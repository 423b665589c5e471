/*
 * Holds one month's score detail rows with the load type that fetched them, and formats the month
 * for display.
 */
package com.tornerex.brileren.ui.personal.entity

data class SocialDiamondListCallback(
    val month: String,//当前月份，格式：2022-02
    val loadType: Int,//当前加载类型
    val list: List<ScoreDetailEntity>,//数据列表
    val monthMoreThanOne: Boolean//月份是否多于一个
) {

    companion object {
        const val LOAD_TYPE_REFRESH = 0
        const val LOAD_TYPE_LOAD_PREV = 1
        const val LOAD_TYPE_LOAD_NEXT = 2
    }
    fun formatMMonth():String {
        return this.month.split("-").lastOrNull()?:""
    }
    /**
     * For "2022-02" this yields "2022年02月".
     */
    fun formatYearAndMonth() =
        month.replace("-","年") + "月"
}
