/*
 * Shows a two-column record row in a MultiType-backed RecyclerView. onCreateViewHolder inflates
 * the two-column layout, and the ViewHolder looks up both TextViews and sets their color once.
 * onBindViewHolder then copies a ChallengeRecordDouble's left and right strings and its gravity
 * into those views on each bind.
 */
package com.android.ddat.social.challenge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.library.ui.R.color
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder

class ChallengeRecordDoubleViewBinder: ItemViewBinder<ChallengeRecordDouble, ChallengeRecordDoubleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChallengeRecordDouble) {
        holder.bindData(item)
        // Gravity is set again on every bind because a recycled holder would otherwise keep the
        // previous item's alignment.
        holder.tvLeft.gravity = item.gravity
        holder.tvLeft.text = item.left
        holder.tvRight.text = item.right
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val root = inflater.inflate(R.layout.user_item_challenge_record_double, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvLeft: TextView = itemView.findViewById(R.id.tvLeft)
        val tvRight: TextView = itemView.findViewById(R.id.tvRight)

        private var mChallengeRecordDouble: ChallengeRecordDouble? = null

        init {
            tvLeft.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
            tvRight.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
        }

        fun bindData(item: ChallengeRecordDouble) {
            this.mChallengeRecordDouble = item
        }
    }
}
