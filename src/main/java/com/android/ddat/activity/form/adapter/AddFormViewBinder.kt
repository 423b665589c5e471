/*
 * A MultiType item binder for the "add form" row. Tapping anywhere on the row passes the bound
 * AddForm to the listener. Each holder attaches its click listener once in init, and bindData only
 * swaps the item it reports, so a recycled holder always reports its latest item.
 */
package com.android.ddat.activity.form.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.AddForm
import com.drakeet.multitype.ItemViewBinder

class AddFormViewBinder(val listener: IAddFormClickListener) :
    ItemViewBinder<AddForm, AddFormViewBinder.ViewHolder>() {

    interface IAddFormClickListener {
        fun onClickAddForm(addForm: AddForm)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AddForm) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_form_add, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: IAddFormClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * lateinit, so a click that arrives before bindData would throw an
         * UninitializedPropertyAccessException.
         */
        private lateinit var mAddForm: AddForm

        init {
            itemView.run {
                setOnClickListener { listener.onClickAddForm(mAddForm) }
            }
        }

        fun bindData(item: AddForm) {
            mAddForm = item
        }
    }
}
