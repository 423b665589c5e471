/*
 * Callback for a tap on a medal category title, with its position.
 */
package com.android.ddat.social.medal.mine

import com.android.ddat.social.entity.MedalCategoryEntity

interface IMedalCategoryTitleClickListener {

    fun onClickMedalCategoryTitle(medalCategory: MedalCategoryEntity, position: Int)
}
