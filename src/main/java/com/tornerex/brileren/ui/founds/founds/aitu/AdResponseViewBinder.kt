/*
 * Binds AdResponse items into an image banner row for a multitype RecyclerView list.
 * onCreateViewHolder inflates the row and builds a ViewHolder, which sets its click listener once.
 * onBindViewHolder then stores the item in the holder and loads its image through the IImageLoader
 * service obtained from DRouter. A click reads the holder's most recently bound item and either
 * sends its content to the web page service or shows it in a message dialog.
 */
package com.tornerex.brileren.ui.founds.founds.aitu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.entity.AdResponse
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class AdResponseViewBinder : ItemViewBinder<AdResponse, AdResponseViewBinder.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemAdImage: ImageView
        /**
         * Only bindData sets this, so a click before the first bind throws, because the lateinit
         * property is not yet initialised.
         */
        private lateinit var mAdResponse: AdResponse

        init {
            ivItemAdImage = itemView.findViewById(R.id.ivItemAdImage)
            itemView.setOnClickListener { onItemClick(itemView) }
        }

        fun bindData(adResponse: AdResponse) {
            mAdResponse = adResponse
        }

        // Links open in a web page, any other content is shown in a dialog
        private fun onItemClick(view: View) {
            val adResponse: AdResponse = mAdResponse
            // The test is a plain substring match on the content's text, so any content that
            // contains "http" anywhere takes the web branch.
            if (adResponse.adContent.toString().contains("http")) {
                DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(view.context, adResponse.adContent.toString())
            } else {
                HisignDialog.MessageDialogBuilder(view.context)
                    .setMessage(adResponse.adContent.toString())
                    .addAction(
                        "OK"
                    ) { dialog, _ -> dialog?.dismiss() }
                    .show()
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AdResponse) {
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService()
            .loadImage(item.imageUrl, holder.ivItemAdImage)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val inflate = inflater.inflate(R.layout.item_found_banner_ad, parent, false)
        return ViewHolder(inflate)
    }
}
