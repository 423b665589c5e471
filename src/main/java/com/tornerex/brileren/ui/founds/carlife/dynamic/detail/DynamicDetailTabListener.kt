/*
 * Forwards tab selection changes to each tab's custom view, which must implement ITabItem.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.android.ddat.ui.tab.ITabItem
import com.google.android.material.tabs.TabLayout

class DynamicDetailTabListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The unchecked cast throws if a tab has no custom view or its view is not an ITabItem.
        val tabItem: ITabItem = tab.customView as ITabItem
        tabItem.onSelected()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val tabItem: ITabItem = tab.customView as ITabItem
        tabItem.onUnSelect()
    }

    /**
     * Reselecting a tab does nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
