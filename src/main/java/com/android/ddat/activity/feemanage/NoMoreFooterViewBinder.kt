/*
 * Shows NoMoreFooter items in a MultiType list: each one is inflated from
 * activity_item_nomore_footer, and binding only stores the item in its holder.
 */
package com.android.ddat.activity.feemanage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.NoMoreFooter
import com.drakeet.multitype.ItemViewBinder

class NoMoreFooterViewBinder : ItemViewBinder<NoMoreFooter, NoMoreFooterViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: NoMoreFooter) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; parent only
        // supplies layout params.
        val view = inflater.inflate(R.layout.activity_item_nomore_footer, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mNoMoreFooter: NoMoreFooter? = null

        fun bindData(item: NoMoreFooter) {
            mNoMoreFooter = item
        }
    }
}
