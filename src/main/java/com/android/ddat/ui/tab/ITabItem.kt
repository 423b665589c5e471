package com.android.ddat.ui.tab

/**
 * TabLayout 自定义 tab 的选中/未选中样式
 */
interface ITabItem {
    fun onSelected()

    fun onUnSelect()

    fun setTabTitle(title: String)
}
