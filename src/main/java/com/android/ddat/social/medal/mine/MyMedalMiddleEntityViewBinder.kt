/*
 * Binds the row that holds the medal category title strip and relays taps on a title to the
 * listener given to the binder. Each ViewHolder registers itself as the title view's click
 * listener and forwards each tap, with the category and its position, to that shared listener.
 * Binding hands the entity's titleList to MedalCategoryTitleView to draw.
 */
package com.android.ddat.social.medal.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.social.entity.MyMedalMiddleEntity
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder

class MyMedalMiddleEntityViewBinder(
    val listener: IMedalCategoryTitleClickListener
) : ItemViewBinder<MyMedalMiddleEntity, MyMedalMiddleEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_my_medal_middle, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MyMedalMiddleEntity) {
        holder.bindData(item)
        holder.showTitleList(item.titleList)
    }

    /**
     * Payload updates are left to the base class handling.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: MyMedalMiddleEntity, payloads: List<Any>) {
        super.onBindViewHolder(holder, item, payloads)
    }

    class ViewHolder(itemView: View, val listener: IMedalCategoryTitleClickListener) : RecyclerView.ViewHolder(itemView),
            IMedalCategoryTitleClickListener {

        private var mMyMedalMiddleEntity: MyMedalMiddleEntity? = null
        val medalCategoryTitleView: MedalCategoryTitleView = itemView.findViewById(R.id.ll_tab)

        init {
            // The holder itself is passed as the listener, so taps reach onClickMedalCategoryTitle
            // below.
            medalCategoryTitleView.setOnClickListener(this)
        }

        fun bindData(item: MyMedalMiddleEntity) {
            mMyMedalMiddleEntity = item
        }

        override fun onClickMedalCategoryTitle(medalCategory: MedalCategoryEntity, position: Int) {
            listener.onClickMedalCategoryTitle(medalCategory, position)
        }

        fun showTitleList(titleList: List<MedalCategoryEntity>) {
            medalCategoryTitleView.showTitleList(titleList)
        }
    }
}
