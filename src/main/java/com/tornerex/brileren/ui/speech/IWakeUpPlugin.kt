/*
 * Declares a wake-word detector that can be initialized, started, stopped and released, and that
 * reports each detected wake-up to a registered IWakeUpListener.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context

interface IWakeUpPlugin {

    interface IWakeUpListener {
        fun onWakeUp()
    }

    fun init(context: Context)

    fun release()

    fun setWakeUpListener(listener: IWakeUpListener)

    fun removeWakeUpListener(listener: IWakeUpListener)

    fun startWakeUpListener()

    fun stopWakeUpListener()

}
