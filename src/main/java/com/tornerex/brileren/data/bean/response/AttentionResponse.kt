/*
 * One user entry; only isAttention is mutable and defaults to 2, while the other fields default to
 * empty text.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class AttentionResponse(
    val avatar: String="",
    val briefIntroduction: String="",
    val fansNum: String="",
    val nickname: String="",
    val userId: String="",
    var isAttention: Int=2
):BaseEntity
