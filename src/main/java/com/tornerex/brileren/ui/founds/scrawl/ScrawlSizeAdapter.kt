/*
 * Shows each ScrawlSizeBean as a checkbox labelled with its size and writes the box's checked
 * state back into that bean. The list items themselves therefore hold the selection.
 */
package com.tornerex.brileren.ui.founds.scrawl

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class ScrawlSizeAdapter : BaseQuickAdapter<ScrawlSizeBean, QuickViewHolder>() {


    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ScrawlSizeBean?) {
        // A null item leaves the recycled row showing whatever it last displayed.
        item?.let {
            // The label puts high before wide, so a bean with high 1080 and wide 720 reads
            // "1080x720".
            holder.setText(R.id.tv_size_title, "${it.high}x${it.wide}")
            holder.getView<CheckBox>(R.id.tv_size_title).apply {
                // Drop the recycled view's listener so it does not update the previous item
                setOnCheckedChangeListener(null)
                isChecked = it.isCheck
                setOnCheckedChangeListener { _, isChecked ->
                    item.isCheck = isChecked
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.item_scrawl_size, parent)
}
