/*
 * Binds one payer row of a fee detail list, with avatar, nickname, status and fee. The holder
 * finds its four views once. Each bind copies the item's fields into them. Each bind also sets the
 * avatar and status visibility from whether those values are empty, so a reused row never keeps a
 * previous payer's visibility.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeDetail
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ActivityFeeDetailViewBinder : ItemViewBinder<ActivityFeeDetail, ActivityFeeDetailViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fee_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeDetail) {
        holder.bindData(item)

        holder.ivUserAvatar.showOrHide(!item.avatar.isNullOrEmpty())

        // The loader is resolved through DRouter on each bind and always called. A null
        // avatar is turned into "" before the call.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(item.avatar ?: "", holder.ivUserAvatar)

        holder.tvPayUserNickname.text = item.name
        holder.tvPayOrderStatus.text = item.statusText
        // A null statusTextColor falls back to the fixed default colour string. A non-null value
        // goes to ColorUtil.parseColor unchanged, so it must be a colour string that method
        // accepts.
        holder.tvPayOrderStatus.setTextColor(ColorUtil.parseColor(item.statusTextColor ?: "#333333"))
        holder.tvPayOrderFee.text = item.money

        // Visibility is set after the text and colour, so an empty statusText hides the view even
        // though it was just filled. statusText is read here as non-null.
        holder.tvPayOrderStatus.showOrHide(item.statusText.isNotEmpty())

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivUserAvatar: ImageView
        val tvPayUserNickname: TextView
        val tvPayOrderStatus: TextView
        val tvPayOrderFee: TextView

        private var mActivityFeeDetail: ActivityFeeDetail? = null

        init {
            ivUserAvatar = itemView.findViewById(R.id.ivUserAvatar)
            tvPayUserNickname = itemView.findViewById(R.id.tvPayUserNickname)
            tvPayOrderStatus = itemView.findViewById(R.id.tvPayOrderStatus)
            tvPayOrderFee = itemView.findViewById(R.id.tvPayOrderFee)
        }

        fun bindData(item: ActivityFeeDetail) {
            this.mActivityFeeDetail = item
        }

    }

}
