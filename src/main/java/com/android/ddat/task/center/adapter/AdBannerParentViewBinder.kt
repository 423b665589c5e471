/*
 * Renders one list row holding an auto-turning Banner of ads, and feeds the ad list of each bound
 * AdResponseParent into a nested MultiTypeAdapter whose pages are drawn by AdBannerViewBinder. The
 * holder's init builds the inner adapter and starts turning once, so later binds only swap the
 * adapter's contents and a recycled row keeps the same banner and adapter.
 */
package com.android.ddat.task.center.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.entity.AdResponse
import com.android.ddat.task.R
import com.android.ddat.task.center.entity.AdResponseParent
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.to.aboomy.pager2banner.Banner

class AdBannerParentViewBinder : ItemViewBinder<AdResponseParent, AdBannerParentViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: AdResponseParent) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_ad_banner_ad_parent, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vpAdList: Banner = itemView.findViewById(R.id.vpAdList)
        private var mAdResponse: AdResponseParent? = null
        /**
         * Backing list handed to the inner adapter as its items; bindData refills this same
         * instance instead of assigning a new list.
         */
        private val mCenterTaskAdItems by lazy {
            ArrayList<AdResponse>()
        }
        private val mCenterTaskAdAdapter by lazy {
            MultiTypeAdapter().apply {
                register(AdResponse::class.java, AdBannerViewBinder())
                items = mCenterTaskAdItems
            }
        }

        init {
            vpAdList.setAutoTurningTime(5000)
            vpAdList.adapter = mCenterTaskAdAdapter
            vpAdList.startTurning()
            // Nested scrolling is turned off on the banner and then on its first direct child that
            // is a RecyclerView; if there is no such child, the lookup yields null and nothing
            // else changes.
            vpAdList.isNestedScrollingEnabled = false
            // Also disable nested scrolling on the banner's inner RecyclerView
            vpAdList.children.firstOrNull { it is RecyclerView }
                ?.let {
                    (it as? RecyclerView)?.isNestedScrollingEnabled = false
                }
        }

        fun bindData(item: AdResponseParent) {
            mAdResponse = item
            // Clearing before addAll replaces the previous row's ads rather than appending to
            // them, and an empty adList leaves the banner with no pages.
            mCenterTaskAdItems.clear()
            mCenterTaskAdItems.addAll(item.adList)
            mCenterTaskAdAdapter.notifyDataSetChanged()
        }
    }
}
