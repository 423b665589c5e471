/*
 * Pairs an optional list of ScrawlResponse items with a requestType code telling which kind of
 * list request produced it.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.android.ddat.graffiti.export.entity.ScrawlResponse

data class ScrawlListRequestCallback(
    val list: MutableList<ScrawlResponse>? = null,
    val requestType: Int
) {

    companion object {
        const val REQUEST_TYPE_REFRESH = 0 // 刷新
        const val REQUEST_TYPE_LOAD_PREV = 1 // 加载比当前新的
        const val REQUEST_TYPE_LOAD_MORE = 2 // 加载更多（更旧的）
        const val REQUEST_TYPE_DETAIL = 3 // 点击某一张
    }

}
