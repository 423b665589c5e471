/*
 * Binds the three-column section header of a fee detail list. Each bind fills the left, middle and
 * right texts, then picks a style from item.showPink. A set flag gives a solid background colour
 * with no top margin. A clear flag gives a drawable background with a 12 dp top margin.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeCardSecondTitle
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.dp
import com.drakeet.multitype.ItemViewBinder

class ActivityFeeCardSecondTitleViewBinder : ItemViewBinder<ActivityFeeCardSecondTitle, ActivityFeeCardSecondTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fee_detail_title, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeCardSecondTitle) {
        holder.bindData(item)

        holder.tvLeft.text = item.left
        holder.tvMiddle.text = item.middle
        holder.tvRight.text = item.right

        // Both branches set the background and the margin on every bind, because a recycled holder
        // may still carry the other style from an earlier item.
        if (item.showPink) {
            holder.itemView.setBackgroundColor(ColorUtil.parseColor("#fdedec"))
        } else {
            holder.itemView.setBackgroundResource(R.drawable.activity_shape_r8_ffffff_top)
        }

        holder.changeMarginTop(if (item.showPink) 0 else 12.dp)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLeft: TextView
        val tvMiddle: TextView
        val tvRight: TextView
        private var mActivityFeeCardSecondTitle: ActivityFeeCardSecondTitle? = null

        init {
            tvLeft = itemView.findViewById(R.id.tvLeft)
            tvMiddle = itemView.findViewById(R.id.tvMiddle)
            tvRight = itemView.findViewById(R.id.tvRight)
        }

        fun bindData(item: ActivityFeeCardSecondTitle) {
            this.mActivityFeeCardSecondTitle = item
        }

        /**
         * Requires MarginLayoutParams from the parent. Reassigning layoutParams makes the new top
         * margin take effect on the next layout pass.
         */
        fun changeMarginTop(topMargin: Int) {
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = topMargin
            itemView.layoutParams = layoutParams
        }

    }
}
