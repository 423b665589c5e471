/*
 * Renders club activity entries in a multitype RecyclerView list: each row shows an activity card,
 * plus an action label only when the entry's status is "REVIEW_FAILED". The binder builds each
 * holder with its optional listener. onBindViewHolder stores the entity in the holder and then
 * styles the row, and the click handlers set up once in the holder's init read that stored entity.
 * A row tap goes to the listener when one was given, otherwise it routes through DRouter to the
 * activity detail page; tapping the label on a failed entry opens a dialog showing the audit
 * remark.
 */
package com.android.ddat.activity.clubdetail.adapter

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
import com.android.ddat.library.ui.R as CommonUiR
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ClubActivityEntityViewBinder(val listener: IActivityCardClickListener? = null) :
    ItemViewBinder<ClubActivityEntity, ClubActivityEntityViewBinder.ViewHolder>() {

    /**
     * When supplied, this replaces the default detail-page navigation and receives the tapped
     * entity with the holder's absolute adapter position.
     */
    interface IActivityCardClickListener {
        fun onActivityCardClick(clubActivityEntity: ClubActivityEntity, position: Int)
    }

    class ViewHolder(
        itemView: View,
        listener: IActivityCardClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        val activityCard: ActivityCardView = itemView.findViewById<ActivityCardView>(R.id.activityCard)
        /**
         * Set on every bind and read by both click handlers, so a click before the first bind
         * would throw UninitializedPropertyAccessException.
         */
        private lateinit var mClubActivityEntity: ClubActivityEntity
        val tvActivityAction: TextView = itemView.findViewById<TextView>(R.id.tvActivityAction)

        fun bindData(item: ClubActivityEntity) {
            mClubActivityEntity = item
        }

        /**
         * Listeners are attached once per holder rather than per bind; they read the entity at
         * click time, so a recycled holder acts on the item it was last bound to.
         */
        init {
            itemView.setOnClickListener {
                if (listener == null) {
                    // A null id is passed on as an empty string.
                    DRouter.build(IActivityPageManager::class.java).getService().startActivityDetailActivity(itemView.context,mClubActivityEntity.id.orEmpty())
                }else{
                    listener.onActivityCardClick(mClubActivityEntity, absoluteAdapterPosition)
                }
            }
            tvActivityAction.setOnClickListener {
                // For any other status the tap does nothing.
                if (mClubActivityEntity.status == "REVIEW_FAILED") {
                    HisignDialog.MessageDialogBuilder(itemView.context)
                        .setMessage("审核未通过原因：${mClubActivityEntity.auditRemark}")
                        .addErrorAction("我知道了"){ _, _ ->
                        }.show()
                }
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_club_activity, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ClubActivityEntity
    ) {
        // Stores the item so the click handlers set up in init act on this row's current entity.
        holder.bindData(item)
        holder.activityCard.setActivity(item, true)
        // Only the exact string "REVIEW_FAILED" shows the label; any other status, including null,
        // takes the else branch.
        when (item.status) {
            "REVIEW_FAILED" -> {
                holder.tvActivityAction.show()
                //审核未通过
                holder.tvActivityAction.text = "审核未通过"
                holder.tvActivityAction.setBackgroundResource(R.drawable.activity_shape_r16_fdedec)
                val drawable = ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.activity_icon_qa_red
                )
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is
                // applied here; if getDrawable returns null, the label simply has no end icon.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                holder.tvActivityAction.setCompoundDrawables(null, null, drawable, null)
                holder.tvActivityAction.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        CommonUiR.color.white
                    )
                )
            }

            else -> {
                // Hiding here also clears a failed-review label left on a recycled holder.
                holder.tvActivityAction.hide()
            }
        }
    }
}
