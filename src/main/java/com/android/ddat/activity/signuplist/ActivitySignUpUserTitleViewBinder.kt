/*
 * Renders the header row of a grouped sign-up user list inside a MultiType RecyclerView adapter.
 * The header shows the group title, the user count followed by "人", and an arrow that reflects
 * whether the group is expanded. A remind-all button appears only for the no-sign-in group.
 * onCreateViewHolder inflates the row and passes the binder's listener into the ViewHolder, which
 * attaches its click handlers once. onBindViewHolder stores the current item in the holder so
 * those handlers report the row as it is now bound.
 */
package com.android.ddat.activity.signuplist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivitySignUpUserTitle
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

class ActivitySignUpUserTitleViewBinder(val listener: ItemClickListener) :
    ItemViewBinder<ActivitySignUpUserTitle, ActivitySignUpUserTitleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivitySignUpUserTitle) {
        // This runs before the views are filled so that clicks on a recycled holder report this
        // item and not the one it showed before.
        holder.bindData(item)
        holder.tvSignUpTitle.text = item.title
        holder.tvSignUpTitleCount.text = item.userCount.toString() + "人"
        // All three conditions must hold for the button to show. For example, group
        // "GROUP_TYPE_NO_SIGN_IN" with userCount 0 keeps it hidden even when showRemindAll is
        // true.
        holder.tvRemindAll.showOrHide(
            item.groupType == "GROUP_TYPE_NO_SIGN_IN" && item.userCount > 0 && item.showRemindAll
        )
        holder.ivSignUpArrow.setImageResource(
            if (item.isExpand) R.drawable.activity_icon_arrow_drop_down
            else R.drawable.activity_icon_arrow_drop_right
        )
    }

    class ViewHolder(itemView: View, listener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * bindData sets this on every bind. Both click handlers read it when a click happens, not
         * when they are attached.
         */
        private lateinit var mActivitySignUpUserTitle: ActivitySignUpUserTitle
        val ivSignUpArrow: ImageView = itemView.findViewById(R.id.ivSignUpArrow)
        val tvSignUpTitle: TextView = itemView.findViewById(R.id.tvSignUpTitle)
        val tvSignUpTitleCount: TextView = itemView.findViewById(R.id.tvSignUpTitleCount)
        val tvRemindAll: TextView = itemView.findViewById(R.id.tvRemindAll)

        /**
         * The handlers are attached once per holder in init, not on every bind, because they look
         * up the bound item through the field.
         */
        init {
            itemView.setOnClickListener{
                // Passes the row's current adapter position so the listener can find the row to
                // expand or collapse.
                listener.onClickExpandOrClose(mActivitySignUpUserTitle, absoluteAdapterPosition)
            }
            tvRemindAll.setOnClickListener{
                listener.onClickRemindAll(mActivitySignUpUserTitle)
            }
        }

        fun bindData(item: ActivitySignUpUserTitle) {
            mActivitySignUpUserTitle = item
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_sign_up_title, parent, false)
        return ViewHolder(root,listener)
    }

    interface ItemClickListener {
        fun onClickRemindAll(item: ActivitySignUpUserTitle)
        fun onClickExpandOrClose(item: ActivitySignUpUserTitle, clickIndex: Int)
    }
}
