/*
 * Shows a single-choice form entity as a card in a MultiType RecyclerView and lets the user edit
 * its options in place. onBindViewHolder stores the entity in the holder and sets the title text
 * and color. It then builds one RadioSettingItemView per option and shows the add-option control
 * only for non-template forms. The holder's click listeners are set once in init and act on
 * whichever entity was bound last, so bindData must run before any click. Adding or deleting an
 * option changes the entity's select list directly, and a delete also re-keys the remaining
 * options and rebinds the row.
 */
package com.android.ddat.activity.form.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.FormOption
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.getKeyByIndex
import com.android.ddat.activity.form.view.RadioSettingItemView
import com.android.ddat.library.ui.R.color
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

/**
 * 单选
 */
class RadioFormViewBinder(val listener: IRadioFormClickListener) :
    ItemViewBinder<ServerFormEntity, RadioFormViewBinder.ViewHolder>() {

    /**
     * Receives taps on the title, the delete icon and an option's content, and each call passes
     * the form entity currently bound to the holder.
     */
    interface IRadioFormClickListener {
        fun onRadioFormClick(radioForm: ServerFormEntity)
        fun onRadioFormDeleteClick(radioForm: ServerFormEntity)
        fun onRadioOptionClick(radioForm: ServerFormEntity, option: FormOption)
    }

    /**
     * Holds the adapter so that deleting an option can ask for a rebind of this holder's own
     * position.
     */
    class ViewHolder(
        itemView: View,
        val listener: IRadioFormClickListener,
        val adapter: MultiTypeAdapter
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * 题目
         */
        val tvTextTitle: TextView = itemView.findViewById(R.id.tvTextTitle)

        /**
         * 添加选项
         */
        val tvAddOption: TextView = itemView.findViewById(R.id.tvAddOption)

        /**
         * 添加选项分割线
         */
        val vAddOptionDivider: View = itemView.findViewById(R.id.vAddOptionDivider)

        /**
         * 单选选项布局
         */
        val llRadioGroup: LinearLayout = itemView.findViewById(R.id.llRadioGroup)

        /**
         * 删除
         */
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)

        /**
         * RadioForm
         */
        private lateinit var mSingleChooseForm: ServerFormEntity

        /**
         * Must be called before any click handler runs, since every handler reads this lateinit
         * field and would throw if it was never set.
         */
        fun bindData(item: ServerFormEntity) {
            mSingleChooseForm = item
        }

        /**
         * Builds one option row and appends it to the option group, and index decides whether the
         * row offers deletion.
         */
        private fun addOption(
            option: FormOption,
            index: Int,
            isTemplate: Boolean,
            listener: IRadioFormClickListener
        ) {
            val optionView = RadioSettingItemView(itemView.context)
            optionView.setText(option.key, option.title)
            // The first two options (index 0 and 1) can never be deleted, and no option of a
            // template form can be deleted. For example, index 2 of a non-template form shows the
            // delete button.
            optionView.showDelete(index >= 2 && !isTemplate)
            optionView.setOnContentClickListener {
                listener.onRadioOptionClick(mSingleChooseForm, option)
            }
            // The view is removed at once, and then the data is updated to match.
            optionView.setOnDeleteClickListener {
                llRadioGroup.removeView(optionView)
                mSingleChooseForm.select?.remove(option)
                // 删除后按顺序重新生成选项的 key
                mSingleChooseForm.select?.forEachIndexed { i, formOption ->
                    formOption.key = getKeyByIndex(i)
                }
                // Rebinding runs setOptions, which rebuilds every option view, so each row shows
                // its new key after the renumbering above.
                adapter.notifyItemChanged(absoluteAdapterPosition)
            }
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = 30.dp
            llRadioGroup.addView(optionView, layoutParams)
        }

        /**
         * Clears the old option views first, because a recycled holder may still hold the rows of
         * another form.
         */
        fun setOptions(options: List<FormOption>, isTemplate: Boolean) {
            llRadioGroup.removeAllViews()
            options.forEachIndexed { index, option ->
                addOption(option, index, isTemplate, listener)
            }
        }

        /**
         * The listeners are attached once per holder and reach the current item through
         * mSingleChooseForm, so they stay correct after the holder is rebound.
         */
        init {
            tvTextTitle.setOnClickListener {
                listener.onRadioFormClick(mSingleChooseForm)
            }
            ivDelete.setOnClickListener {
                listener.onRadioFormDeleteClick(mSingleChooseForm)
            }
            tvAddOption.setOnClickListener {
                // A null option list counts as zero options.
                val curOptionCount = mSingleChooseForm.select?.size ?: 0
                // Allows at most 5 options. With 5 already present, a toast is shown and nothing
                // is added.
                if (curOptionCount >= 5) {
                    (DRouter.build(IToast::class.java).getService() as IToast).showToast("最多添加5个选项")
                    return@setOnClickListener
                }
                val newOption = mSingleChooseForm.createNewOption()
                // A null option list is replaced by a new one, so the option is kept in the form.
                if (mSingleChooseForm.select == null) mSingleChooseForm.select = mutableListOf()
                mSingleChooseForm.select?.add(newOption)
                // curOptionCount becomes the new option's index. For example, with 2 existing
                // options the new one gets index 2, so it shows delete unless the form is a
                // template. Only this new row is appended, and the row is not rebound here.
                addOption(newOption, curOptionCount, mSingleChooseForm.isTemplateForm(), listener)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // A null or empty title shows the placeholder prompt in grey (c_999999), and a set title
        // is shown in c_333333.
        holder.tvTextTitle.text = if (item.title.isNullOrEmpty()) "输入题目/20字以内" else item.title
        val titleTextColorResId =
            if (item.title.isNullOrEmpty()) color.c_999999 else color.c_333333
        holder.tvTextTitle.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                titleTextColorResId
            )
        )
        // A null select list renders no option rows.
        holder.setOptions(item.select ?: emptyList(), item.isTemplateForm())
        holder.tvAddOption.showOrHide(!item.isTemplateForm())
        when (item.isTemplateForm()) {
            true -> {
                // INVISIBLE keeps the divider's space in the layout while hiding it for template
                // forms.
                holder.vAddOptionDivider.visibility = View.INVISIBLE
            }

            else -> {
                holder.vAddOptionDivider.show()
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_form_radio, parent, false)
        return ViewHolder(view, listener, adapter)
    }
}
