/*
 * MultiType binder that inflates an item_user_label row for each LabelEntity and shows the
 * entity's name in that row's tvLabel.
 */
package com.tornerex.brileren.ui.personal.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.user.export.entity.LabelEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class LabelViewBinder: ItemViewBinder<LabelEntity, LabelViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LabelEntity) {
        // The holder keeps a reference to the bound entity, replacing any earlier one when a
        // recycled row is rebound.
        holder.bindData(item)
        holder.tvLabel.text = item.name
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_user_label, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mLabelEntity: LabelEntity? = null

        /**
         * Looked up once when the holder is created and reused on every rebind of the row.
         */
        val tvLabel: TextView = itemView.findViewById(R.id.tvLabel)

        fun bindData(labelEntity: LabelEntity) {
            mLabelEntity = labelEntity
        }
    }

}
