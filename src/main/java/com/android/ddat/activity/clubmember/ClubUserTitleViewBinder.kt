/*
 * Renders the section header rows of the member list. onCreateViewHolder inflates the title
 * layout. onBindViewHolder stores the item on the holder and then puts its title into the single
 * TextView.
 */
package com.android.ddat.activity.clubmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder

class ClubUserTitleViewBinder :
    ItemViewBinder<ClubUserTitleEntity, ClubUserTitleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ClubUserTitleEntity) {
        holder.bindData(item)
        // Only the title is shown, and the category is not read here.
        holder.tvClubMemberCategory.text = item.title
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_club_member_title, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mClubUserTitleEntityy: ClubUserTitleEntity? = null

        val tvClubMemberCategory = itemView.findViewById<TextView>(R.id.tvClubMemberCategory)

        fun bindData(item: ClubUserTitleEntity) {
            mClubUserTitleEntityy = item
        }
    }
}
