/*
 * Renders one editable group row, with a name, a member limit and a delete action, and routes taps
 * on each field to an IGroupEntityListener. The holder wires three separate click targets once, at
 * construction. Each handler reads the GroupEntity stored by the latest bindData, and the name and
 * number handlers also send the holder's adapter position. onBindViewHolder sets delete visibility
 * from showDelete. For both the name and the limit it shows either the value in c_333333 or a
 * placeholder in c_999999.
 */
package com.android.ddat.activity.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.GroupEntity
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

class GroupEntityViewBinder(val listener: IGroupEntityListener) :
    ItemViewBinder<GroupEntity, GroupEntityViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, listener: IGroupEntityListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvActivityTitleValue: TextView = itemView.findViewById(R.id.tvActivityTitleValue)
        val tvActivityGroupNumberValue: TextView =
            itemView.findViewById(R.id.tvActivityGroupNumberValue)
        val vActivityDeleteDivider: View = itemView.findViewById(R.id.vActivityDeleteDivider)
        val tvActivityGroupDelete: TextView = itemView.findViewById(R.id.tvActivityGroupDelete)

        /**
         * Replaced on every bind, so the listeners receive the entity currently shown in this
         * reused holder.
         */
        private lateinit var mGroupEntity: GroupEntity

        init {
            // absoluteAdapterPosition is read when the tap happens, not when the row is bound, so
            // it reflects any inserts or removals made after the bind.
            tvActivityTitleValue.setOnClickListener {
                listener.onClickSetGroupName(mGroupEntity, absoluteAdapterPosition)
            }
            tvActivityGroupNumberValue.setOnClickListener {
                listener.onClickSetGroupNum(mGroupEntity, absoluteAdapterPosition)
            }
            // Deletion sends only the entity and no position, so the receiver must find the row
            // from the object itself.
            tvActivityGroupDelete.setOnClickListener {
                listener.onClickDeleteGroup(mGroupEntity)
            }
        }

        fun bindData(item: GroupEntity) {
            this.mGroupEntity = item

        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: GroupEntity) {
        holder.bindData(item)
        // showDelete == true treats null like false, so the delete text and its divider appear
        // only for an explicit true and always switch together.
        holder.tvActivityGroupDelete.showOrHide(item.showDelete == true)
        holder.vActivityDeleteDivider.showOrHide(item.showDelete == true)
        val context = holder.itemView.context
        // Null and empty names both fall back to the placeholder: groupName "" shows the
        // placeholder in c_999999, while "A" shows A in c_333333.
        if (item.groupName.isNullOrEmpty()) {
            holder.tvActivityTitleValue.setTextColor(
                ContextCompat.getColor(
                    context, com.android.ddat.library.ui.R.color.c_999999
                )
            )
            holder.tvActivityTitleValue.text = "请输入"
        } else {
            holder.tvActivityTitleValue.setTextColor(
                ContextCompat.getColor(
                    context, com.android.ddat.library.ui.R.color.c_333333
                )
            )
            holder.tvActivityTitleValue.text = item.groupName
        }
        // Null takes the placeholder branch; any non-null value whose string form is non-empty is
        // shown as text in c_333333.
        if (item.maxUserNum == null || item.maxUserNum.toString().isEmpty()) {
            holder.tvActivityGroupNumberValue.text = "请输入"
            holder.tvActivityGroupNumberValue.setTextColor(
                ContextCompat.getColor(
                    context, com.android.ddat.library.ui.R.color.c_999999
                )
            )
        } else {
            holder.tvActivityGroupNumberValue.setTextColor(
                ContextCompat.getColor(
                    context, com.android.ddat.library.ui.R.color.c_333333
                )
            )
            holder.tvActivityGroupNumberValue.text = item.maxUserNum?.toString() ?: "请输入"
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_group, parent, false)
        return ViewHolder(root, listener)
    }

    interface IGroupEntityListener {
        fun onClickSetGroupNum(groupEntity: GroupEntity, position: Int)
        fun onClickSetGroupName(groupEntity: GroupEntity, position: Int)
        fun onClickDeleteGroup(groupEntity: GroupEntity)
    }
}
