package com.tornerex.library.utils.log

import android.content.Context
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.PatternFlattener
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator

object DTLog
{

    // Calling this twice only warns, and the second call replaces XLog's logger with new printers.
    fun initLog(context: Context) {
        val config = LogConfiguration.Builder()
            .logLevel(Int.MAX_VALUE)
            .tag("X-LOG")
            .enableThreadInfo()
            .disableStackTrace()
            .disableBorder()
            .build()

        val imageFormat = AndroidPrinter(true, 4000)

        // 文件日志目录
        val cacheDir = context.cacheDir.path + "/ddat/log"

        // 解析格式中的 {xxx} 参数: "d <format>" uses that format, "L" the level, "t" the thread and
        // "m" the message. PatternFlattener throws if no parameter is recognised.
        val pattern = "{d yyyy-MM-dd HH:mm:ss} {L}/{t}: {m}"
        val fileFormat = FilePrinter.Builder(cacheDir)
            .fileNameGenerator(DateFileNameGenerator())
            // 3145728 = 3 × 1024 × 1024, which is 3 MiB.
            .backupStrategy(FileSizeBackupStrategy2(3145728L, 0))
            .flattener(PatternFlattener(pattern))
            // 2592000000 = 30 × 24 × 3600 × 1000, which is thirty days when counted in milliseconds.
            .cleanStrategy(FileLastModifiedCleanStrategy(2592000000L))
            .build()

        // Every message goes to both printers, in this order.
        XLog.init(config, imageFormat, fileFormat)
    }
}
