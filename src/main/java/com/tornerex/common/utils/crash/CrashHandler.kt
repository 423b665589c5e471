/*
 * Installs itself as the process-wide uncaught-exception handler and writes each crash's stack
 * trace to a timestamped file under path. It then hands the crash to the handler installed before
 * it. The companion keeps one instance, so a path passed to later getInstance calls is ignored.
 */
package com.tornerex.common.utils.crash

import android.content.Context
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃日志：未捕获的异常写入 path 下的日志文件，再交给系统默认的处理
 */
class CrashHandler private constructor(private val path: String?) : Thread.UncaughtExceptionHandler {

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Returning here stops a repeated init from recording itself as the previous handler,
        // which would recurse on a crash.
        if (current === this) return
        defaultHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        path?.let { saveCrashLog(File(it), throwable) }
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun saveCrashLog(dir: File, throwable: Throwable) {
        // Logging errors are swallowed so the previous handler still runs.
        runCatching {
            dir.mkdirs()
            val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Date())
            PrintWriter(File(dir, "crash-$time.log")).use { throwable.printStackTrace(it) }
        }
    }

    companion object {
        private var instance: CrashHandler? = null

        @JvmStatic
        @Synchronized
        fun getInstance(path: String?): CrashHandler = instance ?: CrashHandler(path).also { instance = it }
    }
}
