/*
 * Declares the callbacks a task queue sends to its observers: sign-up success, showing and hiding
 * loading, and each task's play completion or add failure.
 */
package com.android.ddat.taskexport

import com.android.ddat.taskexport.entity.AdTaskGifPlayEntity

interface ITaskQueueListener {

    fun onSignUpSuccess(taskId: String)

    fun initDeviceServiceObserver()

    fun showLoading()

    fun hideLoading()

    fun onTaskPlayComplete(adTaskGifPlayEntity: AdTaskGifPlayEntity)

    fun onTaskAddFail(errorMsg: String)
}
