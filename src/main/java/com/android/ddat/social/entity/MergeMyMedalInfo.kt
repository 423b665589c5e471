/*
 * Bundles a nullable user medal detail response and medal category list.
 */
package com.android.ddat.social.entity

import com.android.ddat.social.response.UserMedalDetailResponse

data class MergeMyMedalInfo(
    var  userDetailResponse:UserMedalDetailResponse? = null,
    var  medalList:List<MedalCategoryEntity>?=null
)
