/*
 * Immutable request body holding identity-card images and holder details for opening a withdrawal
 * account.
 */
package com.android.ddat.social.request

/**
 * Same identity fields as the partner request, without name or code.
 */
data class CreateWithdrawAccountRequest(
    val idCardFront: String,               //身份证正面网络url
    val idCardBack: String,             //身份证反面网络url
    val fullName: String,                //用户名姓名
    val idCardNumber: String,            //用户名身份证号
    val idCardStartDay: String,            //用户名身份证起始日期
    val idCardEndDay: String,            //用户名身份证截止日期
)
