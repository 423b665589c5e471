/*
 * Renders ClubActivityEntity items in a multitype RecyclerView list, each as an ActivityCardView
 * with one optional action button. onCreateViewHolder inflates the row and passes the optional
 * listener to the ViewHolder. onBindViewHolder stores the item in the holder, fills the card and
 * picks the button's label and style. The holder's click handlers read the stored entity and
 * repeat the same ordered checks, so a tap does what the label shows. Sign-in and review taps go
 * to the listener, a rejected review opens a dialog, and the poster case and row taps open pages
 * through DRouter.
 */
package com.android.ddat.activity.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.widght.ActivityCardView
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.library.ui.R.color
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * @description : 活动用户卡片
 */
class MineActivityEntityViewBinder(
    val listener: IMiniActivityCardClickListener? = null
) : ItemViewBinder<ClubActivityEntity, MineActivityEntityViewBinder.ViewHolder>() {

    /**
     * bindData must run first because the click handlers read the lateinit entity. A tap before
     * any bind would throw UninitializedPropertyAccessException.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ClubActivityEntity) {
        holder.bindData(item)
        holder.activityCard.setActivity(item, true)

        // The first matching check wins. A REVIEW_FAILED item shows the rejection label even if
        // canShowSignIn is also true, and an item where both canShowReview and canShowPoster are
        // true shows "发布精彩回顾".
        if (item.status == "REVIEW_FAILED") {
            holder.tvActivityAction.show()
            holder.tvActivityAction.text = "审核未通过"
            holder.tvActivityAction.setBackgroundResource(R.drawable.activity_shape_r16_fdedec)

            // setCompoundDrawables draws only within the bounds it is given, so they are set to
            // the intrinsic size first. If the drawable is null, no icon is shown.
            val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.activity_icon_qa_red)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            holder.tvActivityAction.setCompoundDrawables(null, null, drawable, null)
            holder.tvActivityAction.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_EB4E45))
        } else if (item.canShowSignIn()) {
            holder.tvActivityAction.show()
            holder.tvActivityAction.text = "立即签到"
            holder.tvActivityAction.setBackgroundResource(R.drawable.activity_shape_r16_eb4e45)
            holder.tvActivityAction.setTextColor(ContextCompat.getColor(holder.itemView.context, color.white))
            // Each visible branch sets the icon, colour and background again, because a recycled
            // holder may still carry the red icon and colours from an earlier REVIEW_FAILED item.
            holder.tvActivityAction.setCompoundDrawables(null, null, null, null)
        } else if (item.canShowReview()) {
            holder.tvActivityAction.show()
            holder.tvActivityAction.text = "发布精彩回顾"
            holder.tvActivityAction.setBackgroundResource(R.drawable.activity_shape_r16_eb4e45)
            holder.tvActivityAction.setCompoundDrawables(null, null, null, null)
            holder.tvActivityAction.setTextColor(ContextCompat.getColor(holder.itemView.context, color.white))
        } else if (item.canShowPoster()) {
            holder.tvActivityAction.show()
            holder.tvActivityAction.text = "活动记录"
            holder.tvActivityAction.setBackgroundResource(R.drawable.activity_shape_r16_eb4e45)
            holder.tvActivityAction.setCompoundDrawables(null, null, null, null)
            holder.tvActivityAction.setTextColor(ContextCompat.getColor(holder.itemView.context, color.white))
        } else {
            // Hiding is enough here, since every branch that shows the button resets all of its
            // styling.
            holder.tvActivityAction.hide()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.activity_item_mine_activity, parent, false),
            listener
        )
    }

    /**
     * The listener may be null, and then sign-in and review taps do nothing.
     */
    class ViewHolder(itemView: View,listener:IMiniActivityCardClickListener?) : RecyclerView.ViewHolder(itemView) {
        val activityCard: ActivityCardView = itemView.findViewById(R.id.activityCard)
        val tvActivityAction: TextView = itemView.findViewById(R.id.tvActivityAction)

        init {
            // A tap on the whole row opens the detail page with the entity's id, or an empty
            // string if the id is null.
            itemView.setOnClickListener {
                val activityPageManager = DRouter.build(IActivityPageManager::class.java).getService()
                activityPageManager.startActivityDetailActivity(
                    itemView.context,
                    mClubActivityEntity.id ?: ""
                )
            }

            tvActivityAction.setOnClickListener {
                // This repeats the check order of onBindViewHolder. If the two orders differ, a
                // tap would act differently from what the label says.
                if (mClubActivityEntity.status == "REVIEW_FAILED"){
                    HisignDialog.MessageDialogBuilder(itemView.context)
                        .setMessage("审核未通过原因：${mClubActivityEntity.auditRemark}")
                        .addErrorAction("我知道了") { _, _ ->
                        }
                        .show()
                } else if (mClubActivityEntity.canShowSignIn()) {
                    // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no
                    // longer bound to an adapter position, so the listener must handle that value.
                    listener?.onClickSignInActivity(mClubActivityEntity, absoluteAdapterPosition)
                } else if (mClubActivityEntity.canShowReview()) {
                    listener?.onClickPostDynamicForActivity(mClubActivityEntity, absoluteAdapterPosition)
                } else if (mClubActivityEntity.canShowPoster()) {
                    DRouter.build(IActivityPageManager::class.java).getService()
                        .startActivityShareRecordActivity(itemView.context, mClubActivityEntity.id ?: "")
                }
            }
        }

        /**
         * Set only by bindData, which runs on every bind, so the holder always refers to the item
         * it currently shows.
         */
        private lateinit var mClubActivityEntity: ClubActivityEntity

        fun bindData(item: ClubActivityEntity) {
            mClubActivityEntity = item
        }

    }

    /**
     * Implemented by the list's host to handle sign-in and review-posting taps. The position is
     * passed so the host can find the matching row.
     */
    interface IMiniActivityCardClickListener {
        fun onClickSignInActivity(clubActivityEntity: ClubActivityEntity, position: Int)

        fun onClickPostDynamicForActivity(clubActivityEntity: ClubActivityEntity, position: Int)
    }
}
