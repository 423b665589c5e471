/*
 * Wraps the user's medal list as one mutable list of MedalEntity.
 */
package com.android.ddat.social.response

import com.android.ddat.user.export.entity.MedalEntity

data class MedalListResponse(val userMedalList: MutableList<MedalEntity>)
