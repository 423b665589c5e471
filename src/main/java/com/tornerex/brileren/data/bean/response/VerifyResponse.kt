/*
 * Parses a verify reply, where commenting is enabled only when comment equals exactly "YES".
 */
package com.tornerex.brileren.data.bean.response

data class VerifyResponse(
    val comment: String? = null // 是否评论 YES
) {
    fun isCommentEnable(): Boolean {
        return comment == "YES"
    }
}
