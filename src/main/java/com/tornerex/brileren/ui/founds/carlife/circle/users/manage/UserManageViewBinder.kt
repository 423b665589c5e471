/*
 * Binds User items into rows of a multitype RecyclerView list, showing a check icon, avatar,
 * nickname and an admin tag. The adapter calls onCreateViewHolder to inflate the row and build a
 * ViewHolder that carries the shared listener, then onBindViewHolder passes each User to bindData.
 * Taps on the check icon and the avatar go to that listener together with the row position, so the
 * host decides how selection and avatar taps change state.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.manage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.entity.User
import com.android.ddat.image.IImageLoader
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class UserManageViewBinder(
    private val listener: OnUserManageClickListener
) : ItemViewBinder<User, UserManageViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, private val listener: OnUserManageClickListener): RecyclerView.ViewHolder(itemView) {
        private var ivChecked: ImageView = itemView.findViewById(R.id.iv_checked)
        private var ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        private var tvName: TextView = itemView.findViewById(R.id.tv_name)
        private var tvAdminTag: TextView = itemView.findViewById(R.id.tv_admin_tag)
        /**
         * Every view state is set again on each bind, because recycled holders would otherwise
         * keep the previous user's icon, text or tag visibility.
         */
        fun bindData(user: User) {
            // 选中状态图标
            if (user.isCheck == true) ivChecked.setImageResource(R.drawable.ui_ic_cb_checked)
            else ivChecked.setImageResource(R.drawable.ui_ic_cb_uncheck)
            // 昵称
            tvName.text = user.nickname ?: ""
            // 头像
            val imageLoader: IImageLoader = DRouter.build(IImageLoader::class.java).getService()
            // A null avatar becomes an empty string, so the loader is called for every row.
            imageLoader.loadRoundAvatar(user.avatar?:"", ivAvatar)
            // 是否是管理员
            if (user.userType == "admin") tvAdminTag.visibility = View.VISIBLE
            else tvAdminTag.visibility = View.GONE

            // The listeners are replaced on each bind, and absoluteAdapterPosition is read when
            // the tap happens, so it reflects rows that moved after binding.
            ivChecked.setOnClickListener { listener.onCheckClick(user, absoluteAdapterPosition) }
            ivAvatar.setOnClickListener { listener.onAvatarClick(user, absoluteAdapterPosition) }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: User) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_carcircle_users_manage, parent, false)
        return ViewHolder(root, listener)
    }

    interface OnUserManageClickListener {

        fun onAvatarClick(user: User, position: Int)

        fun onCheckClick(user: User, position: Int)

    }

}
