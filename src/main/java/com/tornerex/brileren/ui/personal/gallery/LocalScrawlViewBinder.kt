/*
 * Binds one GraffitiEntity to a grid cell. It shows the name as the title, prefixed with a
 * locale-specific badge image when isFrame is 2. It sets the preview's aspect ratio from the
 * entity's size and loads its picture through the IImageLoader service obtained from DRouter. A
 * click goes to the listener if one was given; otherwise it opens TransparentActivity with every
 * entity in the adapter and the clicked position.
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

/**
 * 本地作品列表项
 */
class LocalScrawlViewBinder(
    val listener: ILocalGraffitiListener? = null
) : ItemViewBinder<GraffitiEntity, LocalScrawlViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: GraffitiEntity) {
        holder.bindData(item)
        // Two spaces are prepended to the name; a badge drawable chosen by locale string (zh_CN,
        // ja_JP, else the en variant) replaces the first one.
        if (item.isFrame == 2) {
            val language = LanguageUtil.getCurrentLocale(
                holder.itemView.context, DRouter.build(IEnvConfig::class.java).getService().appType
            ).toString()
            val spannable = SpannableString("  ${item.name}")
            val drawable = if (language.equals("zh_CN")) {
                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.ic_template_drawleft_zh)
            } else if (language.equals("ja_JP")) {
                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.ic_template_drawleft_ja)
            } else {
                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.ic_template_drawleft_en)
            }
            // An ImageSpan draws its drawable at its bounds, so they are set to the intrinsic size
            // before wrapping.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable?.let {
                val span = ImageSpan(it, ImageSpan.ALIGN_BOTTOM)
                // The span covers only index 0; the second space stays as a gap between the badge
                // and the name.
                spannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.tvTitle.text = spannable
            }
        } else {
            holder.tvTitle.text = item.name
        }

        val width = item.width
        val height = item.height
        // For a 300x600 item the ratio string is "300:600", so ConstraintLayout gives the preview
        // a 1:2 width-to-height shape.
        holder.changeIvPreviewRatio(width, height)
        holder.ivPreview.setArraySize(width, height, ContextCompat.getColor(holder.itemView.context, R.color.line_color))

        // picturePath is preferred; TextUtils.isEmpty also treats null as empty, so compressPath
        // is used when picturePath is null or blank.
        val url = if (TextUtils.isEmpty(item.picturePath)) {
            item.compressPath
        } else {
            item.picturePath
        }
        DRouter.build(IImageLoader::class.java).getService().loadImage(
            url, holder.ivPreview
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The binder's owning adapter is passed so the click handler reads its items at click
        // time.
        return ViewHolder(inflater.inflate(R.layout.item_local_graffiti, parent, false), adapter, listener)
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter, listener: ILocalGraffitiListener?) :
        RecyclerView.ViewHolder(itemView) {
        val ivPreview: PreviewLineView = itemView.findViewById(R.id.ivPreview)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        /**
         * onBindViewHolder calls bindData before anything else, so a click reports the entity last
         * bound to this holder.
         */
        private lateinit var mScrawlResponse: GraffitiEntity

        init {
            itemView.setOnClickListener {
                if (null != listener) {
                    listener.onLocalGraffitiClick(mScrawlResponse)
                    return@setOnClickListener
                }
                // absoluteAdapterPosition indexes adapter.items; the fragment fills the adapter
                // only with GraffitiEntity, so it also indexes this filtered list.
                val list = adapter.items.filterIsInstance<GraffitiEntity>().toList()
                val intent = TransparentActivity.getIntent(itemView.context, list, absoluteAdapterPosition)
                itemView.context.startActivity(intent)
            }
        }

        fun bindData(item: GraffitiEntity) {
            mScrawlResponse = item
        }

        fun changeIvPreviewRatio(width: Int, height: Int) {
            val cl = ivPreview.layoutParams as ConstraintLayout.LayoutParams
            cl.dimensionRatio = "$width:$height"
            ivPreview.layoutParams = cl
        }

    }
}
