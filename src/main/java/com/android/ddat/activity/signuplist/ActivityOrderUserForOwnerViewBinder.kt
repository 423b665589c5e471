/*
 * Binds each ActivityOrderUser row of a MultiType list for the activity owner, with avatar,
 * nickname, owner label, an info icon and a sign-in reminder button. The binder fills the views on
 * every bind and stores the item in its ViewHolder. The holder's click listeners are set once,
 * when it is created, and read that stored item. Reminder clicks go to the injected listener, and
 * info clicks open ActivityResisterInfoDetailDialogFragment.
 */
package com.android.ddat.activity.signuplist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.activitydetail.dialog.ActivityResisterInfoDetailDialogFragment
import com.android.ddat.activity.entity.ActivityOrderUser
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class ActivityOrderUserForOwnerViewBinder(val listener: IActivityOrderUserForOwnerViewBinderListener) :
    ItemViewBinder<ActivityOrderUser, ActivityOrderUserForOwnerViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityOrderUser) {
        // This runs first so the click listeners act on this row's user rather than on a user the
        // recycled holder showed before, since they read the stored item only when clicked.
        holder.bindData(item)
        // The image loader is looked up through DRouter on every bind, and a null avatar is passed
        // on as an empty string.
        val imageLoader = DRouter.build(IImageLoader::class.java).getService()
        imageLoader.loadRoundAvatar(item.avatar.orEmpty(), holder.ivActivityOrderUserAvatar)
        holder.tvActivityOrderUserName.text = item.nickname
        holder.tvItemOwnerLabel.showOrHide(item.isOwner())
        holder.ivJoinUserInfo.showOrHide(item.hasInformation())
        holder.tvJoinUserRemindState.showOrHide(item.isShowRemind)
        // Both branches set the enabled state, alpha and text, because a reused holder would
        // otherwise keep the previous user's state. A disabled view does not fire its click
        // listener, so an already reminded user cannot be reminded again from this row.
        if (item.isSignInRemind) {
            // 已提醒
            holder.tvJoinUserRemindState.isEnabled = false
            holder.tvJoinUserRemindState.alpha = 0.5f
            holder.tvJoinUserRemindState.text = "已提醒"
        } else {
            // 提醒签到
            holder.tvJoinUserRemindState.isEnabled = true
            holder.tvJoinUserRemindState.alpha = 1f
            holder.tvJoinUserRemindState.text = "提醒签到"
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and parent is still
        // passed so the layout params resolve against it.
        val view = inflater.inflate(R.layout.activity_item_sign_up_user, parent, false)
        return ViewHolder(view, listener)
    }

    interface IActivityOrderUserForOwnerViewBinderListener {
        fun onClickRemindUser(item: ActivityOrderUser)
    }

    class ViewHolder(
        itemView: View, listener: IActivityOrderUserForOwnerViewBinderListener
    ) : RecyclerView.ViewHolder(itemView) {

        val ivActivityOrderUserAvatar: ImageView = itemView.findViewById(R.id.ivActivityOrderUserAvatar)
        val tvItemOwnerLabel: TextView = itemView.findViewById(R.id.tvItemOwnerLabel)
        val tvActivityOrderUserName: TextView = itemView.findViewById(R.id.tvActivityOrderUserName)
        val ivJoinUserInfo: ImageView = itemView.findViewById(R.id.ivJoinUserInfo)
        val tvJoinUserRemindState: TextView = itemView.findViewById(R.id.tvJoinUserRemindState)

        /**
         * bindData sets this on every bind, and because it is lateinit, bindData must run before
         * any click reaches the listeners below.
         */
        private lateinit var mActivityOrderUser: ActivityOrderUser

        init {
            // These listeners are set once per holder and stay through rebinds, which is why they
            // read mActivityOrderUser at click time instead of capturing an item.
            tvJoinUserRemindState.setOnClickListener {
                listener.onClickRemindUser(mActivityOrderUser)
            }
            ivJoinUserInfo.setOnClickListener {
                // Without a FragmentActivity context there is no fragment manager to show the
                // dialog, so the click does nothing.
                val activity = itemView.context as? FragmentActivity ?: return@setOnClickListener
                // A null id or userId is passed on as an empty string, and the tag names the
                // dialog in the fragment manager.
                ActivityResisterInfoDetailDialogFragment.getInstance(
                    mActivityOrderUser.id.orEmpty(), mActivityOrderUser.userId.orEmpty()
                ).show(activity.supportFragmentManager, "ActivityResisterInfoDetailDialogFragment")
            }
        }

        fun bindData(item: ActivityOrderUser) {
            this.mActivityOrderUser = item
        }

    }


}
