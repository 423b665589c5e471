/*
 * Holds an operation result code with an optional title and message, where code 0 means success;
 * the shared constants cover common outcomes.
 */
package com.tornerex.common.data.callback

data class NormalResult(
    val code: Int,
    val title: String? = null,
    val msg: String? = null,
    ) {
    val isSuccess: Boolean
        get() = code == 0

    companion object {
        val SUCCESS = NormalResult(0, "操作成功")
        val ERROR = NormalResult(-1, "操作失败")
        val NO_NETWORK = NormalResult(-2, "网络异常，请检查网络连接")
        val TIMEOUT = NormalResult(-3, "请求超时，请稍后再试")
    }
}
