package com.tornerex.common.base.model

/**
 * 接口请求体与返回实体的公共标记
 */
interface BaseEntity
