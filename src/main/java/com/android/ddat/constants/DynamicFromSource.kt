/*
 * String tags naming where a dynamic was opened from. The values mix lowercase words with
 * uppercase identifiers, so comparisons must match case exactly.
 */
package com.android.ddat.constants

interface DynamicFromSource {
    companion object {
        const val FROM_CLUB = "club"
        const val FROM_USER = "user"
        const val FROM_SEARCH = "search" //搜索
        const val FROM_ACTIVITY = "activity" //活动
        const val FROM_DYNAMIC_DETAIL = "DETAIL" //动态详情
        const val FROM_HOME = "FROM_HOME" //首页动态
        const val FROM_MINE = "FROM_MINE" //我的动态
    }
}
