/*
 * Holds the form state for creating a partner account: ID card images as local paths or URLs, the
 * holder's name, ID number and validity dates, the partner name and a flag for whether it can be
 * used. Every field is mutable with a default, so an empty instance can be filled in step by step.
 */
package com.android.ddat.social.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreatePartnerAccountInfo(
    /**
     * 法人本地头像路径
     */
    var idCardAvatarLocalPath: String? = null,
    /**
     * 法人身份证正面地址
     */
    var idCardFrontUrl: String? = null,
    /**
     * 法人本地国徽照片地址
     */
    var idCardCountryLocalPath: String? = null,
    /**
     * 法人身份证反面地址
     */
    var idCardBackUrl: String? = null,
    /**
     * 法人姓名
     */
    var fullName: String? = null,
    /**
     * 法人身份证号码
     */
    var idCardNumber: String? = null,
    /**
     * 身份证起始日期
     */
    var idCardStartDate: String? = null,
    /**
     * 身份证结束日期
     */
    var idCardEndDate: String? = null,
    /**
     * 合伙人账号名称
     */
    var partnerName: String? = null,
    /**
     * 合伙人账号名称是否可用
     */
    var partnerNameCanUse: Boolean = true
) : Parcelable
