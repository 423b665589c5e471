/*
 * Renders a single-choice enrollment form question as a RecyclerView row with a numbered title
 * above a nested vertical list of its options. Each holder builds its own nested MultiTypeAdapter
 * once, backed by a holder-owned option list. Each bind refills that list in place and notifies
 * the adapter, so recycled rows keep reusing the same nested adapter.
 */
package com.android.ddat.activity.enroll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.FormOption
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

/**报名表单，选择单选vb*/
class FillRadioFormViewBinder : ItemViewBinder<ServerFormEntity, FillRadioFormViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        holder.tvItemTextFormTextTitle.text = "${item.number}.${item.title}"
        // A null select list becomes an empty one, which clears any options left over from the
        // row's previous question.
        holder.showOptions(item.select.orEmpty())
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fill_radio_form, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mServerFormEntity: ServerFormEntity
        val tvItemTextFormTextTitle: TextView = itemView.findViewById(R.id.tvItemTextFormTextTitle)
        val rvItemRadioFormOptions: RecyclerView = itemView.findViewById(R.id.rvItemRadioFormOptions)
        private val mOptionItems by lazy {
            ArrayList<FormOption>()
        }
        /**
         * Created on first use from init; its items are mOptionItems, which showOptions refills,
         * and each FormOption renders through FillRadioFormItemViewBinder.
         */
        private val mAdapter: MultiTypeAdapter by lazy {
            MultiTypeAdapter().apply {
                register(FormOption::class.java, FillRadioFormItemViewBinder())
                items = mOptionItems
            }
        }

        init {
            rvItemRadioFormOptions.layoutManager = LinearLayoutManager(itemView.context)
            rvItemRadioFormOptions.adapter = mAdapter
        }

        fun bindData(item: ServerFormEntity) {
            mServerFormEntity = item
        }

        /**
         * Clearing before adding keeps a recycled holder from showing the previous question's
         * options; notifyDataSetChanged then redraws the whole nested list.
         */
        fun showOptions(list: List<FormOption>) {
            mOptionItems.clear()
            mOptionItems.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }
}
