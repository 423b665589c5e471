/*
 * Shows a medal icon in a list cell. The bind step stores the item in the holder and loads the
 * icon through the image loader service obtained from DRouter, using the empty-medal drawable as
 * the default. It then applies a saturation color filter, so medals the user does not own are
 * drawn in grey.
 */
package com.android.ddat.social.medal.detail

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.social.entity.SimpleMedalEntity
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class SimpleMedalEntityViewBinder : ItemViewBinder<SimpleMedalEntity, SimpleMedalEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SimpleMedalEntity) {
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadImageWithDefault(
            item.icon,
            holder.ivItemMedalImage,
            R.drawable.user_img_medals_empty_medal
        )
        // Medals the user does not own are shown in greyscale
        val cloneColorMatrix = ColorMatrix()
        // A saturation of 1 leaves the colors unchanged, while 0 reduces each pixel to its
        // luminance, so an item with isHas false gets a grey icon.
        cloneColorMatrix.setSaturation(if (item.isHas) 1f else 0f)
        val filter = ColorMatrixColorFilter(cloneColorMatrix)
        // The filter is set on every bind, including for owned medals, because a recycled holder
        // would otherwise keep the grey filter from an earlier unowned item.
        holder.ivItemMedalImage.colorFilter = filter
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_medal_image, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemMedalImage: ImageView = itemView.findViewById(R.id.ivItemMedalImage)
        private lateinit var mSimpleMedalEntity: SimpleMedalEntity

        fun bindData(item: SimpleMedalEntity) {
            mSimpleMedalEntity = item
        }


    }
}
