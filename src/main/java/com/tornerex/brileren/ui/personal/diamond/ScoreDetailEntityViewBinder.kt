/*
 * Binds one diamond ledger entry to a list row, showing its category icon, time, title, a signed
 * amount and the remaining balance. The image loader and page navigation services are looked up
 * through DRouter at the moment they are needed. Each view holder keeps the entry it last bound.
 * Its single click listener, set once at creation, opens the balance detail for whichever entry
 * the row currently shows.
 */
package com.tornerex.brileren.ui.personal.diamond

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.personal.entity.ScoreDetailEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class ScoreDetailEntityViewBinder :
    ItemViewBinder<ScoreDetailEntity, ScoreDetailEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ScoreDetailEntity) {
        // Store the entry first so that a tap on this recycled row uses this item and not the one
        // bound before.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
            item.icon ?: "",
            holder.ivItemDiamondCategoryIcon
        )
        holder.tvItemDiamondDetailTime.text = item.createTime
        holder.tvItemDiamondDetailTitle.text = item.produceTitle
        // Only flowType 1 gets a plus sign and every other value is shown with a minus, e.g.
        // flowType 2 with integral 30 shows -30.
        val integralType = if (item.flowType == 1) "+" else "-"
        holder.tvItemDiamondDetail.text = "$integralType${item.integral}"
        ResponseHelper.setConcatText(
            "钻石余额：",
            item.surplusIntegral?.toString(),
            holder.tvItemDiamondDetailBalance
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.social_item_diamond_detail_item, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemDiamondCategoryIcon: ImageView =
            itemView.findViewById(R.id.ivItemDiamondCategoryIcon)
        val tvItemDiamondDetailTitle: TextView =
            itemView.findViewById(R.id.tvItemDiamondDetailTitle)
        val tvItemDiamondDetailTime: TextView =
            itemView.findViewById(R.id.tvItemDiamondDetailTime)
        val tvItemDiamondDetail: TextView =
            itemView.findViewById(R.id.tvItemDiamondDetail)
        val tvItemDiamondDetailBalance: TextView =
            itemView.findViewById(R.id.tvItemDiamondDetailBalance)

        init {
            // Registered once per holder. mScoreDetailEntity is read only at tap time, after
            // onBindViewHolder has called bindData, and a null id is sent as an empty string.
            itemView.setOnClickListener {
                (DRouter.build(IPersonalPageManager::class.java)
                    .getService() as IPersonalPageManager).startBalanceDetailActivity(
                    itemView.context,
                    mScoreDetailEntity.id ?: ""
                )
            }
        }

        private lateinit var mScoreDetailEntity: ScoreDetailEntity
        fun bindData(item: ScoreDetailEntity) {
            mScoreDetailEntity = item
        }

    }
}
