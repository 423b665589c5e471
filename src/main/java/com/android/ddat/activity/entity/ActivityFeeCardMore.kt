/*
 * Describes a collapsible fee card section by title and type, and it starts collapsed because
 * isExpand defaults to false.
 */
package com.android.ddat.activity.entity

data class ActivityFeeCardMore(
    val title: String, val type: String, var isExpand: Boolean = false
) {
    /**
     * The type field is a plain String, so nothing limits it to these keys.
     */
    companion object {
        const val TYPE_NO_NOT_ENOUGH_LIST = "noNotEnoughList"//未补齐
        const val TYPE_HAS_NOT_ENOUGH_LIST = "hasNotEnoughList"//已补齐
        const val TYPE_NO_SURPLUS_LIST = "noSurplusList"//未补出
        const val TYPE_HAS_SURPLUS_LIST = "hasSurplusList"//已补出
        const val TYPE_PAY_LIST = "payList"
    }
}
