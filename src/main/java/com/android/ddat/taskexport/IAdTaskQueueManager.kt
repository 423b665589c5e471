/*
 * Declares the contract for a queue of ad tasks. It covers enrolling a task with its gif and
 * tracking each queued entry by a hash string as the hardware receives it, fails to add it or
 * finishes playing it. It also covers switching automatic execution on, off or paused, and
 * notifying registered ITaskQueueListener instances.
 */
package com.android.ddat.taskexport

import com.android.ddat.taskexport.entity.AdTaskGifPlayEntity
import com.android.ddat.taskexport.entity.TaskEntity

interface IAdTaskQueueManager {

    /**
     * 初始化
     */
    fun init(prefixPath: String)

    /**
     * 是否自动执行任务
     */
    fun autoOrderState(): Boolean

    /**
     * 暂停自动执行任务
     */
    fun pauseAutoOrder()

    /**
     * 恢复自动执行任务
     */
    fun resumeAutoOrder()

    /**
     * 更新开启或关闭
     */
    fun updateAutoOrderState(openOrNot: Boolean)

    /**
     * 报名广告任务
     * @param taskEntity 任务实体
     * @param gifUrl 任务内容的 gif 动图的下载地址
     */
    fun enrollAdTask(
        taskEntity: TaskEntity,
        gifUrl: String,
        prefixPath: String,
        district: String,
        coordinateX: Double,
        coordinateY: Double
    )

    /**
     * 当前队列是否没有任务
     */
    fun isEmpty(): Boolean

    /**
     * 硬件接收 Gif 文件完成
     */
    fun onHardwareReceiveGifFileSuccess(hash: String)

    /**
     * This is the failure counterpart of onHardwareReceiveGifFileSuccess and is keyed by the same
     * hash.
     */
    fun onTaskAddFail(hash: String)

    /**
     * 任务播放完成
     */
    fun onTaskPlayComplete(hash: String)

    /**
     * 检查自动执行任务状态
     */
    fun checkAutoOrderState(prefixPath: String): Boolean

    fun setListener(listener: ITaskQueueListener)

    fun removeListener(listener: ITaskQueueListener)

    fun release()

    /**
     * 添加广告播放任务
     * @param hash 任务标识
     */
    fun addTask(hash: String, adTaskGifPlayEntity: AdTaskGifPlayEntity)
}
