/*
 * Shows a list of level names as icons: each String item inflates item_level and maps sun, moon,
 * star or crown to a matching mipmap image.
 */
package com.tornerex.brileren.ui.personal.me

import android.content.Context
import android.view.ViewGroup

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class LevelAdapter : BaseQuickAdapter<String, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_level, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        // A null item, or any name outside the four cases, leaves iv_level untouched, so a
        // recycled holder keeps its previous image.
        item?.let { level ->
            when (level) {
                "sun" -> holder.setImageResource(R.id.iv_level, R.mipmap.ic_sun)
                "moon" -> holder.setImageResource(R.id.iv_level, R.mipmap.ic_moon)
                "star" -> holder.setImageResource(R.id.iv_level, R.mipmap.ic_star)
                "crown" -> holder.setImageResource(R.id.iv_level, R.mipmap.ic_crown)
            }
        }
    }
}
