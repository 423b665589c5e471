/*
 * Binds ActivityOrderUser items into RecyclerView rows for a multitype adapter, showing avatar,
 * nickname, a check box and the sign-in state. onBindViewHolder first hands the item to the
 * ViewHolder and then fills the row's views. The ViewHolder sets its row click listener once, when
 * it is created. Each tap flips the stored item's isCheck, updates the check box and passes the
 * same item to the shared IJoinUserCheckListener.
 */
package com.android.ddat.activity.bill.signup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityOrderUser
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R.color
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class JoinUserViewBinder(val listener: IJoinUserCheckListener) :
    ItemViewBinder<ActivityOrderUser, JoinUserViewBinder.ViewHolder>() {

    interface IJoinUserCheckListener {
        fun onJoinUserCheck(joinOrderUser: ActivityOrderUser)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_activity_join_user, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ActivityOrderUser
    ) {
        holder.bindData(item)
        // The image loader service is looked up through DRouter on every bind, not cached.
        val imageLoader = DRouter.build(IImageLoader::class.java).getService()
        // A null avatar is passed on as an empty string rather than null.
        imageLoader.loadRoundAvatar(item.avatar ?: "", holder.ivActivityOrderUserAvatar)
        holder.tvActivityOrderUserName.text = item.nickname
        holder.cbActivityOrderUserCheckBox.isChecked = item.isCheck
        // Signed-in users get grey text, while users not signed in get the main theme color.
        if (item.isSignIn) {
            holder.tvJoinUserState.text = "已签到"
            holder.tvJoinUserState.setTextColor(holder.itemView.context.getColor(color.c_999999))
        } else {
            holder.tvJoinUserState.text = "未签到"
            holder.tvJoinUserState.setTextColor(holder.itemView.context.getColor(color.colorMain))
        }
    }

    class ViewHolder constructor(itemView: View, listener: IJoinUserCheckListener) :
        RecyclerView.ViewHolder(itemView) {
        val cbActivityOrderUserCheckBox: CheckBox = itemView.findViewById(R.id.cbActivityOrderUserCheckBox)
        val ivActivityOrderUserAvatar: ImageView = itemView.findViewById(R.id.ivActivityOrderUserAvatar)
        val tvActivityOrderUserName = itemView.findViewById<TextView>(R.id.tvActivityOrderUserName)
        val tvJoinUserState: TextView = itemView.findViewById(R.id.tvJoinUserState)
        /**
         * Holds the item from the latest bindData call, which must run before any click or the
         * lateinit read throws. The click changes this object itself, so the next bind of the same
         * item reads the new isCheck.
         */
        private lateinit var mActivityJoinUser: ActivityOrderUser

        init {
            // Toggle the check state of the bound user and report it
            itemView.setOnClickListener {
                // For example, isCheck false becomes true, the box shows checked, and the listener
                // receives that same item.
                mActivityJoinUser.isCheck = !mActivityJoinUser.isCheck
                cbActivityOrderUserCheckBox.isChecked = mActivityJoinUser.isCheck
                listener.onJoinUserCheck(mActivityJoinUser)
            }
        }

        fun bindData(item: ActivityOrderUser) {
            mActivityJoinUser = item
        }
    }
}
