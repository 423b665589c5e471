/*
 * Carries one tab's title and two Int icon values, and hands them to the tab layout through the
 * CustomTabEntity getters.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity
import com.flyco.tablayout.listener.CustomTabEntity

data class HomePageCommentTabBean(
    var title: String,
    var selectedIcon: Int,
    var unSelectedIcon:Int
) : BaseEntity, CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    /**
     * The fields are mutable, so each getter returns whatever value was last assigned.
     */
    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
