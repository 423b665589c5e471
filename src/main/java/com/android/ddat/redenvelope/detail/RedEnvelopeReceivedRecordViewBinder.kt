/*
 * Binds a received-record entry to one row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the received-item layout, and the ViewHolder looks up its views once. On each bind,
 * onBindViewHolder writes the nickname, time and amount, sets the best-label visibility and loads
 * the avatar through the DRouter image service.
 */
package com.android.ddat.redenvelope.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.redenvelope.R
import com.android.ddat.redenvelope.entity.RedEnvelopeReceivedRecord
import com.tornerex.library.utils.dp
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class RedEnvelopeReceivedRecordViewBinder : ItemViewBinder<RedEnvelopeReceivedRecord, RedEnvelopeReceivedRecordViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.red_item_red_envelope_received, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RedEnvelopeReceivedRecord) {
        holder.bindData(item)

        holder.tvItemNickname.text = item.nickname
        holder.tvItemTime.text = item.createTime
        // The amount is shown with a fixed unit suffix, for example 12 becomes "12" plus that
        // suffix.
        holder.tvItemDiamondCount.text = "${item.userIntegral}颗"
        // Only an explicit true shows the label; false or null sets GONE, so the label also takes
        // no space.
        holder.tvItemBest.visibility = if (item.luckyKing == true) View.VISIBLE else View.GONE

        // A null avatar is passed as an empty string, with 4.dp as the size argument in pixels.
        DRouter.build(IImageLoader::class.java)
                .getService()
                .loadAvatarImage(item.avatar ?: "", holder.ivItemAvatar, 4.dp)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mRedEnvelopeReceivedRecord: RedEnvelopeReceivedRecord? = null

        val ivItemAvatar: ImageView = itemView.findViewById(R.id.ivItemAvatar)
        val tvItemNickname: TextView = itemView.findViewById(R.id.tvItemNickname)
        val tvItemTime: TextView = itemView.findViewById(R.id.tvItemTime)
        val tvItemDiamondCount: TextView = itemView.findViewById(R.id.tvItemDiamondCount)
        val tvItemBest: TextView = itemView.findViewById(R.id.tvItemBest)

        /**
         * Keeps the bound record on the holder.
         */
        fun bindData(item: RedEnvelopeReceivedRecord) {
            this.mRedEnvelopeReceivedRecord = item
        }
    }

}
