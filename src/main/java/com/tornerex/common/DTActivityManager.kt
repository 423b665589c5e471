/*
 * Keeps an ordered list of live activities, fed by lifecycle callbacks: an activity is added on
 * create, moved to the end on resume and removed on destroy. The last entry is the current
 * activity. The home page is found by comparing classes with the one the routed main-page service
 * reports. The single instance sees nothing until it is registered for activity lifecycle
 * callbacks.
 */
package com.tornerex.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.didi.drouter.api.DRouter

/**
 * Activity 栈管理，在 Application 里 registerActivityLifecycleCallbacks 后记录所有存活的 Activity
 */
class DTActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<Activity>()

    /** 栈顶（最近创建或回到前台）的 Activity，没有时为 null */
    val currentActivity: Activity?
        get() = activities.lastOrNull()

    /** 首页 Activity，不在栈里时为 null */
    val mainActivityMayNull: Activity?
        get() {
            val homePage = DRouter.build(IMainPageManager::class.java).getService()?.getHomePageActivity()
            // Also null when the service or its home class is missing, since no activity class
            // equals null.
            return activities.firstOrNull { it.javaClass == homePage }
        }

    fun isActivityExist(clazz: Class<out Activity>): Boolean = activities.any { it.javaClass == clazz }

    fun finishAll() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    /**
     * Activities not already in the list are not added here.
     */
    override fun onActivityResumed(activity: Activity) {
        // The resumed activity becomes the top of the stack.
        if (activities.remove(activity)) activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @JvmField
        val instance = DTActivityManager()

        fun getInstance(): DTActivityManager = instance
    }
}
