/*
 * Shows short or long toasts for the IToast service. init must run first, because it stores the
 * Application and builds the main-looper Handler that the lateinit fields need. Each show call
 * runs on the main thread, posting there when needed. It cancels the toast kept in mToast and
 * shows a new one, so only the latest stays up. Text is resolved through the main activity when
 * there is one, else through the application.
 */
package com.android.ddat.toast

import android.app.Application
import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import com.tornerex.common.R
import com.didi.drouter.annotation.Service

@Service(cache = 2, function = [IToast::class])
class ToastManager : IToast {
    private var mToast: Toast? = null
    private lateinit var application: Application
    private lateinit var mMainHandler: Handler

    /**
     * 将固定的登录提示替换为本地化字符串
     */
    private fun compatibleMsg(msg: String): String {
        // Only this exact text is swapped; any other message passes through unchanged.
        return if ("请先登录".equals(msg)) {
            getContext().getString(R.string.please_log_in_first)
        } else {
            msg
        }
    }

    private fun getContext(): Context {
        return DTActivityManager.instance.mainActivityMayNull ?: application
    }

    private fun showToastInMainThread(callback: () -> Unit) {
        val isMainThread = Thread.currentThread() == application.mainLooper.thread
        // Calls from other threads are posted, so the toast appears after this method returns.
        if (!isMainThread) {
            // 放在主线程显示Toast
            mMainHandler.post { callback.invoke() }
        } else {
            callback.invoke()
        }
    }

    private fun toast(msg: String?) {
        // Null or empty text shows nothing, though the caller has already cancelled the previous
        // toast.
        if (msg.isNullOrEmpty()) return
        mToast = Toast.makeText(getContext(), compatibleMsg(msg), Toast.LENGTH_SHORT)
        mToast?.show()
    }

    private fun toastLong(msg: String?) {
        if (msg.isNullOrEmpty()) return
        mToast = Toast.makeText(getContext(), compatibleMsg(msg), Toast.LENGTH_LONG)
        mToast?.show()
    }

    override fun init(context: Application) {
        application = context
        mMainHandler = Handler(application.mainLooper)
    }

    override fun showToast(msg: String) {
        showToastInMainThread {
            mToast?.cancel()
            toast(msg)
        }
    }

    override fun showToastLong(msg: String) {
        showToastInMainThread {
            mToast?.cancel()
            toastLong(msg)
        }
    }

    override fun showToast(stringRes: Int) {
        showToastInMainThread {
            mToast?.cancel()
            toast(getContext().getString(stringRes))
        }
    }

    override fun showToastLong(stringRes: Int) {
        showToastInMainThread {
            mToast?.cancel()
            toastLong(getContext().getString(stringRes))
        }
    }

    /**
     * Formats the resource with msg as its single argument, then shows it as a short toast.
     */
    override fun showToast(stringRes: Int, msg: String) {
        showToastInMainThread {
            mToast?.cancel()
            toast(getContext().getString(stringRes, msg))
        }
    }
}
