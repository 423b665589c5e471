/*
 * Shows a ChallengeRecordTriple as a three-column row in a MultiType RecyclerView.
 * onCreateViewHolder inflates the shared triple layout, and the ViewHolder finds the three
 * TextViews and colors them once. On each bind, onBindViewHolder first has bindData store the item
 * in the holder, then writes the item's three strings into the TextViews.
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

class ChallengeRecordTripleViewBinder: ItemViewBinder<ChallengeRecordTriple, ChallengeRecordTripleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChallengeRecordTriple) {
        holder.bindData(item)
        holder.tvLeft.text = item.left
        holder.tvMiddle.text = item.middle
        holder.tvRight.text = item.right
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Uses the same layout as the title binder; only the text color applied in the ViewHolder
        // tells these rows apart.
        val root = inflater.inflate(R.layout.user_item_challenge_record_triple, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvLeft: TextView = itemView.findViewById(R.id.tvLeft)
        val tvMiddle: TextView = itemView.findViewById(R.id.tvMiddle)
        val tvRight: TextView = itemView.findViewById(R.id.tvRight)

        private var mChallengeRecordTriple: ChallengeRecordTriple? = null

        init {
            tvLeft.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
            tvMiddle.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
            tvRight.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
        }

        /**
         * Keeps the last bound item in the holder; it is replaced on each bind, so a recycled
         * holder points at its current item.
         */
        fun bindData(item: ChallengeRecordTriple) {
            this.mChallengeRecordTriple = item
        }
    }
}
