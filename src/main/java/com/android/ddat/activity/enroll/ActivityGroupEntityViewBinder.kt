/*
 * Binds one selectable activity group row in a MultiTypeAdapter list and keeps a single choice
 * across every group row in that adapter. onBindViewHolder draws each row from its entity's flags.
 * A row click rewrites the isCheck flags of all ActivityGroupEntity items and then rebinds the
 * whole list.
 */
package com.android.ddat.activity.enroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityGroupEntity
import com.android.ddat.library.ui.R as UiR
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class ActivityGroupEntityViewBinder :
    ItemViewBinder<ActivityGroupEntity, ActivityGroupEntityViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: ActivityGroupEntity) {
        // This runs first so the holder's click listener has this row's entity.
        holder.bindData(item)
        holder.cbItemGroupSelect.isChecked = item.isCheck ?: false
        holder.tvItemGroupName.text = item.groupName
        // For signUpNum 3 and maxUserNum 10 this shows 报名进度：3/10人.
        holder.tvItemGroupStatus.text = "报名进度：" + item.signUpNum + "/" + item.maxUserNum + "人"
        holder.itemView.setBackgroundResource(
            if (item.isCheck == true) UiR.drawable.ui_shape_r8_storke_ffd336 else UiR.drawable.ui_shape_r8_ffffff
        )
        // Both branches set visibility and alpha, because holders are reused and would otherwise
        // keep a previous row's dimmed state.
        if (item.isFull()) {
            holder.cbItemGroupSelect.hide()
            holder.itemView.setAlpha(0.5f)
        } else {
            holder.cbItemGroupSelect.show()
            holder.itemView.setAlpha(1.0f)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The binder's adapter is passed to the holder so a click can reach every item in the
        // list.
        return ViewHolder(
            inflater.inflate(R.layout.activity_item_group_choose, parent, false), adapter
        )
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) :
        RecyclerView.ViewHolder(itemView) {

        val tvItemGroupName: TextView = itemView.findViewById(R.id.tvItemGroupName)
        val tvItemGroupStatus: TextView = itemView.findViewById(R.id.tvItemGroupStatus)
        val cbItemGroupSelect: CheckBox = itemView.findViewById(R.id.cbItemGroupSelect)
        private lateinit var mActivityGroupEntity: ActivityGroupEntity

        init {
            // Single choice: clear every group, then toggle this one; full groups cannot be chosen
            itemView.setOnClickListener {
                if (mActivityGroupEntity.isFull()) {
                    return@setOnClickListener
                } else {
                    // Clicking a checked row clears every flag and leaves nothing selected;
                    // clicking an unchecked row makes it the only selected group.
                    val bCheck = cbItemGroupSelect.isChecked
                    adapter.items.filterIsInstance<ActivityGroupEntity>()
                        .forEach { it.isCheck = false }
                    cbItemGroupSelect.isChecked = !bCheck
                    mActivityGroupEntity.isCheck = !bCheck
                    // A full refresh is needed so the rows whose flags were cleared also redraw
                    // their checkbox and background.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        fun bindData(item: ActivityGroupEntity) {
            this.mActivityGroupEntity = item
        }


    }
}
