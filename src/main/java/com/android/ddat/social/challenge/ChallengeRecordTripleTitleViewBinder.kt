/*
 * Shows a ChallengeRecordTripleTitle as a three-column row in a MultiType RecyclerView, using the
 * same triple layout as ChallengeRecordTripleViewBinder. onCreateViewHolder inflates the row, and
 * the ViewHolder looks up the three TextViews and sets their color once when it is created.
 * onBindViewHolder then writes only the left, middle and right strings on each bind. The two
 * binders differ only in item type and in the color resource applied here.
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

class ChallengeRecordTripleTitleViewBinder: ItemViewBinder<ChallengeRecordTripleTitle, ChallengeRecordTripleTitleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChallengeRecordTripleTitle) {
        holder.bindData(item)
        holder.tvLeft.text = item.left
        holder.tvMiddle.text = item.middle
        holder.tvRight.text = item.right
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_challenge_record_triple, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvLeft: TextView = itemView.findViewById(R.id.tvLeft)
        val tvMiddle: TextView = itemView.findViewById(R.id.tvMiddle)
        val tvRight: TextView = itemView.findViewById(R.id.tvRight)

        private var mChallengeRecordTriple: ChallengeRecordTripleTitle? = null

        /**
         * Color is set once per holder rather than per bind, since every title row uses the same
         * color and a recycled holder keeps it.
         */
        init {
            tvLeft.setTextColor(ContextCompat.getColor(itemView.context, color.c_888888))
            tvMiddle.setTextColor(ContextCompat.getColor(itemView.context, color.c_888888))
            tvRight.setTextColor(ContextCompat.getColor(itemView.context, color.c_888888))
        }

        fun bindData(item: ChallengeRecordTripleTitle) {
            this.mChallengeRecordTriple = item
        }
    }
}
