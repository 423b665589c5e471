/*
 * Binds one red-envelope entity to a row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the detail layout, and the ViewHolder looks up its views once. onBindViewHolder then
 * fills those views on every bind. The image-loader, account and pay-page services are fetched
 * through DRouter at the moment they are used, not kept in fields. Whether the income group, lucky
 * tag, tips text and divider lines show depends on the item's fields and on the logged-in user id.
 */
package com.android.ddat.redenvelope.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.export.redenvelope.entity.RedEnvelopeEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.redenvelope.R
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.subStringAndAppendMore
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class RedEnvelopeEntityViewBinder : ItemViewBinder<RedEnvelopeEntity, RedEnvelopeEntityViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.red_item_red_envelope_detail, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RedEnvelopeEntity) {
        holder.bindData(item)

        // A null avatar is passed as an empty string, and 4.dp is the extra size argument the
        // loader receives in pixels.
        DRouter.build(IImageLoader::class.java)
                .getService()
                .loadAvatarImage(item.avatar ?: "", holder.ivRedSenderAvatar, 4.dp)

        // The helper is called with a limit of 10, and a fixed suffix is appended; a null nickname
        // leaves only the suffix.
        holder.tvRedSenderInfo.text = "${item.nickname?.subStringAndAppendMore(10) ?: ""}发出的红包"
        holder.tvRedEnvelopeMessage.text = item.packetContent
        holder.tvRedEnvelopeTips.text = item.title
        // A null userIntegral counts as 0, so null, 0 or a negative value hides the whole group. A
        // value of 5 shows the group with the text "5".
        if ((item.userIntegral ?: 0) > 0) {
            holder.groupIncome.show()
            holder.tvRedEnvelopeDiamondCount.text = "${item.userIntegral}"
        } else {
            holder.groupIncome.hide()
        }

        // The tag shows only when packetType equals "luck" exactly; a null or any other value
        // hides it.
        holder.ivLuckyTag.showOrHide(item.packetType == "luck")

        // The result depends on the logged-in user's id. When it is true, the tips text and both
        // divider lines are hidden. Visibility is set in both directions on every bind because
        // recycled holders keep the state of their previous row.
        val hasReceived = item.doNotShowReceivedInfo(DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId())
        holder.tvRedEnvelopeTips.showOrHide(!hasReceived)
        holder.vLine2.showOrHide(!hasReceived)
        holder.vLine.showOrHide(!hasReceived)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mRedEnvelopeEntity: RedEnvelopeEntity? = null

        val ivRedSenderAvatar: ImageView = itemView.findViewById(R.id.ivRedSenderAvatar)
        val ivLuckyTag: ImageView = itemView.findViewById(R.id.ivLuckyTag)
        val tvRedSenderInfo: TextView = itemView.findViewById(R.id.tvRedSenderInfo)
        val tvRedEnvelopeMessage: TextView = itemView.findViewById(R.id.tvRedEnvelopeMessage)
        val tvRedEnvelopeTips: TextView = itemView.findViewById(R.id.tvRedEnvelopeTips)
        val vLine2: View = itemView.findViewById(R.id.vLine2)
        val vLine: View = itemView.findViewById(R.id.vLine)
        val tvRedEnvelopeDiamondCount: TextView = itemView.findViewById(R.id.tvRedEnvelopeDiamondCount)
        val tvRedEnvelopeIncome: TextView = itemView.findViewById(R.id.tvRedEnvelopeIncome)
        val groupIncome: Group = itemView.findViewById(R.id.groupIncome)

        init {
            // The listener is attached once per holder, so reusing the holder does not add more
            // listeners. It does not read the bound item.
            tvRedEnvelopeIncome.setOnClickListener {
                onPayChargeClick(itemView, it)
            }
        }

        fun bindData(item: RedEnvelopeEntity) {
            this.mRedEnvelopeEntity = item
        }

        companion object {
            /**
             * Opens the pay-charge screen using the context of the row's view.
             */
            private fun onPayChargeClick(itemView: View, view: View) {
                DRouter.build(IPayPageManager::class.java)
                        .getService()
                        .startPayChargeActivity(
                                itemView.context
                        )
            }
        }

    }


}
