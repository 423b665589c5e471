/*
 * Binds one medal cell showing its name, unlock condition and icon, and draws the icon in
 * grayscale when the medal is not owned. The image loader, account and user-page services are
 * looked up through DRouter at bind or click time. Tapping the cell opens the medal detail screen
 * for the bound medal's type and the logged-in user.
 */
package com.android.ddat.social.medal.mine

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.MedalEntity
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class MedalEntityViewBinder : ItemViewBinder<MedalEntity, MedalEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MedalEntity) {
        holder.bindData(item)
        holder.tvMedalName.text = item.name
        holder.tvMedalDesc.text = item.condition
        // A null icon is passed as an empty string, and the empty-medal drawable is the default
        // image.
        DRouter.build(IImageLoader::class.java).getService().loadImageWithDefault(item.icon ?: "", holder.ivMedalImage, R.drawable.user_img_medals_empty_medal)
        // The filter is set on every bind, so a recycled view never keeps the previous medal's
        // gray or colored look.
        holder.ivMedalImage.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
            setSaturation(if (item.hasOwnMedal()) {
                // 有勋章：饱和度 1；没有勋章：饱和度 0（灰色）
                1f
            } else {
                0f
            })
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_medal, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bindData; the click listener built in init reads it when the cell is tapped.
         */
        private lateinit var mMedalEntity: MedalEntity
        val ivMedalImage: ImageView = itemView.findViewById(R.id.ivMedalImage)
        val tvMedalName: TextView = itemView.findViewById(R.id.tvMedalName)
        val tvMedalDesc: TextView = itemView.findViewById(R.id.tvMedalDesc)

        init {
            itemView.setOnClickListener {
                // The user id is fetched at tap time, and a null medal type is sent as an empty
                // string.
                val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                DRouter.build(IUserPageManager::class.java).getService().startMyMedalDetailActivity(
                    itemView.context,
                    mMedalEntity.type ?: "",
                    loginUserId,
                )
            }
        }

        fun bindData(item: MedalEntity) {
            mMedalEntity = item
        }
    }
}
