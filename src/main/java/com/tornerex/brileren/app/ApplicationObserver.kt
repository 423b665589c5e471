/*
 * Logs each process-wide lifecycle event it receives; the application registers it on the process
 * lifecycle in onCreate. Only onPause does more: it posts "onPause" on the "app_life_cycle" event
 * bus channel, so other code can react when the app goes to the background.
 */
package com.tornerex.brileren.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.tornerex.library.utils.log.CLog
import com.jeremyliao.liveeventbus.LiveEventBus

class ApplicationObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        CLog.d("ApplicationObserver", "onCreate")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        CLog.d("ApplicationObserver", "onDestroy")
    }

    override fun onPause(owner: LifecycleOwner) {
        CLog.d("ApplicationObserver", "onPause")
        //应用切换到后台
        LiveEventBus.get<String>("app_life_cycle").post("onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        CLog.d("ApplicationObserver", "onResume")
        //应用切换到前台

    }

    override fun onStart(owner: LifecycleOwner) {
        CLog.d("ApplicationObserver", "onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        CLog.d("ApplicationObserver", "onStop")
    }
}
