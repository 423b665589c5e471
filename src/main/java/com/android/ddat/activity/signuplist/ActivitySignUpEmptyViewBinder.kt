/*
 * Renders the ActivitySignUpEmpty placeholder row in a MultiType list. It inflates the empty-item
 * layout and shows the item's text in tvEmptyTips.
 */
package com.android.ddat.activity.signuplist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivitySignUpEmpty
import com.drakeet.multitype.ItemViewBinder

class ActivitySignUpEmptyViewBinder : ItemViewBinder<ActivitySignUpEmpty, ActivitySignUpEmptyViewBinder.ViewHolder>() {

    /**
     * Stores the item in the holder first, then copies its text into the view.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ActivitySignUpEmpty) {
        holder.bindData(item)
        holder.tvEmptyTips.text = item.text
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passes attachToRoot false, so the RecyclerView attaches the view itself.
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_sign_up_empty, parent, false
            )
        )
    }

   class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the most recently bound item, and only bindData writes it.
         */
        private var mActivitySignUpEmpty:ActivitySignUpEmpty?=null

        val tvEmptyTips: TextView = itemView.findViewById(R.id.tvEmptyTips)


        fun bindData(item: ActivitySignUpEmpty) {
            mActivitySignUpEmpty = item
        }

    }

}
