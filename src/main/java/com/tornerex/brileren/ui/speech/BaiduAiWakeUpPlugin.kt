/*
 * Detects a wake word through a Baidu speech EventManager created for the "wp" module and reports
 * each detection to one stored IWakeUpListener. init creates the manager and registers the event
 * listener. startWakeUpListener sends "wp.start" with the JSON built by config().
 * stopWakeUpListener sends "wp.stop" and unregisters the listener. init must run first, because
 * wakeEventManager is lateinit and every other method uses it without a check.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import org.json.JSONObject

class BaiduAiWakeUpPlugin : IWakeUpPlugin {

    companion object {
        private const val WAKEUP_DATA = "wp.data"
        private const val WAKEUP_EXIT = "wp.exit"
        private const val TAG = "BaiduAiWakeUpPlugin"
    }

    private lateinit var wakeEventManager: EventManager

    /**
     * Holds at most one listener; while it is null, wake-ups are parsed but not reported.
     */
    private var mIWakeUpListener: IWakeUpPlugin.IWakeUpListener? = null

    private val wakeEventListener = EventListener { name, params, _, _, _ ->
        try {
            when (name) {
                WAKEUP_DATA -> {
                    // Null params become an empty JSON object, so optInt returns its default of -1
                    // and no wake-up is reported.
                    val json = params ?: "{}"
                    val wakeUpData = JSONObject(json)
                    // Only errorCode 0 counts as a wake. For example, {"errorCode":0} calls
                    // onWakeUp, while a missing key or any other code is ignored.
                    if (wakeUpData.optInt("errorCode", -1) == 0) {
                        mIWakeUpListener?.onWakeUp()
                    }
                }

                WAKEUP_EXIT -> {

                }
            }
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * Builds the wp.start parameters as a JSON string; kws-file points the engine at a keyword
     * file in the app assets.
     */
    private fun config() = JSONObject(
        mapOf(
            "appid" to "YOUR_BAIDU_APP_ID",
            "key" to "YOUR_BAIDU_API_KEY",
            "secret" to "YOUR_BAIDU_SECRET_KEY",
            "kws-file" to "assets://WakeUp.bin"
        )
    ).toString()


    override fun init(context: Context) {
        wakeEventManager = EventManagerFactory.create(context, "wp")
        wakeEventManager.registerListener(wakeEventListener)
    }

    override fun release() {
        wakeEventManager.unregisterListener(wakeEventListener)
    }

    override fun removeWakeUpListener(listener: IWakeUpPlugin.IWakeUpListener) {
        mIWakeUpListener = null
    }

    override fun setWakeUpListener(listener: IWakeUpPlugin.IWakeUpListener) {
        mIWakeUpListener = listener
    }

    override fun startWakeUpListener() {
        val map = config()
        wakeEventManager.registerListener(wakeEventListener)
        wakeEventManager.send("wp.start", map, null, 0, 0)
    }

    override fun stopWakeUpListener() {
        wakeEventManager.send("wp.stop", null, null, 0, 0)
        wakeEventManager.unregisterListener(wakeEventListener)
    }


}
