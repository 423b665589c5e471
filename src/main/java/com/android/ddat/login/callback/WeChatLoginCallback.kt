/*
 * Wraps the single code string of a WeChat login result.
 */
package com.android.ddat.login.callback

data class WeChatLoginCallback(val code: String)
