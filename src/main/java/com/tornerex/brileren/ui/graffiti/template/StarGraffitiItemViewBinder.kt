/*
 * Renders one selectable template tile in a multi-type list. It loads the picture, sets the tile's
 * aspect ratio from the item's width and height, and shows a highlight frame when the item is
 * checked. A price label appears when the charge rules against the logged-in user apply. Each
 * holder keeps its bound item, and a click clears whichever item is currently checked and then
 * flips the clicked one, so at most one item is marked. Both affected rows are then rebound
 * through the adapter.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

import com.didi.drouter.api.DRouter

class StarGraffitiItemViewBinder : ItemViewBinder<ScrawlResponse, StarGraffitiItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlResponse) {
        holder.bindData(item)

        // The image loader comes from the router at each bind. The ratio set just before by
        // bindData shapes the view it fills.
        DRouter.build(IImageLoader::class.java).getService().loadImage(item.pics, holder.ivItemStarGraffitiImage)

        // isChecked is a nullable Boolean, so both null and false show the tile as unselected.
        if (item.isChecked == true) {
            holder.vItemStarGraffitiFontBg.setBackgroundResource(R.drawable.graffiti_shape_r8_stroke_ffd336_with_check)
            holder.vItemStarGraffitiFontBg.show()
        } else {
            holder.vItemStarGraffitiFontBg.hide()
        }

        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()

        // && binds tighter than ||, so this reads (isMyScrawl && isCharge) || needUnlock. A
        // needUnlock hit shows the price no matter who made the item.
        if (item.isMyScrawl(loginUserId) && item.isCharge || item.needUnlock(loginUserId)) {
            holder.llItemPrice.show()
            holder.tvItemPrice.text = item.chargeIntegral.toString()
        } else {
            holder.llItemPrice.hide()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.graffiti_item_star_graffiti, parent, false)
        // The binder's adapter goes to the holder so a click can scan every item and refresh other
        // rows, not just its own.
        return ViewHolder(v, adapter)
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) :
        RecyclerView.ViewHolder(itemView) {
        val ivItemStarGraffitiImage: ImageView = itemView.findViewById(R.id.ivItemStarGraffitiImage)
        val vItemStarGraffitiFontBg: View = itemView.findViewById(R.id.vItemStarGraffitiFontBg)
        val llItemPrice: LinearLayout = itemView.findViewById(R.id.llItemPrice)
        val tvItemPrice: TextView = itemView.findViewById(R.id.tvItemPrice)
        /**
         * This is set only by bindData, so a bind must come before changeImageRatio or a click
         * touches it.
         */
        private lateinit var mScrawlResponse: ScrawlResponse
        private fun changeImageRatio() {
            val params = ivItemStarGraffitiImage.layoutParams as ConstraintLayout.LayoutParams
            // This builds a ConstraintLayout ratio string, e.g. wide 300 and high 400 give
            // "300:400".
            val ratio = "${mScrawlResponse.wide}:${mScrawlResponse.high}"
            // Layout params are reassigned only when the ratio differs, so rebinding a holder to a
            // same-shaped item requests no new layout.
            if (params.dimensionRatio != ratio) {
                params.dimensionRatio = ratio
                ivItemStarGraffitiImage.layoutParams = params
            }
        }

        init {
            // The listener is attached once per holder but reads mScrawlResponse at click time, so
            // a recycled holder acts on whatever item it last bound.
            itemView.setOnClickListener { onItemClick(adapter, this, it) }
        }


        companion object {
            fun onItemClick(
                adapter: MultiTypeAdapter,
                holder: ViewHolder,
                view: View,
            ) {
                // 第一步， 遍历找到check的item
                val checkItemIndex =
                    adapter.items.indexOfFirst { it is ScrawlResponse && it.isChecked == true }

                // The state is read before the uncheck step. If the clicked item is the checked
                // one, that step clears it, and reading afterwards would re-check it instead of
                // deselecting.
                val wasChecked = holder.mScrawlResponse.isChecked ?: false

                // 第二步， 取消选中
                if (checkItemIndex != -1) {
                    val checkItem = adapter.items[checkItemIndex] as ScrawlResponse
                    checkItem.isChecked = false
                    adapter.notifyItemChanged(checkItemIndex)
                }

                // 第三步， 切换当前item的选中状态
                holder.mScrawlResponse.isChecked = !wasChecked
                // indexOf matches by equals. If the item is no longer in the list, no row is
                // notified.
                val checkItemIndex1 = adapter.items.indexOf(holder.mScrawlResponse)
                if (checkItemIndex1 != -1) {
                    adapter.notifyItemChanged(checkItemIndex1)
                }
            }
        }

        fun bindData(item: ScrawlResponse) {
            mScrawlResponse = item
            changeImageRatio()
        }


    }
}
