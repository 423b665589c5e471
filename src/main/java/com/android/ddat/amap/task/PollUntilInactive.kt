package com.android.ddat.amap.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun pollUntilInactive(scope: CoroutineScope, task: suspend () -> Unit,intervalMillis:Long) {

    // Stops only when the scope is cancelled; a task exception is printed and polling goes on.
    while (scope.isActive) {

        val start = System.currentTimeMillis()

        try {
            task()
        } catch (e: Exception) {
            println("轮询任务异常: ${e.message}")
        }


        // Wait only for the rest of the interval not already spent on the task
        val elapsedTime = System.currentTimeMillis() - start
        // E.g. interval 5000, task 1200: waits 3800; an overrunning task restarts at once.
        val delayTime = intervalMillis - elapsedTime
        if (delayTime > 0) {
            delay(delayTime)
        }

    }
}
