/*
 * Holds one process-wide log path that only intPath can set.
 */
package com.tornerex.common.utils.crash

/**
 * sys本地日志记录
 */
object SysLogBiz {
    /** sys本地日志记录的路径 */
    var path: String? = null
        private set

    @JvmStatic
    fun intPath(path: String?) {
        this.path = path
    }
}
