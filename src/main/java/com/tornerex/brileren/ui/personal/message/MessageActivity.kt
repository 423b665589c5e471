/*
 * Shows the message centre: four shortcut links at the top and a list of message categories with
 * unread counts. MessageViewModel loads the categories into classificationList, and its observer
 * copies them into the list the MultiTypeAdapter holds. The load runs on every onResume and again
 * after mark-all-read reports success through successMessage. A category click opens its detail
 * screen with the title, category type and login id as extras. MessageClassificationViewBinder
 * draws each row and reports clicks back to the activity.
 */
package com.tornerex.brileren.ui.personal.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ResponseHelper
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.response.MessageClassificationResponse
import com.tornerex.brileren.databinding.ActivityMessageBinding
import com.tornerex.brileren.ui.personal.follow.newfans.NewFansActivity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

/**
 * 消息中心：新增粉丝、评论、余额、点赞四个入口，消息分类列表（官方消息、系统消息……，点击进入该分类的
 * MessageDetailActivity），全部已读。
 */
class MessageActivity : BaseActivity<ActivityMessageBinding>() {

    /**
     * Read once on first use and then reused for every count load, link and detail screen.
     */
    private val mLoginUserId: String by lazy {
        DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
    }

    /**
     * The adapter keeps this same list, so the observer refills it in place instead of handing the
     * adapter a new one.
     */
    private val mItems: ArrayList<MessageClassificationResponse> by lazy { ArrayList() }
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(MessageClassificationResponse::class.java, MessageClassificationViewBinder { onClassificationClick(it) })
            items = mItems
        }
    }

    /**
     * Assigned in initData; onResume and the mark-all-read click both use it.
     */
    lateinit var mViewModel: MessageViewModel

    override fun getViewBiding() = ActivityMessageBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        val personalPageManager = DRouter.build(IPersonalPageManager::class.java).getService()
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.tvFans.setOnClickListener { startActivity(Intent(this, NewFansActivity::class.java)) }
        mViewBiding.tvComment.setOnClickListener { personalPageManager.startCommentActivity(this, mLoginUserId) }
        mViewBiding.tvBalance.setOnClickListener { personalPageManager.startBalanceActivity(this, mLoginUserId) }
        mViewBiding.tvLikes.setOnClickListener { personalPageManager.startMyLikesActivity(this) }
        mViewBiding.tvMarkAllRead.setOnClickListener { mViewModel.messageRead() }
        mViewBiding.rvMessage.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvMessage.adapter = mAdapter
    }

    override fun initData() {
        mViewModel = getViewModel(MessageViewModel::class.java)
        mViewModel.classificationList.observe(this) {
            mItems.clear()
            mItems.addAll(it)
            // A full refresh, since the new list can differ in both length and content.
            mAdapter.notifyDataSetChanged()
        }
        // After "mark all read" the unread counts are loaded again.
        mViewModel.successMessage.observe(this) { mViewModel.messageClassification(mLoginUserId) }
    }

    /**
     * The counts are loaded each time the screen comes back, so messages read in a detail page
     * show as read here.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.messageClassification(mLoginUserId)
    }

    private fun onClassificationClick(item: MessageClassificationResponse) {
        // TITLE goes in through ResponseHelper, the category type and login id are added after it,
        // and the login id travels as IM_ACCOUNT_ID.
        startActivity(
            ResponseHelper.createIntentWithExtra(
                this,
                MessageDetailActivity::class.java,
                MessageDetailActivity.TITLE,
                item.title
            ).putExtra(MessageDetailActivity.CLASSIFICATION_TYPE, item.classificationType)
                .putExtra(MessageDetailActivity.IM_ACCOUNT_ID, mLoginUserId)
        )
    }
}

/**
 * One row of the message centre: the classification's icon, title, latest summary and unread count
 * (hidden at 0).
 */
class MessageClassificationViewBinder(val onClick: (MessageClassificationResponse) -> Unit) :
    ItemViewBinder<MessageClassificationResponse, MessageClassificationViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_message_classification, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MessageClassificationResponse) {
        DRouter.build(IImageLoader::class.java).getService().loadImage(item.classificationIcon, holder.ivIcon)
        holder.tvTitle.text = item.title
        holder.tvSummarize.text = item.summarize
        // The count is set even when it is hidden: 0 hides the badge, while 3 shows "3".
        holder.tvNum.text = item.messageNum.toString()
        holder.tvNum.visibility = if (item.messageNum > 0) View.VISIBLE else View.GONE
        // Set on each bind because holders are reused, so the click always reports the item now
        // bound.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * Looks up its four views once per holder, not on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvSummarize: TextView = itemView.findViewById(R.id.tv_summarize)
        val tvNum: TextView = itemView.findViewById(R.id.tv_num)
    }
}
