/*
 * Keeps an undo/redo history of single-layer snapshots, stored on the history of the layer last
 * set through updateCurrentAnim. addFrameHistory appends a deep copy after historyIndex, trimming
 * redo entries and capping the size. revoke and next move the index one step and return a copy
 * linked back to the same history. onLayerMerge adds one extra snapshot to the merge target's own
 * history.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import com.tornerex.brileren.data.bean.GraffitiLayerHistory
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.library.utils.log.CLog

/**
 * 图层历史记录处理
 *
 * 基于图层保存历史，图层合并后额外保存一条数据
 */
class LayerHistoryProxy {
    companion object {
        private const val TAG = "LayerHistoryProxy"
        private const val MAX_SIZE = 21
    }

    private var mCurrentLayer: GraffitiPreviewBean? = null

    private fun getFrameHistory(): GraffitiLayerHistory? {
        return mCurrentLayer?.history
    }

    fun addFrameHistory(layer: GraffitiPreviewBean?, entrance: String) {
        // The snapshot is stored in mCurrentLayer's history, whichever layer is passed in. Nothing
        // happens if no current layer is set.
        if (layer == null) return
        if (mCurrentLayer?.history == null) {
            //创建历史记录
            mCurrentLayer?.history = GraffitiLayerHistory(-1, mutableListOf())
        }

        mCurrentLayer?.history?.let { history ->
            CLog.d(TAG, "addFrameHistory 记录数据 $entrance")
            CLog.d(TAG, "addFrameHistory history.historyIndex ${history.historyIndex}")
            CLog.d(TAG, "addFrameHistory history.historyList.size ${history.historyList.size}")
            //向前移动一个 插入
            CLog.d(TAG, "插入一条历史记录")
            val deepCopy = layer.deepCopy()
            while (history.historyList.size > history.historyIndex + 1) {
                history.historyList.removeAt(history.historyList.size - 1)
            }
            // After trimming, size equals historyIndex + 1, so appending places the entry right
            // after the current index.
            history.historyList.add(deepCopy)
            history.historyIndex += 1
            // Keeps at most 21 entries: the 22nd append drops the oldest and moves the index back
            // by one.
            if (history.historyList.size > MAX_SIZE) {
                history.historyList.removeAt(0)
                history.historyIndex = maxOf(0, history.historyIndex - 1)
            }
            CLog.d(TAG,
                "移动位置 ${history.historyIndex} 历史数据列表长度 ${history.historyList.size}")
        }
    }


    fun next(): GraffitiPreviewBean? {
        return getFrameHistory()?.let { history ->
            val currentIndex = history.historyIndex
            CLog.d(TAG, "next 当前 index $currentIndex")
            if (currentIndex + 1 in 0 until history.historyList.size) {
                val newIndex = currentIndex + 1
                history.historyIndex = newIndex
                // The copy gets the shared history back, so later edits and undo on the returned
                // layer keep using this same timeline.
                history.historyList[newIndex].deepCopy().apply {
                    this.history = history
                }
            } else {
                null
            }
        }
    }

    //合并后
    fun onLayerMerge(layerBeMergeTo: GraffitiPreviewBean, layerB: GraffitiPreviewBean) {
        // This writes to the merge target's own history rather than mCurrentLayer's, without
        // trimming or the size cap.
        if (layerBeMergeTo.history == null) {
            layerBeMergeTo.history = GraffitiLayerHistory(-1, mutableListOf())
        }

        if (layerB.history == null) {
            layerB.history = GraffitiLayerHistory(-1, mutableListOf())
        }
        //层的引用指向null
        layerBeMergeTo.deepCopy().apply {
            history = null
        }.also {
            layerBeMergeTo.history?.historyList?.add(it)
        }
        //合并后索引+1
        layerBeMergeTo.history?.historyIndex = (layerBeMergeTo.history?.historyIndex ?: -1) + 1
    }

    fun revoke(): GraffitiPreviewBean? {
        return getFrameHistory()?.let { history ->
            val currentIndex = history.historyIndex
            CLog.d(TAG, "revoke 当前 index $currentIndex")
            if (currentIndex - 1 in 0 until history.historyList.size) {
                val newIndex = currentIndex - 1
                CLog.d(TAG, "revoke 将 index 移动到 $newIndex")
                history.historyIndex = newIndex
                history.historyList[newIndex].deepCopy().apply {
                    this.history = history
                }
            } else {
                null
            }
        }
    }

    fun updateCurrentAnim(
        anim: GraffitiPreviewBean,
        logEntrance: String? = null,
    ) {
        CLog.d(TAG, "updateCurrentAnim $logEntrance")
        CLog.d(TAG, "updateCurrentAnim anim.history?.historyIndex ${anim.history?.historyIndex}")
        CLog.d(TAG, "updateCurrentAnim anim.history?.historyList?.size ${anim.history?.historyList?.size}")
        if (mCurrentLayer != anim) {
            mCurrentLayer = anim
            // Only a newly added layer gets its first snapshot here. Switching to an existing
            // layer just changes which history the other calls use.
            if (logEntrance == "addLayer") {
                addFrameHistory(anim, "addLayer")
            }
        }
    }
}
