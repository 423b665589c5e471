/*
 * Shows one option of a single-choice form question as "key.title" with a checkbox, and a tap on a
 * row makes that option the only one selected. The tap walks every FormOption in the shared
 * adapter and sets isCheck to true only for the bound option. It then redraws the whole list, so
 * onBindViewHolder reads isCheck again for each row.
 */
package com.android.ddat.activity.enroll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.FormOption
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class FillRadioFormItemViewBinder :
    ItemViewBinder<FormOption, FillRadioFormItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: FormOption) {
        holder.bindData(item)
        holder.tvItemTextFormOptionTitle.text = "${item.key}.${item.title}"
        holder.cbItemGroupSelect.isChecked = item.isCheck
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_fill_radio_form_item, parent, false)
        // The binder's own adapter is handed over so a row can reach its sibling options.
        return ViewHolder(root, adapter)
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) :
        RecyclerView.ViewHolder(itemView) {
        val tvItemTextFormOptionTitle: TextView = itemView.findViewById(R.id.tvItemTextFormOptionTitle)
        val cbItemGroupSelect: CheckBox = itemView.findViewById(R.id.cbItemGroupSelect)

        /**
         * This is set in bindData, which runs before the row is shown and so before any tap.
         */
        private lateinit var mServerFormEntity: FormOption

        init {
            itemView.setOnClickListener {
                val items =
                    adapter.items.filterIsInstance<FormOption>()
                // An option counts as chosen when it is == to the bound one, and every other
                // option is cleared.
                items.forEach { formOption -> formOption.isCheck = formOption == mServerFormEntity }
                // A full refresh is needed because the rows whose checkboxes change can be
                // anywhere in the list.
                adapter.notifyDataSetChanged()
            }
        }

        fun bindData(item: FormOption) {
            mServerFormEntity = item

        }

    }
}
