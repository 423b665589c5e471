/*
 * Binds each GroupListResponse to an item_group row whose tv_classify label shows the group name.
 * The item's isCheck flag picks a blue rounded background when selected and a gray one otherwise.
 * The adapter only reads that flag, so the code that changes the selection must update it and
 * refresh the rows.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.content.Context
import android.view.ViewGroup

import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

/**
 * 分类组列表适配器
 *
 * @constructor Create empty Group adapter
 */
class GroupAdapter : BaseQuickAdapter<GroupListResponse, QuickViewHolder>() {

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_group, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: GroupListResponse?) {
        // A null item binds nothing, so the recycled row keeps whatever it last showed.
        item?.run {
            holder.setText(R.id.tv_classify, groupName.toString())

            if (isCheck) {
                holder.setBackgroundResource(
                    R.id.tv_classify, R.drawable.shape_btn_round_blue_16
                )
                // The text color is the same in both branches; only the background marks
                // selection.
                holder.setTextColorRes(R.id.tv_classify,R.color.text_black)
            } else {
                holder.setBackgroundResource(
                    R.id.tv_classify, R.drawable.shape_btn_round_gray_16
                )
                holder.setTextColorRes(R.id.tv_classify,R.color.text_black)
            }
        }

    }

}
