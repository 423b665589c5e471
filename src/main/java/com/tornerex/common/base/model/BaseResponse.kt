/*
 * Server envelope whose result string handleResponse decrypts only when success is true.
 */
package com.tornerex.common.base.model

data class BaseResponse(
    var code: Int,
    var message: String,
    var result: String? = null,
    var success: Boolean,
    var timestamp: Long
): BaseEntity
