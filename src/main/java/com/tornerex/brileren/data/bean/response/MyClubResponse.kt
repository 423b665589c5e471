/*
 * Holds ClubResponse lists split into admin, creator and user; each list defaults to empty when
 * omitted.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.app.export.entity.ClubResponse
import com.tornerex.common.base.model.BaseEntity

data class MyClubResponse(
    val admin: List<ClubResponse> = listOf(),
    val creator: List<ClubResponse> = listOf(),
    val user: List<ClubResponse> = listOf()
): BaseEntity
