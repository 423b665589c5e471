/*
 * Shows TextAnimEntity items as rows in a multitype RecyclerView list. onCreateViewHolder inflates
 * the shared material layout and passes the binder's listener into each ViewHolder.
 * onBindViewHolder stores the item in the holder, picks a highlighted or plain background from
 * isCheck, and loads demoRes as a resource image through the IImageLoader service from DRouter. A
 * row click reports the entity that was last bound to that holder.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.graffiti.template.entity.TextAnimEntity
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class TextAnimEntityViewBinder(
    val listener: ITextAnimEntityClickListener
) : ItemViewBinder<TextAnimEntity, TextAnimEntityViewBinder.ViewHolder>() {
    class ViewHolder(
        itemView: View,
        listener: ITextAnimEntityClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * bindData must set this before the click listener in init can fire. Holders are reused,
         * so it holds the item from the latest bind.
         */
        private lateinit var mTextAnimEntity: TextAnimEntity

        val vBg: View = itemView.findViewById(R.id.vBg)
        val ivMaterial: ImageView = itemView.findViewById(R.id.ivMaterial)
        init {
            // The listener is attached once, when the holder is created. It reads mTextAnimEntity
            // at click time, so a recycled row reports its current item.
            itemView.setOnClickListener {
                listener.onClickTextAnimEntity(mTextAnimEntity)
            }
        }

        fun bindData(item: TextAnimEntity) {
            mTextAnimEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TextAnimEntity) {
        holder.bindData(item)
        CLog.d("TextAnimEntityViewBinder", "onBindViewHolder item $item")
        // Both branches set a resource, so a recycled row never keeps the previous item's
        // highlight.
        if (item.isCheck){
            holder.vBg.setBackgroundResource(R.drawable.graffiti_shape_r4_ffd136_f5f5f8)
        }else{
            holder.vBg.setBackgroundResource(R.drawable.graffiti_shape_r4_f5f5f8)
        }
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadResImage(
            item.demoRes,
            holder.ivMaterial
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val root = inflater.inflate(R.layout.graffiti_item_material, parent, false)
        return ViewHolder(
            root,
            listener
        )
    }

    /**
     * The binder's owner implements this to receive the tapped entity.
     */
    interface ITextAnimEntityClickListener {
        fun onClickTextAnimEntity(textAnimEntity: TextAnimEntity)
    }
}
