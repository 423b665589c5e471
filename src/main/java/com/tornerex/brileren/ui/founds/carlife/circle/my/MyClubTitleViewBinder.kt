/*
 * Renders MyClubTitle entries in the club list. MultiTypeAdapter calls onCreateViewHolder to
 * inflate the title row, then onBindViewHolder to store the item on the holder and copy its title
 * into the text view.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.ui.founds.carlife.entity.MyClubTitle
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class MyClubTitleViewBinder : ItemViewBinder<MyClubTitle, MyClubTitleViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: MyClubTitle) {
        holder.bindData(item)
        holder.tvMyClubTitle.text = item.title
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_my_club_title, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMyClubTitle: TextView = itemView.findViewById(R.id.tvMyClubTitle)
        /**
         * Holds the last bound item. Each rebind overwrites it, so a recycled holder keeps only
         * its current item.
         */
        private var mMyClubTitle: MyClubTitle? = null


        fun bindData(myClubTitle: MyClubTitle) {
            mMyClubTitle = myClubTitle
        }
    }
}
