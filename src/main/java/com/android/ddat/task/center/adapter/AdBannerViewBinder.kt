/*
 * Draws one ad page inside the banner. Binding stores the AdResponse for the click handler, then
 * loads its imageUrl into the page's ImageView through an image loader service resolved with
 * DRouter, passing 8 converted by getDp. Tapping the page opens a web activity for the ad's
 * content only when that content's text contains http.
 */
package com.android.ddat.task.center.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.entity.AdResponse
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.task.R
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class AdBannerViewBinder : ItemViewBinder<AdResponse, AdBannerViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: AdResponse) {
        // bindData runs before the image load so that mAdResponse is set before any click reads
        // it; a click on a holder that was never bound would reach the uninitialized lateinit
        // property.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadImage(
            item.imageUrl,
            holder.ivItemAdImage,
            8.getDp()
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_ad_banner_ad, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemAdImage: ImageView = itemView.findViewById(R.id.ivItemAdImage)

        private lateinit var mAdResponse: AdResponse

        init {
            itemView.setOnClickListener {
                // This is a plain substring test, so content with http anywhere in its toString
                // passes; for any other content the click does nothing.
                if (mAdResponse.adContent.toString().contains("http")) {
                    DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(
                        itemView.context,
                        mAdResponse.adContent.toString()
                    )
                }
            }
        }

        fun bindData(item: AdResponse) {
            mAdResponse = item
        }
    }
}
