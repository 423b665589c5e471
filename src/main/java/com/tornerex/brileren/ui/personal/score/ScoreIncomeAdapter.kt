/*
 * Binds each score-income record into a list row: the score with a plus sign, the formatted
 * creation time, and the record's text with clickable parts. onCreateViewHolder inflates the row
 * and turns on link handling for the content view once. onBindViewHolder then rebuilds the content
 * as a SpannableStringBuilder. It colours the admirer nickname and the admired object text as
 * click spans when they appear in verbalTrick. Clicks go through DRouter services to a user page,
 * or to a detail page chosen by admirerType.
 */
package com.tornerex.brileren.ui.personal.score

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView

import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.ScoreIncomeResponse
import com.tornerex.library.span.SpanBuilderHelper
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

import com.didi.drouter.api.DRouter

class ScoreIncomeAdapter : BaseQuickAdapter<ScoreIncomeResponse, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ScoreIncomeResponse?
    ) {
        val tvTask = holder.getView<TextView>(R.id.tv_content)
        holder.setText(R.id.tv_score, "+" + item?.integral.toString())
        holder.setText(
            R.id.tv_time,
            TimeUtil.dateToDateByDefaultTimeZone(item?.createTime)
        )
        // Score and time are set before this check, so a null item still gets them, while the
        // content text keeps whatever the row held before.
        if (item == null) return
        val spannableStringBuilder = SpannableStringBuilder(item.verbalTrick)
        val context = holder.itemView.context
        // A span is added only when the nickname is non-empty and occurs in verbalTrick; clicking
        // it opens that user's page with admirerUserId.
        if (item.admirerNickname.isNotEmpty() && item.verbalTrick.contains(item.admirerNickname)) {
            SpanBuilderHelper.setClickSpan(
                spannableStringBuilder,
                R.color.c_fc7f01,
                context, item.admirerNickname, true
            ) {
                DRouter.build(IFoundPageManager::class.java)
                    .getService()
                    .startOtherUserPageActivity(context, item.admirerUserId)
            }
        }
        // The object text gets the same guard, but its click target depends on admirerType: for
        // example, type 9 opens the task detail for a user, while 10, 11 and 12 open it for the
        // owner.
        if (item.admirerObjectContent.isNotEmpty() && item.verbalTrick.contains(item.admirerObjectContent)) {
            SpanBuilderHelper.setClickSpan(
                spannableStringBuilder,
                R.color.c_fc7f01,
                context, item.admirerObjectContent, false
            ) {
                // Types other than 1, 2, 8, 9 and 10 to 13 leave the click with no effect.
                when (item.admirerType) {
                    1 -> {
                        DRouter.build(IFoundPageManager::class.java)
                            .getService()
                            .startDynamicDetailActivity(
                                context,
                                item.admirerObjectId.toString()
                            )
                    }

                    // admirerObjectId is passed for both arguments, with an empty string in place
                    // of null.
                    2, 8 -> {
                        DRouter.build(IFoundPageManager::class.java)
                            .getService()
                            .startScrawlDetailActivity(
                                context,
                                item.admirerObjectId ?: "",
                                item.admirerObjectId ?: ""
                            )
                    }

                    9 -> {
                        DRouter.build(ITaskPageManager::class.java)
                            .getService()
                            .startTaskDetailForUser(
                                holder.itemView.context,
                                item.admirerObjectId
                            )
                    }
                    10,11,12 -> {
                        DRouter.build(ITaskPageManager::class.java)
                                            .getService()
                                            .startTaskDetailForOwner(
                                                holder.itemView.context,
                                                item.admirerObjectId
                                            )
                    }
                    13 -> {
                        DRouter.build(IActivityPageManager::class.java)
                            .getService()
                            .startActivityDetailActivity(
                                holder.itemView.context, item.admirerObjectId
                            )
                    }
                    else -> {}
                }
            }
        }
        tvTask.text = spannableStringBuilder
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        val onCreateViewHolder = QuickViewHolder(R.layout.item_score_income, parent)
        val textView = onCreateViewHolder.getView<TextView>(R.id.tv_content)
        // Without this movement method the click spans set during binding would not receive
        // touches; setting it here does it once per holder rather than on every bind.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return onCreateViewHolder
    }
}
