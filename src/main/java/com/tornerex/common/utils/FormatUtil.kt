/*
 * Checks phone, email and password text with fully anchored patterns; null or empty input is
 * always false.
 */
package com.tornerex.common.utils

/**
 * 输入格式校验
 */
object FormatUtil {

    /** 大陆手机号：1 开头的 11 位数字，第二位 3-9 */
    fun isMobileNO(mobile: String?): Boolean =
        !mobile.isNullOrEmpty() && Regex("^1[3-9]\\d{9}$").matches(mobile)

    fun isEmail(email: String?): Boolean =
        !email.isNullOrEmpty() && Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(email)

    /** 只含字母或数字 */
    fun isPassword(password: String?): Boolean =
        !password.isNullOrEmpty() && Regex("^[A-Za-z0-9]+$").matches(password)
}
