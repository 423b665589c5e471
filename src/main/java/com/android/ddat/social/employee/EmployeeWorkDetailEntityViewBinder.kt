/*
 * Binds one EmployeeWorkDetailEntity to a row of a multi-type RecyclerView list.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its five views once.
 * onBindViewHolder then fills those views for each item. It shows or hides the income text
 * together with its unit image, and the work icon, depending on whether the item carries those
 * values.
 */
package com.android.ddat.social.employee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.social.entity.EmployeeWorkDetailEntity
import com.android.ddat.user.R
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder

class EmployeeWorkDetailEntityViewBinder :
    ItemViewBinder<EmployeeWorkDetailEntity, EmployeeWorkDetailEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: EmployeeWorkDetailEntity) {
        holder.bindData(item)
        holder.tvTitle.text = item.title
        // Both branches set visibility because a recycled holder may still show or hide views for
        // an earlier item. If a branch only set text, a row without income could keep the old
        // row's income visible.
        if (item.income != null) {
            holder.tvIncome.text = item.income
            holder.tvIncome.show()
            holder.ivIncomeUnit.show()
        } else {
            holder.tvIncome.hide()
            holder.ivIncomeUnit.hide()
        }
        if (item.icon != null) {
            // The icon is used as a drawable resource id, so it must name an image resource in
            // this app.
            holder.ivWorkIcon.setImageResource(item.icon!!)
            holder.ivWorkIcon.show()
        } else {
            holder.ivWorkIcon.hide()
        }
        holder.tvContent.text = item.detail
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false leaves attaching the row to the RecyclerView, while parent still supplies
        // the layout params for the inflated root.
        val root = inflater.inflate(R.layout.employee_item_work_detail, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mEmployeeWorkDetailEntity: EmployeeWorkDetailEntity? = null
        val ivWorkIcon: ImageView = itemView.findViewById<ImageView>(R.id.ivWorkIcon)
        val ivIncomeUnit: ImageView = itemView.findViewById<ImageView>(R.id.ivIncomeUnit)
        val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvIncome: TextView = itemView.findViewById<TextView>(R.id.tvIncome)
        val tvContent: TextView = itemView.findViewById<TextView>(R.id.tvContent)
        fun bindData(item: EmployeeWorkDetailEntity) {
            mEmployeeWorkDetailEntity = item
        }
    }
}
