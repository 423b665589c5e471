package com.tornerex.common.data.model

import com.tornerex.common.base.model.BaseEntity

//不需要参数的请求提交内容
class EmptyRequest :BaseEntity
