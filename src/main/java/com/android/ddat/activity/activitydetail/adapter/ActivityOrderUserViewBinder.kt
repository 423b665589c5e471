/*
 * Binds order users into rows that show a round avatar, the nickname, an owner label and a link to
 * the user's registration info. Binding stores the user on the holder, and the link's click
 * listener reads that stored user to open a detail dialog for its id and userId.
 */
package com.android.ddat.activity.activitydetail.adapter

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

class ActivityOrderUserViewBinder :
    ItemViewBinder<ActivityOrderUser, ActivityOrderUserViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityOrderUser) {
        // Stored first so that the link's listener, which is set once in init, acts on the user
        // most recently bound to this recycled row.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadRoundAvatar(item.avatar ?: "", holder.ivActivityOrderUserAvatar)
        holder.tvActivityOrderUserName.text = item.nickname
        // Both visibilities are set on every bind, because a recycled row would otherwise keep the
        // previous user's label and link state.
        holder.ivActivityOrderLabel.showOrHide(item.isOwner())
        holder.tvReviewResisterInfo.showOrHide(item.hasInformation())
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_activity_order_user, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivActivityOrderUserAvatar =
            itemView.findViewById<ImageView>(R.id.ivActivityOrderUserAvatar)
        val ivActivityOrderLabel = itemView.findViewById<ImageView>(R.id.ivActivityOrderLabel)
        val tvActivityOrderUserName = itemView.findViewById<TextView>(R.id.tvActivityOrderUserName)
        val tvReviewResisterInfo: TextView = itemView.findViewById(R.id.tvReviewResisterInfo)
        private lateinit var mActivityOrderUser: ActivityOrderUser

        init {
            tvReviewResisterInfo.setOnClickListener {
                (itemView.context as? FragmentActivity)?.apply {
                    // Null ids are passed as empty strings, and the dialog still opens.
                    ActivityResisterInfoDetailDialogFragment.getInstance(
                        mActivityOrderUser.id ?: "", mActivityOrderUser.userId ?: ""
                    ).show(supportFragmentManager, "ActivityResisterInfoDetailDialogFragment")
                }
            }
        }

        fun bindData(activityOrderUser: ActivityOrderUser) {
            this.mActivityOrderUser = activityOrderUser
        }
    }
}
