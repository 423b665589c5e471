/*
 * Shows one selectable club row in a MultiType list that mixes ClubResponse rows with
 * CommunityTitleEntity headers. Each holder gets the shared adapter. Its click listener flips
 * isCheck on the ClubResponse objects in adapter.items and refreshes the rows it touched.
 * onBindViewHolder then redraws each row from that flag and the club's name, intro and icon.
 * Divider heights are worked out again on each bind from the neighbouring items, so they stay
 * right after holders are recycled.
 */
package com.android.ddat.task.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.image.RoundedCorners
import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.task.R
import com.android.ddat.task.edit.entity.CommunityTitleEntity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.show
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class CommunityViewBinder : ItemViewBinder<ClubResponse, CommunityViewBinder.ViewHolder>() {

    /**
     * bindData runs first because the click listener set in init acts on whichever item was bound
     * last.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ClubResponse) {
        holder.bindData(item)
        if (item.isCheck) {
            holder.ivCommunityCheck.show()
        } else {
            // INVISIBLE, unlike GONE, keeps the check icon's space, so the name and intro text do
            // not shift when the selection changes.
            holder.ivCommunityCheck.visibility = View.INVISIBLE
        }
        holder.tvCommunityName.text = item.clubName
        holder.tvCommunityIntro.text = item.introduce
        // The icon's current drawable is used as the placeholder, so a recycled view shows its old
        // image until the new one loads.
        Glide.with(holder.ivCommunityIcon)
            .load(item.icon.toString())
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        holder.itemView.context,
                        1, 8f.getDp()
                    ).apply {
                        setClipRadius(true, true, true, true)
                    }
                )
            )
            .placeholder(holder.ivCommunityIcon.drawable)
            .into(holder.ivCommunityIcon)
        // absoluteAdapterPosition and adapterItems refer to the same list, so the neighbours
        // checked are the rows drawn directly above and below.
        holder.changeDividerHeight(holder.absoluteAdapterPosition, adapterItems)

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.task_item_choose_community, parent, false)
        return ViewHolder(root, adapter)
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mCommunity: ClubResponse
        val topDivider: View = itemView.findViewById(R.id.topDivider)
        val ivCommunityIcon: ImageView = itemView.findViewById(R.id.ivCommunityIcon)
        val tvCommunityName: TextView = itemView.findViewById(R.id.tvCommunityName)
        val tvCommunityIntro: TextView = itemView.findViewById(R.id.tvCommunityIntro)
        val ivCommunityCheck: ImageView = itemView.findViewById(R.id.ivCommunityCheck)
        val bottomDivider: View = itemView.findViewById(R.id.bottomDivider)

        init {
            // Toggles this club; checking it unchecks whichever club was checked before
            itemView.setOnClickListener {
                // When an unchecked club is tapped, indexOfFirst finds the first checked club,
                // which is cleared and refreshed before this one is checked. For example, with
                // items [Title, A checked, B], tapping B clears index 1 and then checks index 2.
                // Tapping a checked club only unchecks it and leaves nothing selected.
                if (!mCommunity.isCheck) {
                    val checkIndex = adapter.items.indexOfFirst {
                        it is ClubResponse && it.isCheck
                    }
                    if (checkIndex >= 0) {
                        val club = adapter.items[checkIndex] as ClubResponse
                        club.isCheck = false
                        adapter.notifyItemChanged(checkIndex)
                    }
                    mCommunity.isCheck = true
                    adapter.notifyItemChanged(absoluteAdapterPosition)
                } else {
                    mCommunity.isCheck = false
                    adapter.notifyItemChanged(absoluteAdapterPosition)
                }
            }
        }

        fun bindData(item: ClubResponse) {
            mCommunity = item
            absoluteAdapterPosition
        }

        // Larger gaps next to a section title
        fun changeDividerHeight(position: Int, items: List<Any>) {
            // getOrNull returns null for -1 or an index past the end. So the first row gets 8dp on
            // top, and the last row gets 0 below. For example, position 3 right after a title at 2
            // gets a 12dp top gap.
            val prevPos = position - 1
            val topDividerHeight =
                if (items.getOrNull(prevPos) is CommunityTitleEntity) {
                    12.getDp()
                } else {
                    8.getDp()
                }
            topDivider.layoutParams = topDivider.layoutParams.apply {
                height = topDividerHeight
            }

            val nextPos = position + 1
            val bottomDividerHeight =
                if (items.getOrNull(nextPos) is CommunityTitleEntity) {
                    12.getDp()
                } else {
                    0
                }
            bottomDivider.layoutParams = bottomDivider.layoutParams.apply {
                height = bottomDividerHeight
            }
        }
    }

    interface ICommunityChooseListener {
        fun onChooseCommunity(clubResponse: ClubResponse)
    }
}
