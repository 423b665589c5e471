/*
 * Shows TextTemplateEntity items as rows in a multitype RecyclerView list, using the same material
 * layout as the text animation rows. onCreateViewHolder inflates the row and hands the listener to
 * the ViewHolder. onBindViewHolder logs the item, stores it in the holder, and switches the
 * background on isCheck. It then loads item.pic with loadImage, not a bundled resource. Tapping a
 * row reports the TextTemplateEntity most recently bound to it.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class TextTemplateEntityViewBinder(
    val listener: ITextTemplateClickListener
) : ItemViewBinder<TextTemplateEntity, TextTemplateEntityViewBinder.ViewHolder>() {
    class ViewHolder(
        itemView: View,
        listener: ITextTemplateClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The click listener in init reads this, so bindData has to run before any click. It holds
         * the latest item bound to this reused holder.
         */
        private lateinit var mTextTemplateEntity: TextTemplateEntity

        val vBg: View = itemView.findViewById(R.id.vBg)
        val ivMaterial: ImageView = itemView.findViewById(R.id.ivMaterial)
        init {
            // The listener is set once per holder rather than on each bind, and it reads the
            // stored entity when clicked.
            itemView.setOnClickListener {
                listener.onClickTextTemplate(mTextTemplateEntity)
            }
        }

        fun bindData(item: TextTemplateEntity) {
            mTextTemplateEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TextTemplateEntity) {
        CLog.d("TextTemplateEntityViewBinder", "onBindViewHolder item $item")
        holder.bindData(item)
        // Checked items get the highlighted shape. Other items get the plain one, which resets any
        // highlight a recycled view still carries.
        if (item.isCheck){
            holder.vBg.setBackgroundResource(R.drawable.graffiti_shape_r4_ffd136_f5f5f8)
        }else{
            holder.vBg.setBackgroundResource(R.drawable.graffiti_shape_r4_f5f5f8)
        }
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
            item.pic,
            holder.ivMaterial
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is not attached here because RecyclerView adds it itself.
        val root = inflater.inflate(R.layout.graffiti_item_material, parent, false)
        return ViewHolder(
            root,
            listener
        )
    }

    interface ITextTemplateClickListener {
        fun onClickTextTemplate(textTemplateEntity: TextTemplateEntity)
    }
}
