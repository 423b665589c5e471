/*
 * Binds each GraffitiEntity in a MultiTypeAdapter list to a card with a preview image and a title.
 * onCreateViewHolder builds a ViewHolder from the inflated layout, the adapter and the binder's
 * listener. onBindViewHolder stores the item in the holder, sets the title (with a
 * locale-dependent badge when isFrame is 2), sizes the preview to the item's width:height ratio
 * and loads its picture. A click goes to the listener when one exists; otherwise it opens
 * TransparentActivity with the adapter's GraffitiEntity items and the holder's position.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.TransparentActivity
import com.tornerex.brileren.widgets.PreviewLineView
import com.tornerex.library.utils.LanguageUtil
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class LocalScrawlSingleViewBinder(
    val listener: ILocalGraffitiListener? = null
) : ItemViewBinder<GraffitiEntity, LocalScrawlSingleViewBinder.ViewHolder>() {

    class ViewHolder(
        itemView: View,
        adapter: MultiTypeAdapter,
        listener: ILocalGraffitiListener?
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData on every bind; a click before the first bind throws, because this
         * lateinit property is still uninitialized.
         */
        private lateinit var mScrawlResponse: GraffitiEntity
        val ivPreview = itemView.findViewById<PreviewLineView>(R.id.ivPreview)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)

        fun bindData(item: GraffitiEntity) {
            this.mScrawlResponse = item
        }

        init {
            // The click handler is installed once per holder and reads whichever item was bound
            // last, so recycled holders report their current item.
            itemView.setOnClickListener {
                if (listener != null) {
                    listener.onLocalGraffitiClick(mScrawlResponse)
                } else {
                    // Only GraffitiEntity entries are kept, in adapter order; any other item types
                    // in the adapter are dropped.
                    val list = adapter.items.mapNotNull { if (it is GraffitiEntity) it else null }.toList()
                    itemView.context.startActivity(
                        TransparentActivity.getIntent(
                            itemView.context,
                            list,
                            absoluteAdapterPosition
                        )
                    )
                }
            }
        }

        fun changeIvPreviewRatio(width: Int, height: Int) {
            val layoutParams = ivPreview.layoutParams
            // The preview's parent must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            val layoutParam = (layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = "$width:$height"
            }
            // Assigning layoutParams again makes the view request a new layout, so the changed
            // ratio takes effect.
            ivPreview.layoutParams = layoutParam

        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GraffitiEntity) {
        holder.bindData(item)
        if (item.isFrame == 2) {
            // Frame items get a localized badge drawn in front of the name
            val language =
                LanguageUtil.getCurrentLocale(
                    holder.itemView.context, DRouter.build(IEnvConfig::class.java).getService().appType
                ).toString()
            // The two leading spaces give the span text to replace: index 0 becomes the badge, and
            // index 1 stays as a gap before the name.
            val spannableString = SpannableString("  ${item.name}")
            // Locale.toString gives language_COUNTRY, so "zh_CN" picks the Chinese badge, "ja_JP"
            // the Japanese one, and anything else, such as "en_US" or "zh_TW", the English one.
            val drawable = if (language == "zh_CN") {
                ContextCompat.getDrawable(
                    holder.itemView.context, R.mipmap
                        .ic_template_drawleft_zh
                )
            } else if (language == "ja_JP") {
                ContextCompat.getDrawable(
                    holder.itemView.context, R.mipmap
                        .ic_template_drawleft_ja
                )
            } else {
                ContextCompat.getDrawable(
                    holder.itemView.context, R.mipmap
                        .ic_template_drawleft_en
                )
            }
            // ImageSpan draws the drawable using its bounds, so the bounds are set to the
            // intrinsic size before the span is attached.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable?.let {
                spannableString.setSpan(
                    ImageSpan(it, ImageSpan.ALIGN_BOTTOM),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.tvTitle.text = spannableString
            }
        } else {
            holder.tvTitle.text = item.name
        }
        val width = item.width
        val height = item.height
        // The ratio is passed as width:height, so a 32x16 item gives the ratio "32:16".
        holder.changeIvPreviewRatio(width, height)
        // The line_color resource is passed to setArraySize together with the item's width and
        // height.
        val isArray = ContextCompat.getColor(holder.itemView.context, R.color.line_color)
        holder.ivPreview.setArraySize(width, height, isArray)
        // TextUtils.isEmpty is true for both null and "", so compressPath is used whenever
        // picturePath is missing.
        val path = if (TextUtils.isEmpty(item.picturePath)) item.compressPath else item.picturePath
        DRouter.build(IImageLoader::class.java).getService().loadImage(path, holder.ivPreview)


    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_single_local_graffiti, parent, false)
        // adapter is the MultiTypeAdapter this binder is registered with; the holder keeps it to
        // build the item list when clicked.
        return ViewHolder(root, adapter, listener)
    }
}
