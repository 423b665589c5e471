/*
 * Binds one score-detail row: a left title and a right text built from the item's content plus an
 * optional clickable highlighted suffix. onBindViewHolder assembles the spannable text, and a tap
 * on the highlight calls onClick with the item's object type, id and content. onClick picks a
 * destination by the object type string: it opens a detail page through a DRouter service, copies
 * the content to the clipboard, or hands the id back to the listener. The same listener is given
 * to the binder and to each ViewHolder.
 */
package com.tornerex.brileren.ui.personal.score

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.IRedEnvelopePageManager
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.brileren.ui.personal.entity.FormatScoreDetailItemEntity
import com.tornerex.library.span.SpanBuilderHelper
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import app.common.ClipboardUtils
import com.didi.drouter.api.DRouter

class ScoreDetailContentViewBinder(val listener: IScoreDetailContentViewBinder) :
    ItemViewBinder<FormatScoreDetailItemEntity, ScoreDetailContentViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: FormatScoreDetailItemEntity) {
        holder.bindData(item)
        holder.tvItemLeftTitle.text = item.title
        // A null content becomes an empty base, so only the highlight may show.
        val myContent = item.content ?: ""
        val ssb = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(ssb, "#333333", myContent)
        if (item.highLightContent != null) {
            // The space separator is added only between a non-empty content and the highlight. For
            // example, content "Order 12" and highlight "View" give "Order 12 View", with only
            // "View" clickable; empty content gives just "View".
            if (myContent.isNotEmpty()) {
                SpanBuilderHelper.addSpan(ssb, "#333333", " ")
            }
            // The click passes item.content, not the highlight text, so the "copy" case copies the
            // plain content part.
            SpanBuilderHelper.addClickSpan(ssb, R.color.c_fc7f01, holder.itemView.context, item.highLightContent.toString()) {
                onClick(
                    holder.itemView.context,
                    item.produceObjectType,
                    item.produceObjectId,
                    item.content,
                    listener
                )
            }
        }
        holder.tvItemRightContent.text = ssb
        holder.tvItemRightContent.textSize = 14f  //改变字体大小
        // Without a movement method, the click span drawn into the TextView never receives taps.
        holder.tvItemRightContent.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.score_item_detail_item, parent, false)
        return ViewHolder(view, listener)
    }

    fun onClick(
        context: Context,
        produceObjectType: String?,
        produceObjectId: String?,
        content: String? = null,
        listener: IScoreDetailContentViewBinder
    ) {
        // Any type not listed, including null, matches no branch and the tap does nothing. A null
        // id is sent on as an empty string in each routing branch.
        when (produceObjectType) {
            "club" -> {
                DRouter.build(IActivityPageManager::class.java).getService()
                    .startClubDetailActivity(context, produceObjectId ?: "")
            }

            "activity" -> {
                DRouter.build(IActivityPageManager::class.java).getService()
                    .startActivityDetailActivity(context, produceObjectId ?: "")
            }

            "myAd" -> {
                DRouter.build(ITaskPageManager::class.java).getService()
                    .startTaskDetailForOwner(context, produceObjectId ?: "")
            }

            "otherAd", "ad" -> {
                DRouter.build(ITaskPageManager::class.java).getService()
                    .startTaskDetailForUser(context, produceObjectId ?: "")
            }

            "dynamic" -> {
                DRouter.build(IFoundPageManager::class.java).getService()
                    .startDynamicDetailActivity(context, produceObjectId ?: "")
            }

            "scrawl" -> {// 涂鸦
                DRouter.build(IFoundPageManager::class.java).getService()
                    .startScrawlDetailActivity(context, produceObjectId ?: "", produceObjectId ?: "")
            }

            "copy" -> {
                // Copies the content passed in, which is null when the default is used, so an
                // empty string is copied then.
                ClipboardUtils.copyText(context, content ?: "")
                DRouter.build(IToast::class.java).getService().showToast("已复制")
            }

            "redPacket" -> {
                DRouter.build(IRedEnvelopePageManager::class.java).getService().startRedEnvelopeDetailActivity(
                    context,
                    produceObjectId ?: "",
                    fromSource = "DiamondScoreDetailActivity"
                )
            }

            "originOrder" -> {
                // This is the only branch that defers to the host through the listener and not a
                // routed service; the id is passed through even when null.
                listener.onClickCheckOriginOrder(produceObjectId)
            }
        }
    }

    class ViewHolder(itemView: View, listener: IScoreDetailContentViewBinder) :
        RecyclerView.ViewHolder(itemView) {
        private var mScoreDetailTitle: FormatScoreDetailItemEntity? = null
        val tvItemLeftTitle: TextView = itemView.findViewById(R.id.tvItemLeftTitle)
        val tvItemRightContent: TextView = itemView.findViewById(R.id.tvItemRightContent)
        fun bindData(item: FormatScoreDetailItemEntity) {
            mScoreDetailTitle = item
        }
    }

    /**
     * Implemented by the host screen to handle "originOrder" taps.
     */
    interface IScoreDetailContentViewBinder {
        fun onClickCheckOriginOrder(produceObjectId: String?)
    }
}
