/*
 * Binds each medal to one item in the pager's list. onCreateViewHolder inflates the item layout,
 * and the holder finds the image and two text views. onBindViewHolder stores the medal in the
 * holder, loads its icon and sets the name and remark text.
 */
package com.android.ddat.social.medal.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.R
import com.android.ddat.user.export.entity.MedalEntity
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class RewardMedalEntityViewBinder :
    ItemViewBinder<MedalEntity, RewardMedalEntityViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMedalEntity: MedalEntity? = null
        val ivMedalImage: ImageView = itemView.findViewById(R.id.ivMedalImage)
        val tvMedalName: TextView = itemView.findViewById(R.id.tvMedalName)
        val tvMedalDesc: TextView = itemView.findViewById(R.id.tvMedalDesc)
        fun bindData(item: MedalEntity) {
            mMedalEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MedalEntity) {
        holder.bindData(item)
        // The image loader service is looked up through DRouter on every bind, and the cast
        // expects the registered service to implement IImageLoader.
        val imageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
        // A null icon becomes an empty string, and the empty-medal drawable is passed as the
        // default image.
        imageLoader.loadImageWithDefault(
            item.icon.orEmpty(),
            holder.ivMedalImage,
            R.drawable.user_img_medals_empty_medal
        )
        holder.tvMedalName.text = item.name
        holder.tvMedalDesc.text = item.remark
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val layout = inflater.inflate(R.layout.user_item_reward_medal, parent, false)
        return ViewHolder(layout)
    }
}
