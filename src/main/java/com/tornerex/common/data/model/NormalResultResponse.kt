/*
 * Wraps a response status code, an optional message and an optional typed payload; code 0 counts
 * as success, and the factory methods build success or error instances.
 */
package com.tornerex.common.data.model

data class NormalResultResponse<T>(
    val code: Int,           // 响应状态码
    val msg: String? = null, // 响应消息
    val data: T? = null      // 实际数据，可空
) {
    fun isSuccess(): Boolean {
        return code == 0
    }

    companion object {
        fun <T> success(data: T? = null): NormalResultResponse<T> {
            return NormalResultResponse(code = 0, msg = "成功", data = data)
        }

        fun <T> error(code: Int? = -1, msg: String? = null, data: T? = null): NormalResultResponse<T> {
            // A null code falls back to -1.
            return NormalResultResponse(code = code ?: -1, msg = msg, data = data)
        }
    }
}
