/*
 * One entrance tile: icon resource, label, a type constant from IEntrance, optional partner data
 * and width.
 */
package com.tornerex.brileren.ui.personal.me

import com.android.ddat.app.export.entity.AdPartnerUser

data class MeEntrance(
    val icon: Int,
    val name: String,
    val type: String,
    val adPartnerUser: AdPartnerUser? = null, // 只有PARTNER和CHALLENGE会使用到
    val width: Int? = null,
) : IEntrance
