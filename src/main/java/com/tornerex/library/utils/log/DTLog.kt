package com.tornerex.library.utils.log

import android.content.Context
import backup.SizeCleanStrategy
import com.bumptech.glide.d_2
import config.ActivityClickListener
import app.util2.DispatchHolder
import file.FileLogConfig
import file.FileLogPrinter
import locator.ServiceLocator
import app.media.MediaHolder
import pattern.DateFormatter
import pattern.ImagePickCallback
import pattern.LevelFiller
import pattern.ParameterFiller
import pattern.TextFiller
import platform.LoggerHolder
import app.gif.view.GifLogPrinter
import app.gif.view.LogPrinter
import provider.DialogActionListener
import strategy.LimitValue
import strategy.ViewClickListener
import app.upload.UploadWorker
import java.util.ArrayList
import java.util.regex.Matcher

object DTLog
{

    // Calling this twice only warns, and the second call replaces d_2.b with new printers.
    fun initLog(context: Context) {
        val formatter = DialogActionListener(28)
        val threadFormatter = DialogActionListener(27)
        val stackTraceFormatter = DialogActionListener(21)

        // 复制一份默认配置，结果未使用
        val defaultConfiguration = LoggerHolder.instance.loggerFormatter()
        HashMap(defaultConfiguration)

        val builder = ActivityClickListener()
        builder.logLevel = Int.MAX_VALUE
        builder.tag = "X-LOG"
        builder.threadInfoEnabled = true
        builder.stackTraceEnabled = false
        builder.stackTraceOrigin = null
        builder.stackTraceDepth = 0
        builder.borderEnabled = false
        builder.levelFormatter = formatter
        builder.threadFormatter = threadFormatter
        builder.stackFormatter = stackTraceFormatter
        builder.interceptors = null

        val imageFormat = GifLogPrinter(0)
        imageFormat.autoSplit = true
        imageFormat.maxChunkSize = 4000

        // 文件日志目录
        val cacheDir = context.cacheDir.path + "/ddat/log"

        val fileFormat = FileLogConfig(cacheDir)

        fileFormat.fileNameStrategy =
            UploadWorker()

        val backupStrategy = ViewClickListener()
        // 3145728 = 3 × 1024 × 1024, which is 3 MiB.
        backupStrategy.maxSize = 3145728L
        backupStrategy.maxBackupIndex = 0
        fileFormat.cleanupStrategy =
            backupStrategy

        val pattern = "{d yyyy-MM-dd HH:mm:ss} {L}/{t}: {m}"
        val patternFormatter = ImagePickCallback()
        patternFormatter.pattern = pattern

        // 解析格式中的 {xxx} 参数
        val parameters = ArrayList<String>(4)
        // Each match's group(1) is wrapped back as "{…}" to form the placeholder the filler
        // replaces.
        val matcher: Matcher = ImagePickCallback.PARAMETER_PATTERN.matcher(pattern)
        while (matcher.find()) {
            parameters.add(matcher.group(1))
        }
        val fillers = ArrayList<ParameterFiller>(parameters.size)
        for (parameter in parameters) {
            val placeholder = "{" + parameter + "}"
            val trimmed = parameter.trim()
            val filler: ParameterFiller? = when {
                // "d <format>" uses that format, a bare "d" adds milliseconds, "l" and "L" differ
                // only in their flag, and unrecognised names are dropped.
                trimmed.startsWith("d ") && trimmed.length > 2 -> DateFormatter(placeholder, trimmed.substring(2))
                trimmed == "d" -> DateFormatter(placeholder, "yyyy-MM-dd HH:mm:ss.SSS")
                trimmed == "l" -> LevelFiller(placeholder, false)
                trimmed == "L" -> LevelFiller(placeholder, true)
                trimmed == "t" -> TextFiller(placeholder, 1)
                trimmed == "m" -> TextFiller(placeholder, 0)
                else -> null
            }
            if (filler != null) {
                fillers.add(filler)
            }
        }
        patternFormatter.parameterFillers = fillers
        // This is checked after the assignment, so a throw leaves the formatter holding an empty
        // list.
        if (fillers.size == 0) {
            throw IllegalArgumentException("No recognizable parameter found in the pattern " + pattern)
        }

        fileFormat.formatter =
            patternFormatter

        val expiration = LimitValue()
        // 2592000000 = 30 × 24 × 3600 × 1000, which is thirty days when counted in milliseconds.
        expiration.value = 2592000000L
        fileFormat.expiration =
            expiration

        if (fileFormat.fileNameStrategy == null)
            fileFormat.fileNameStrategy =
                UploadWorker(0)

        if (fileFormat.cleanupStrategy == null) {
            val sizeLimit = LimitValue()
            sizeLimit.value = 1048576L
            fileFormat.cleanupStrategy =
                SizeCleanStrategy(sizeLimit)
        }

        if (fileFormat.holder == null)
            fileFormat.holder = MediaHolder(9)

        // Every message goes to both printers, in this order.
        val newPrinters = arrayOf<LogPrinter>(imageFormat, FileLogPrinter(fileFormat))
        if (d_2.c_3)
            // This only warns and does not stop the reinitialisation below.
            LoggerHolder.instance.warn("XLog is already initialized, do not initialize again")
        d_2.c_3 = true
        d_2.b = DispatchHolder(
            builder,
            ServiceLocator(newPrinters, 15),
            23
        )
    }
}
