/*
 * Renders a free-text enrollment form question as a row showing a numbered title and the current
 * answer, and passes taps on the answer to a caller-supplied listener. The binder hands its
 * listener to each holder, which registers the click handler once in init. Because the click reads
 * the holder's most recently bound entity, a recycled holder reports taps for its new item.
 */
package com.android.ddat.activity.enroll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ResponseHelper
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.library.ui.R as UiR
import com.drakeet.multitype.ItemViewBinder

/**填充表单，填充文本内容*/
class FillTextFormViewBinder(val listener: IFillTextFormClickListener) : ItemViewBinder<ServerFormEntity, FillTextFormViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        holder.tvItemTextFormTextTitle.text = "${item.number}.${item.title}"
        // Without content the row shows the placeholder 请填写 instead of an empty field.
        holder.tvItemTextFormContent.text = item.content ?: "请填写"
        // Dark c_333333 when userHasInput() is true, grey c_999999 otherwise, so a placeholder
        // looks different from an entered answer.
        val colorResId: Int = if (item.userHasInput()) {
            UiR.color.c_333333
        } else {
            UiR.color.c_999999
        }
        ResponseHelper.setTextColorRes(holder.itemView, colorResId, holder.tvItemTextFormContent)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fill_text_form, parent, false)
        return ViewHolder(view, listener)
    }

    interface IFillTextFormClickListener {
        fun onTextFormClick(serverFormEntity: ServerFormEntity)
    }

    class ViewHolder(itemView: View, listener: IFillTextFormClickListener) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mServerFormEntity: ServerFormEntity
        val tvItemTextFormTextTitle: TextView = itemView.findViewById(R.id.tvItemTextFormTextTitle)
        val tvItemTextFormContent: TextView = itemView.findViewById(R.id.tvItemTextFormContent)

        init {
            tvItemTextFormContent.setOnClickListener {
                // mServerFormEntity is lateinit, and onBindViewHolder sets it through bindData
                // before the row is shown, so the listener gets the currently bound item.
                listener.onTextFormClick(mServerFormEntity)
            }
        }

        fun bindData(item: ServerFormEntity) {
            mServerFormEntity = item
        }
    }
}
