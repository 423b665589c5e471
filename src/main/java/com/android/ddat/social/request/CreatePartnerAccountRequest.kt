/*
 * Immutable request body holding a partner name, identity-card image URLs, holder details and a
 * code.
 */
package com.android.ddat.social.request

/**
 * Every field is a non-null String, so callers must supply each value; nothing here validates
 * dates or numbers.
 */
data class CreatePartnerAccountRequest(
    val name: String,
    val idCardFront: String,               //身份证正面网络url
    val idCardBack: String,             //身份证反面网络url
    val fullName: String,                //用户名姓名
    val idCardNumber: String,            //用户名身份证号
    val idCardStartDay: String,            //用户名身份证起始日期
    val idCardEndDay: String,            //用户名身份证截止日期
    val code: String           //优惠码(可选，不填写传空字符串)
)
