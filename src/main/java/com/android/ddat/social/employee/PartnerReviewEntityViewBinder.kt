/*
 * Renders one PartnerReviewEntity as a card row in a multitype RecyclerView list and opens the
 * partner review detail page when the row is tapped. onBindViewHolder first stores the item in the
 * holder, then styles the status icon, status badge, action label and card from the entity's
 * format methods. The holder's click listener is set once when the holder is built and reads the
 * stored entity only at click time, so bindData must run before the row can be clicked. Colors
 * arrive as strings and are parsed by ColorUtil.
 */
package com.android.ddat.social.employee

import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.PartnerReviewEntity
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class PartnerReviewEntityViewBinder : ItemViewBinder<PartnerReviewEntity, PartnerReviewEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.employee_item_partner_review, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PartnerReviewEntity) {
        // Stores the item before any other binding, so a recycled holder's click listener opens
        // the entity now shown in this row rather than the one bound earlier.
        holder.bindData(item)

        // Statuses other than the three listed, including a null status, get the same store icon
        // as IN_REVIEW.
        val statusIconId = when(item.status) {
            "IN_REVIEW" -> R.drawable.employee_icon_partner_review_store
            "PASS" -> R.drawable.employee_icon_partner_review_check
            "NO_PASS" -> R.drawable.employee_icon_partner_review_note
            else -> R.drawable.employee_icon_partner_review_store
        }

        holder.ivPartnerReviewStatus.setImageResource(statusIconId)
        holder.tvPartnerName.text = item.name
        holder.tvPartnerReviewAction.text = item.formatActionText()

        val actionTextColor = item.formatActionTextColor()
        holder.tvPartnerReviewAction.setTextColor(ColorUtil.parseColor(actionTextColor))

        val cardBackgroundDrawable =
            holder.createBackgroundDrawable(12.getDp(), item.formatCardBgColor(), item.formatCardBorderColor())
        holder.itemView.background = cardBackgroundDrawable

        // The action label gets a white rounded shape outlined in the card's border color; if
        // formatCardBorderColor returns null, the label has no outline.
        val actionBackgroundDrawable =
            holder.createBackgroundDrawable(20.getDp(), "#ffffff", item.formatCardBorderColor())
        holder.tvPartnerReviewAction.background = actionBackgroundDrawable

        holder.tvPartnerReviewStatus.text = item.formatStatusText()

        // Built with a single 12 radius and no border; the cornerRadii assignment below then
        // replaces that radius, as the array holds x/y pairs for top-left, top-right, bottom-right
        // and bottom-left.
        val statusBackgroundDrawable =
            holder.createBackgroundDrawable(12.getDp(), item.formatStatusBgColor(), null)
        // Only the top-right and bottom-left corners are rounded
        statusBackgroundDrawable.cornerRadii = floatArrayOf(0f, 0f, 12f.getDp(), 12f.getDp(), 0f, 0f, 12f.getDp(), 12f.getDp())
        holder.tvPartnerReviewStatus.background = statusBackgroundDrawable

        val statusTextColor = item.formatStatusTextColor()
        holder.tvPartnerReviewStatus.setTextColor(ColorUtil.parseColor(statusTextColor))

        // Each of these three rows is a gray label span followed by a darker value span; a null
        // nickName or fullName becomes an empty value, so the label still shows.
        holder.tvPartnerUserName.text = SpannableStringBuilder().apply {
            SpanBuilderHelper.addSpan(this, "#888888", "账号昵称：")
            SpanBuilderHelper.addSpan(this, "#333333", item.nickName ?: "")
        }

        holder.tvPartnerRealName.text = SpannableStringBuilder().apply {
            SpanBuilderHelper.addSpan(this, "#888888", "真实姓名：")
            SpanBuilderHelper.addSpan(this, "#333333", item.fullName ?: "")
        }

        holder.tvPartnerApplyTime.text = SpannableStringBuilder().apply {
            SpanBuilderHelper.addSpan(this, "#888888", "申请时间：")
            SpanBuilderHelper.addSpan(this, "#333333", item.formatApplyTime())
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivPartnerReviewStatus: ImageView = itemView.findViewById(R.id.ivPartnerReviewStatus)
        val tvPartnerName: TextView = itemView.findViewById(R.id.tvPartnerName)
        val tvPartnerReviewStatus: TextView = itemView.findViewById(R.id.tvPartnerReviewStatus)
        val tvPartnerUserName: TextView = itemView.findViewById(R.id.tvPartnerUserName)
        val tvPartnerRealName: TextView = itemView.findViewById(R.id.tvPartnerRealName)
        val tvPartnerApplyTime: TextView = itemView.findViewById(R.id.tvPartnerApplyTime)
        val tvPartnerReviewAction: TextView = itemView.findViewById(R.id.tvPartnerReviewAction)

        init {
            // The lambda reads mPartnerReviewEntity when the click happens, not when the holder is
            // built; a click before bindData has run would access the lateinit field before it is
            // set.
            itemView.setOnClickListener({
                DRouter.build(IUserPageManager::class.java).getService()
                    .startReviewPartnerDetailActivity(itemView.context, this.mPartnerReviewEntity)
            })
        }

        private lateinit var mPartnerReviewEntity: PartnerReviewEntity

        fun bindData(item: PartnerReviewEntity) {
            mPartnerReviewEntity = item
        }

        /**
         * Returns a rectangle filled with bgColor whose radius is conor as passed; the caller
         * passes values already run through getDp. A non-null borderColor adds a stroke of width
         * 1.getDp(), and a null one leaves the shape without a border.
         */
        fun createBackgroundDrawable(conor: Int, bgColor: String, borderColor: String?): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ColorUtil.parseColor(bgColor))
                cornerRadius = conor.toFloat()

                borderColor?.let {
                    setStroke(1.getDp(), ColorUtil.parseColor(it))
                }
            }
        }

    }
}
