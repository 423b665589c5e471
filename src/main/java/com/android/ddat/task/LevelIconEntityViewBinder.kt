/*
 * Binds a LevelIconEntity to one RecyclerView row for a multitype adapter. Each row is inflated
 * from the level icon layout. On bind, the entity's icon string is turned into one of four
 * drawables, which is shown in the row's ImageView.
 */
package com.android.ddat.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder

class LevelIconEntityViewBinder : ItemViewBinder<LevelIconEntity, LevelIconEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.user_item_level_icon, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LevelIconEntity) {
        holder.bindData(item)
        // An unknown icon string makes getIcon return null, so 0 is passed here in place of a
        // drawable id.
        holder.ivUserLevelIcon.setImageResource(getIcon(item.icon) ?: 0)
    }

    private fun getIcon(icon:String): Int? {
         // Matching is exact and case-sensitive against the same strings as the LevelIconEntity
         // constants, so for example "Sun" returns null.
         when (icon) {
            "sun" ->  {
               return R.drawable.user_icon_level_sun
             }
             "moon" -> {
                 return R.drawable.user_icon_level_moon
             }
             "star" -> {
                 return  R.drawable.user_icon_level_star
             }
            "crown" -> {
                 return R.drawable.user_icon_level_crown
             }
         }
        return null
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivUserLevelIcon: ImageView

        private var mLevelIconEntity: LevelIconEntity? = null

        init {
            // The lookup runs once per holder, so each later rebind reuses the same ImageView
            // reference.
            ivUserLevelIcon = itemView.findViewById(R.id.ivUserLevelIcon)

        }

        fun bindData(levelIconEntity: LevelIconEntity) {
            mLevelIconEntity = levelIconEntity
        }
    }

}
