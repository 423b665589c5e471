/*
 * Wraps XLog for app logging: d and both e overloads always write to XLog, while a process-wide
 * switch, off by default, decides whether stack traces are also printed. setSwitch toggles it.
 */
package com.tornerex.library.utils.log

import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog

/**
 * 日志工具
 * d、e 总是写入 XLog，switch 打开时才打印堆栈
 * */
object CLog
{
    private var switch = false

    // Runs result only while switch is on; every stack-trace print in this object goes through
    // here.
    private fun checkLog(result: () -> Unit)
    {
        if (switch)
        {
            result.invoke()
        }
    }

    fun setSwitch(switch: Boolean)
    {
        this.switch = switch
    }

    @JvmStatic
    fun d(tag: String, msg: String)
    {
        // The tag and message are joined as "tag:msg", e.g. "Net" and "ok" become "Net:ok".
        val apiLog: String = tag + ":" + msg
        // XLog throws IllegalStateException until DTLog.initLog has run, so it must run before any
        // d or e call.
        XLog.log(LogLevel.DEBUG, apiLog)
    }


    @JvmStatic
    fun e(tag: String, throwable: Throwable)
    {
        // A null message is written as the text "null" rather than failing; the tag is not
        // written.
        val apiLog: String = throwable.message.toString()
        XLog.log(LogLevel.ERROR, apiLog)
        checkLog {
            throwable.printStackTrace()
        }
    }

    fun trace()
    {
        checkLog {
            val stackElements = Thread.currentThread().stackTrace
            for (stackElement in stackElements)
            {
                val ss = stackElement.toString()
            }
        }
    }

    fun trace(tag: String)
    {
        checkLog {
            // The new Throwable's stack trace starts at this call, so printing it shows the
            // caller's path, labelled with tag.
            Throwable(tag).printStackTrace()
        }
    }

    fun e(tag: String, exception: Exception) {
        val apiLog: String = exception.message.toString()
        XLog.log(LogLevel.ERROR, apiLog)
        checkLog {
            exception.printStackTrace()
        }
    }
}
