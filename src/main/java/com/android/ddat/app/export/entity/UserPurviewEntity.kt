package com.android.ddat.app.export.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 用户权益实体类(等级权益)
 *
 * @param purviewName 权益名称
 * @param icon 存储中的权益图标地址
 * @param defaultIcon 存储中的权益默认图标地址
 * @param acquire 权益说明
 */
@Parcelize
data class UserPurviewEntity(
    val purviewName: String? = null,
    val acquire: String? = null,
    val icon: String? = null,
    val defaultIcon: String? = null,
    val level: String? = null
) : Parcelable
