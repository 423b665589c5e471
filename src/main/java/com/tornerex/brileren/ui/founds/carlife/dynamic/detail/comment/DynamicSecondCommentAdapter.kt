/*
 * Binds one reply row with avatar, nickname, localized time, area and reply text. When
 * replyNickname is set, the text becomes the reply label, that nickname, a colon and the content.
 * The nickname range carries two spans: one opens the replied-to user's page on tap, and the other
 * recolors the nickname without an underline. Without a reply nickname the content is shown as
 * plain text. Tapping the avatar opens the page of the reply's own author.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import com.didi.drouter.api.DRouter

/**
 * Takes no constructor arguments, so the first-level adapter can create one for each bound
 * comment.
 */
class DynamicSecondCommentAdapter :
    BaseQuickAdapter<SecondCommentResponse, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: SecondCommentResponse?) {
        val avatar:ImageView = holder.getView(R.id.iv_avatar)
        // A null item or avatar loads an empty path.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(item?.avatar?:"", avatar)
        avatar.setOnClickListener {
            val userId = item?.userId?:""
            DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(context,userId)
        }
        item?.apply {
            holder.setText(R.id.tv_nikename, nickname)
                .setText(R.id.tv_time, TimeUtil.formatDynamicDate(createTime,DataStoreUtils.getSyncData("Language","zh").toString()))
                .setText(R.id.tv_area, commentArea)
            // isEmpty treats both null and "" as having no reply target, so the !! below runs only
            // on a non-empty nickname.
            if (!TextUtils.isEmpty(replyNickname)){
                val replay = "${context.resources.getString(R.string.reply)}"
                // For example, a label of length 2 and nickname "Tom" give label + "Tom: " +
                // content, and both spans cover indices 2 up to 5, exclusive.
                val string = SpannableString("$replay$replyNickname: $content")
                // Make the nickname after the reply label clickable and colored
                val span:ClickableSpan = object : ClickableSpan(){
                    override fun onClick(widget: View) {
                        // Opens the page of the replied-to user, item.secondUserId, using an empty string when it is null.
                        DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(context,item.secondUserId?:"")
                    }

                    // Keeps the default ClickableSpan drawing. The color comes from the second
                    // span set on the same range.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                    }

                }
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at
                // either edge.
                string.setSpan(span,replay.length,(replay.length+replyNickname!!.length),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


                val spann: UnderlineSpan = object : UnderlineSpan(){
                    // Draws the nickname in the c_EB4E45 resource color with no underline and with
                    // link and background colors set to zero.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(context.resources.getColor(R.color.c_EB4E45));
                        ds.linkColor = 0;
                        ds.bgColor = 0;
                        ds.isUnderlineText = false;
                    }

                }
                string.setSpan(spann,replay.length,(replay.length+replyNickname!!.length),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // LinkMovementMethod routes touches to the ClickableSpan. Without it, tapping the
                // nickname does nothing.
                holder.getView<TextView>(R.id.tv_content).setMovementMethod(LinkMovementMethod.getInstance())
                holder.getView<TextView>(R.id.tv_content).setText(string)
            }else{
                // With no reply target, the content is set as plain text with no spans.
                holder.setText(R.id.tv_content, content.toString())
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // Every reply row inflates the same layout, whatever the viewType.
        return QuickViewHolder(R.layout.item_dynamic_second_comment, parent)
    }
}
