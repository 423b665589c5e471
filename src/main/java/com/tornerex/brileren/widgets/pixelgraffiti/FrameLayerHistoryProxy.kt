/*
 * Keeps an undo/redo timeline of whole-frame layer snapshots inside the history of the animation
 * set through updateCurrentAnim. addFrameHistory deep-copies the given layers into a new entry
 * after historyIndex and drops any redo entries past it. revoke and next move historyIndex one
 * step and return a deep copy of that entry. All state lives on the animation's history object, so
 * nothing is recorded or returned until an animation is set.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.widgets.pixelgraffiti.entity.FrameLayersHistoryEntity
import com.tornerex.brileren.widgets.pixelgraffiti.entity.FrameLayersHistoryItem
import com.tornerex.library.utils.log.CLog

class FrameLayerHistoryProxy {
    companion object {
        private const val TAG = "FrameLayerHistoryProxy"
    }

    private var mCurrentAnim: GraffitiAnimationEntity? = null
    private fun currentLayers(): List<GraffitiPreviewBean>? {
        return getFrameHistory()?.let { history ->
            history.historyList.getOrNull(history.historyIndex)?.layers
        }
    }

    private fun getFrameHistory(): FrameLayersHistoryEntity? {
        return mCurrentAnim?.history
    }

    fun addFrameHistory(layers: List<GraffitiPreviewBean>, entrance: String) {
        // With no animation set, both this step and the block below do nothing. A new history
        // starts at index -1, so the first insert lands at 0.
        if (mCurrentAnim?.history == null) {
            //创建历史记录
            mCurrentAnim?.history = FrameLayersHistoryEntity(-1, mutableListOf())
        }

        mCurrentAnim?.history?.let { history ->
            CLog.d(TAG, "addFrameHistory 记录数据 $entrance")
            CLog.d(TAG, "addFrameHistory history.historyIndex ${history.historyIndex}")
            CLog.d(TAG, "addFrameHistory history.historyList.size ${history.historyList.size}")
            //向前移动一个 插入
            CLog.d(TAG, "插入一条历史记录")
            // Discards redo entries: with index 2 and size 5, entries 3 and 4 are removed, so the
            // new entry goes at 3.
            while (history.historyList.size > history.historyIndex + 1) {
                history.historyList.removeAt(history.historyList.size - 1)
            }
            history.historyList.add(
                history.historyIndex + 1,
                FrameLayersHistoryItem(layers.map { it.deepCopy() }.toMutableList(),
                    mCurrentAnim?.createPreview())
            )
            history.historyIndex += 1
            // Keeps the list below 20 entries: index 18 and size 19 become index 19 and size 20,
            // then the oldest entry is dropped, giving size 19 and index 18.
            if (history.historyList.size >= 20) {
                history.historyList.removeAt(0)
                history.historyIndex = maxOf(0, history.historyIndex - 1)
            }
            CLog.d(TAG,
                "移动位置 ${history.historyIndex} 历史数据列表长度 ${history.historyList.size}")
        }
    }


    fun next(): FrameLayersHistoryItem? {
        return getFrameHistory()?.let { history ->
            val currentIndex = history.historyIndex
            CLog.d(TAG, "revoke 当前 index $currentIndex")
            if (currentIndex + 1 in 0 until history.historyList.size) {
                val newIndex = currentIndex + 1
                history.historyIndex = newIndex
                // Returns a copy, so changes made by the caller don't alter the stored snapshot.
                // At the newest entry the result is null.
                history.historyList[newIndex].deepCopy()
            } else {
                null
            }
        }
    }

    fun onLayerBeSelect(position: Int) {
        // First records the current entry's layers as a new entry. Then it marks the layer at
        // position as checked in that new entry, so the previous entry keeps its old selection.
        currentLayers()?.map { it.deepCopy() }?.toMutableList()?.apply {
            addFrameHistory(this, "onLayerBeSelect")
        }
        currentLayers()?.forEachIndexed { i, v -> v.isCheck = i == position }
    }

    fun revoke(): FrameLayersHistoryItem? {
        return getFrameHistory()?.let { history ->
            val currentIndex = history.historyIndex
            if (currentIndex - 1 in 0 until history.historyList.size) {
                val newIndex = currentIndex - 1
                CLog.d(TAG, "revoke 将 index 移动到 $newIndex")
                history.historyIndex = newIndex
                history.historyList[newIndex].deepCopy()
            } else {
                null
            }
        }
    }

    fun updateCurrentAnim(
        anim: GraffitiAnimationEntity,
        layerList: List<GraffitiPreviewBean>,
    ) {
        // The animations are compared with equals, so the first snapshot is recorded only when the
        // animation actually changes.
        if (mCurrentAnim != anim) {
            mCurrentAnim = anim
            addFrameHistory(layerList, "updateCurrentAnim")
        }
    }
}
