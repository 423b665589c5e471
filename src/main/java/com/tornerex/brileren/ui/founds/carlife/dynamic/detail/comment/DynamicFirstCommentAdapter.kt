/*
 * Shows the top-level comments of a dynamic. Each row has an avatar, nickname, localized time,
 * area, content and a nested list of its replies. Binding a row builds a fresh
 * DynamicSecondCommentAdapter for that row's replies. Taps on a reply go to the listener passed
 * in, together with the parent comment. A label below the replies is hidden or shows a count of
 * unshown replies or a generic more-replies text, based on commentNum and how many replies the
 * nested list holds.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.FirstCommentResponse
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import com.didi.drouter.api.DRouter

/**
 * secondCommentClickListener receives reply taps from the nested list of every bound row.
 */
class DynamicFirstCommentAdapter(val secondCommentClickListener: OnSecondCommentClickListener) :
    BaseQuickAdapter<FirstCommentResponse, QuickViewHolder>() {

    interface OnSecondCommentClickListener {
        fun onSecondCommentClick(firstCommentResponse: FirstCommentResponse, secondCommentResponse: SecondCommentResponse)
    }

    /**
     * Points at the nested adapter built by the latest bind. Each bind replaces it, so it refers
     * to one row at a time.
     */
    lateinit var secondCommentAdapter:DynamicSecondCommentAdapter
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FirstCommentResponse?) {
        val avatar:ImageView = holder.getView(R.id.iv_avatar)
        // A null item or avatar loads an empty path.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(item?.avatar?:"", avatar)
        avatar.setOnClickListener {
            // A null userId still opens the user page, with an empty id.
            val userId = item?.userId?:""
            DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(context,userId)
        }
        item?.apply {
            // The time text uses the stored "Language" value and falls back to "zh" when none is
            // stored.
            holder.setText(R.id.tv_nikename, nickname)
                .setText(R.id.tv_time, TimeUtil.formatDynamicDate(createTime,DataStoreUtils.getSyncData("Language","zh").toString()))
                .setText(R.id.tv_area, commentArea)
                .setText(R.id.tv_content, content)
            val second:RecyclerView = holder.getView(R.id.rv_second_comment)
            second.layoutManager = LinearLayoutManager(second.context)
            // A new adapter on each bind keeps each row's replies separate when views are
            // recycled.
            secondCommentAdapter = DynamicSecondCommentAdapter()
            secondCommentAdapter.setOnItemClickListener { adapter, _, position ->
                val secondCommentResponse = adapter.getItem(position)
                secondCommentResponse?.let {
                    // Here this is the FirstCommentResponse from apply, so the listener gets the
                    // parent comment along with the tapped reply.
                    secondCommentClickListener.onSecondCommentClick(this, it)
                }
            }
            second.adapter = secondCommentAdapter
            // With no replies, submitList is skipped and the fresh adapter stays empty with
            // itemCount 0.
            if (secondComments.size>0){
                secondCommentAdapter.submitList(secondComments)
            }
            // With more than two replies, offer to expand the rest
            if (commentNum<=2){
                holder.setGone(R.id.tv_more_second,true)
            }else{
                holder.setVisible(R.id.tv_more_second,true)
                // When exactly two replies are loaded, the label counts the rest. For example,
                // commentNum 5 gives 3 with the plural string, and commentNum 3 gives 1 with the
                // singular string.
                if (secondCommentAdapter.itemCount == 2){
                    if (commentNum-2 == 1){
                        holder.setText(R.id.tv_more_second,"${context.resources.getString(R.string.expand)} ${commentNum-2} ${context.resources.getString(R.string.one_replys)}")
                    }else{
                        holder.setText(R.id.tv_more_second,"${context.resources.getString(R.string.expand)} ${commentNum-2} ${context.resources.getString(R.string.replys)}")
                    }
                }else{
                    // In any other case the label uses the generic text, for example with 0
                    // replies loaded and commentNum 4. It is hidden once the loaded list reaches
                    // commentNum.
                    if (commentNum <= secondCommentAdapter.itemCount){
                        holder.setGone(R.id.tv_more_second,true)
                    }else{
                        holder.setVisible(R.id.tv_more_second,true)
                        holder.setText(R.id.tv_more_second,"${context.resources.getString(R.string.more_replys)}")
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // Every row inflates the same layout, whatever the viewType.
        return QuickViewHolder(R.layout.item_dynamic_first_comment, parent)
    }
}
