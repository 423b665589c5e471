/*
 * Shows each ConnectEntity's name in an item_connect_history row.
 */
package com.tornerex.brileren.ui.personal.connect

import android.content.Context
import android.view.ViewGroup

import com.tornerex.brileren.data.bean.ConnectEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class ConnectHistoryAdapter : BaseQuickAdapter<ConnectEntity, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ConnectEntity?) {
        // Kotlin's toString on a null receiver gives "null", so a missing item or name shows that
        // text.
        holder.setText(R.id.tv_name, item?.name.toString())
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_connect_history, parent)
    }

}
