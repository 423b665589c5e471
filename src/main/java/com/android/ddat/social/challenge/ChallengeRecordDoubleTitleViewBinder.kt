/*
 * Binds ChallengeRecordDoubleTitle header rows for the multi-type adapter. It reuses the
 * two-column record layout and sets grey text, so the header looks different from the record rows.
 * The text is set in onBindViewHolder, and the colour is applied once when the holder is created.
 */
package com.android.ddat.social.challenge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.library.ui.R as LibR
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder

class ChallengeRecordDoubleTitleViewBinder : ItemViewBinder<ChallengeRecordDoubleTitle, ChallengeRecordDoubleTitleViewBinder.ViewHolder>() {

    class ViewHolder : RecyclerView.ViewHolder {
        /**
         * These initializers run after super(itemView) and before the constructor body, so the
         * body can already colour the views.
         */
        val tvLeft: TextView = itemView.findViewById(R.id.tvLeft)
        val tvRight: TextView = itemView.findViewById(R.id.tvRight)
        private var mChallengeRecordDouble: ChallengeRecordDoubleTitle? = null

        /**
         * The colour is set only here and not on bind, which is enough because a holder from this
         * binder only ever shows header rows.
         */
        constructor(itemView: View) : super(itemView) {
            tvLeft.setTextColor(ContextCompat.getColor(itemView.context, LibR.color.c_888888))
            tvRight.setTextColor(ContextCompat.getColor(itemView.context, LibR.color.c_888888))
        }

        fun bindData(item: ChallengeRecordDoubleTitle) {
            mChallengeRecordDouble = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChallengeRecordDoubleTitle) {
        holder.bindData(item)
        holder.tvLeft.text = item.left
        holder.tvRight.text = item.right
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return ViewHolder(inflater.inflate(R.layout.user_item_challenge_record_double, parent, false))
    }
}
