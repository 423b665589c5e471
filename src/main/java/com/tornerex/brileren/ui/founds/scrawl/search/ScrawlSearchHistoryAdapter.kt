/*
 * Shows saved scrawl search history entries in a list, creating each row from
 * item_scrawl_search_history and putting the entry's history text into tv_content.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import android.content.Context
import android.view.ViewGroup

import com.tornerex.brileren.data.bean.database.ScrawlSearchHistoryEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class ScrawlSearchHistoryAdapter :
    BaseQuickAdapter<ScrawlSearchHistoryEntity, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ScrawlSearchHistoryEntity?
    ) {
        // A null item or null history skips setText, so a recycled row keeps its previous text.
        item?.history?.let { holder.setText(R.id.tv_content, it) }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder = QuickViewHolder(R.layout.item_scrawl_search_history, parent)
}
