/*
 * Shows each String item of a multitype RecyclerView list in the tvTips TextView of the
 * activity_item_tips row. Each bind stores the item in the holder and sets it as the visible text.
 */
package com.android.ddat.activity.site

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder

class TipsViewBinder : ItemViewBinder<String, TipsViewBinder.ViewHolder>() {
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val tvTips: TextView = itemView.findViewById(R.id.tvTips)

		private var mString: String? = null
		fun bindData(item: String) {
			mString = item
		}
	}

	override fun onBindViewHolder(holder: ViewHolder, item: String) {
		holder.bindData(item)
		holder.tvTips.text = item
	}

	/**
	 * Passing false inflates with the parent's layout params but leaves attaching the row to the
	 * RecyclerView.
	 */
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
		return ViewHolder(
			inflater.inflate(
				R.layout.activity_item_tips,
				parent,
				false
			)
		)
	}
}
