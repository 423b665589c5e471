package com.tornerex.common.data.model

import com.tornerex.common.base.model.BaseEntity

/**
 * id提交内容
 */
data class IdRequest(val id:String) : BaseEntity
