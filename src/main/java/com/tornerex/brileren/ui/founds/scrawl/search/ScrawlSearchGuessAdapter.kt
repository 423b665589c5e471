/*
 * Shows recommended search words, one per row, by binding each item's name into the layout shared
 * with the search history list.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import android.content.Context
import android.view.ViewGroup

import com.tornerex.brileren.data.bean.response.SearchRecommendEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

/**
 * 猜你想搜：每个推荐词一行，显示其名称
 */
class ScrawlSearchGuessAdapter :
    BaseQuickAdapter<SearchRecommendEntity, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: SearchRecommendEntity?
    ) {
        // A null item or a null name shows empty text.
        holder.setText(R.id.tv_content, item?.name.orEmpty())
    }

    /**
     * Reuses the search-history item layout, so tv_content must exist in it.
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder = QuickViewHolder(R.layout.item_scrawl_search_history, parent)
}
