/*
 * Lists score records as deductions. Each row shows the record's integral with a minus sign, a
 * formatted creation time, and its verbalTrick text with clickable, colored spans.
 * onCreateViewHolder inflates item_score_expenditure and enables link handling on the content view
 * once per holder. onBindViewHolder then fills the row and adds spans for the author nickname and
 * the admired content wherever they appear in the text. A click looks up a page-manager service
 * through DRouter and opens either a user page or a detail page chosen by admirerType.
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
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.didi.drouter.api.DRouter

class ScoreExpenditureAdapter : BaseQuickAdapter<ScoreIncomeResponse, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ScoreIncomeResponse?
    ) {
        val contentView: TextView = holder.getView(R.id.tv_content)

        holder.setText(R.id.tv_score, "-${item?.integral}")
        holder.setText(R.id.tv_time, TimeUtil.dateToDateByDefaultTimeZone(item?.createTime))
        // The time and score are set before this check. Building spans needs a non-null item.
        if (item == null) return

        // Spans are layered onto the full verbalTrick text, so the parts outside the matched
        // substrings stay plain.
        val spannableBuilder = SpannableStringBuilder(item.verbalTrick)

        val context = holder.itemView.context
        // 作者昵称
        if (item.authorUserNickname.isNotEmpty() &&
            item.verbalTrick.contains(item.authorUserNickname)
        ) {
            SpanBuilderHelper.setClickSpan(
                spannableBuilder,
                R.color.c_fc7f01,
                context,
                item.authorUserNickname,
                true
            ) {
                // The service is resolved on each click rather than at bind time.
                val foundPageManager = DRouter.build(IFoundPageManager::class.java)
                    .getService() as IFoundPageManager
                foundPageManager.startOtherUserPageActivity(context, item.authorUserId)
            }
        }
        // 点赞内容
        if (item.admirerObjectContent.isNotEmpty() &&
            item.verbalTrick.contains(item.admirerObjectContent)
        ) {
            SpanBuilderHelper.setClickSpan(
                spannableBuilder,
                R.color.c_fc7f01,
                context,
                item.admirerObjectContent,
                false
            ) {
                // Opens the detail page that matches the type of the admired object
                when (item.admirerType) {
                    // An admirerType with no matching branch gets a highlighted span that opens
                    // nothing when tapped.
                    1 -> {
                        val foundPageManager = DRouter.build(IFoundPageManager::class.java)
                            .getService() as IFoundPageManager
                        foundPageManager.startDynamicDetailActivity(
                            context,
                            item.admirerObjectId.toString()
                        )
                    }

                    // Types 2 and 8 share one route. The same id, or an empty string if it is
                    // null, fills both id arguments.
                    2, 8 -> {
                        val foundPageManager = DRouter.build(IFoundPageManager::class.java)
                            .getService() as IFoundPageManager
                        foundPageManager.startScrawlDetailActivity(
                            context, item.admirerObjectId ?: "", item.admirerObjectId ?: ""
                        )
                    }

                    9, 10, 11, 12 -> {
                        val taskPageManager = DRouter.build(ITaskPageManager::class.java)
                            .getService() as ITaskPageManager
                        taskPageManager.startTaskDetailForOwner(context, item.admirerObjectId)
                    }

                    13 -> {
                        val taskPageManager =
                            DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager
                        taskPageManager.startActivityDetailActivity(context, item.admirerObjectId)
                    }
                }
            }
        }


        // The text is assigned only after both span passes, so a row can carry the nickname link
        // and the content link at once.
        contentView.text = spannableBuilder
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        val quickViewHolder = QuickViewHolder(R.layout.item_score_expenditure, parent)
        // Without LinkMovementMethod the TextView does not pass taps to the click spans. Setting
        // it here covers every later bind of this holder.
        quickViewHolder.getView<TextView>(R.id.tv_content).movementMethod =
            LinkMovementMethod.getInstance()
        return quickViewHolder
    }
}
