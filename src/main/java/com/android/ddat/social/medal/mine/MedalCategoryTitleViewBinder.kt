/*
 * Renders one category title cell. The bind step stores the item in the holder and styles the cell
 * as checked, with a highlight background and dark text, or as unchecked, with no background and
 * translucent white text. The holder's click handler passes the stored item and its absolute
 * adapter position to the listener given at construction.
 */
package com.android.ddat.social.medal.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.user.R
import com.tornerex.library.utils.ColorUtil
import com.drakeet.multitype.ItemViewBinder

class MedalCategoryTitleViewBinder constructor(val listener: IMedalCategoryTitleClickListener) :
    ItemViewBinder<MedalCategoryEntity, MedalCategoryTitleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MedalCategoryEntity) {
        holder.bindData(item)
        // Comparing with true sends any value other than true, including a null one, to the
        // unchecked style.
        if (item.isCheck == true) {
            holder.itemView.setBackgroundResource(R.drawable.user_shape_r32_ffeb66_ffd336)
            holder.tvMedalCategoryTitle.setTextColor(ColorUtil.parseColor("#333333"))
        } else {
            // The background is cleared explicitly because a recycled holder may still carry the
            // highlight from a checked item.
            holder.itemView.background = null
            holder.tvMedalCategoryTitle.setTextColor(ColorUtil.parseColor("#B3FFFFFF"))
        }
        holder.tvMedalCategoryTitle.text = item.groupName
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_medal_category_title, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: IMedalCategoryTitleClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvMedalCategoryTitle: TextView = itemView.findViewById(R.id.tvMedalCategoryTitle)
        private lateinit var mMedalCategory: MedalCategoryEntity

        init {
            tvMedalCategoryTitle.paint.isFakeBoldText = true
            itemView.setOnClickListener {
                // The item is read when the tap happens, so the click uses whichever item was
                // bound last. bindData must have run before any click, or the lateinit access
                // throws.
                listener.onClickMedalCategoryTitle(mMedalCategory, absoluteAdapterPosition)
            }
        }


        fun bindData(item: MedalCategoryEntity) {
            mMedalCategory = item
        }
    }
}
