/*
 * Shows each CommunityCategoryEntity as a tappable text chip with its name, using one text color
 * and background pair when isCheck is true and another when it is false. onCreateViewHolder passes
 * the constructor's listener to every ViewHolder, and each holder registers one click handler for
 * its whole life. onBindViewHolder stores the current item in the holder before styling it, so a
 * click reports the item that row was last bound to. This binder never changes isCheck; it only
 * hands the tapped entity to the listener.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class CommunityCategoryEntityViewBinder(val listener: (CommunityCategoryEntity) -> Unit) :
    ItemViewBinder<CommunityCategoryEntity, CommunityCategoryEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: CommunityCategoryEntity) {
        // This must run before the row can be clicked, because the click handler reads the
        // lateinit field and a holder that was never bound would throw
        // UninitializedPropertyAccessException.
        holder.bindData(item)
        holder.tvCommunityType.text = item.name
        // Both branches set the text color and the background, so a recycled view never keeps the
        // previous item's style.
        if (item.isCheck) {
            holder.tvCommunityType.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.c_fc7f01
                )
            )
            holder.tvCommunityType.setBackgroundResource(R.drawable.ui_shape_r4_fff2e5)
        } else {
            holder.tvCommunityType.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.c_666666
                )
            )
            holder.tvCommunityType.setBackgroundResource(R.drawable.shape_bg_round_gray4dp)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.community_item_type, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: (CommunityCategoryEntity) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        val tvCommunityType: TextView = itemView.findViewById(R.id.tvCommunityType)
        private lateinit var mCommunityCategoryEntity: CommunityCategoryEntity

        init {
            // The handler is attached once per holder rather than on every bind, and it reads the
            // field when clicked, so it always sends the latest bound entity.
            itemView.setOnClickListener {
                listener.invoke(mCommunityCategoryEntity)
            }
        }

        fun bindData(item: CommunityCategoryEntity) {
            mCommunityCategoryEntity = item
        }
    }
}
