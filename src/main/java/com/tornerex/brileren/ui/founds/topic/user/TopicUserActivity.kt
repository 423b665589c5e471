/*
 * Shows a paged list of users for the topic passed in the intent under "topic", and lets the
 * viewer follow or unfollow each one. initData reads the topic, requests the first page through
 * TopicUserViewModel and observes three LiveData values: the user list, a no-network signal that
 * changes the empty view, and a follow-result position that flips the row's isAttention and posts
 * the change on the "refresh_single_follow" bus. initView builds the adapter and a
 * QuickAdapterHelper whose trailing load-more footer advances the page until page * row reaches
 * the view model's total. The mutable page counter is shared by the first request, load-more and
 * both retry paths.
 */
package com.tornerex.brileren.ui.founds.topic.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.TopicPaggingRequest
import com.tornerex.brileren.data.bean.response.TopicUserResponse
import com.tornerex.brileren.databinding.ActivityTopicUserBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class TopicUserActivity : BaseActivity<ActivityTopicUserBinding>() {
    lateinit var helper: QuickAdapterHelper
    lateinit var mAdapter: TopicUserAdapter
    lateinit var mViewModel: TopicUserViewModel

    /**
     * Topic taken from the intent; stays an empty string when the extra is missing.
     */
    private var currentTopic: String = ""
    /**
     * Page size sent with every request; with 10 rows, page 3 covers items 21 to 30.
     */
    private val row: Int = 10
    /**
     * One-based page index; onLoad raises it before requesting, and the retry paths reuse the
     * current value, so a failed page is asked for again rather than skipped.
     */
    private var page: Int = 1

    override fun getViewBiding(): ActivityTopicUserBinding {
        return ActivityTopicUserBinding.inflate(layoutInflater)
    }

    override fun initData() {
        mViewModel =
            getViewModel(TopicUserViewModel::class.java)

        currentTopic = intent.getStringExtra("topic") ?: ""

        mViewModel.topicUser(
            TopicPaggingRequest(
                DataStoreUtils.readStringData("user_id"),
                page,
                row,
                currentTopic
            )
        )

        // On a network failure the empty view is reused, with the network icon and the no-network
        // text in place of the empty-page content.
        mViewModel.noNetworkMessage.observe(this) {
            mAdapter.setEmptyViewEnable(true)
            mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_network)
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.no_network)
        }

        // The page value picks between replace and append: page 1 replaces the list, so a retry of
        // the first page does not duplicate rows, while later pages are appended.
        mViewModel.topicUserList.observe(this) { pageResponse ->
            if (1 == page) {
                mAdapter.submitList(pageResponse)

                // A total of 0 switches the empty view to the generic empty-page icon and text,
                // replacing any earlier network message.
                if (mViewModel.total == 0) {
                    mAdapter.setEmptyViewEnable(true)
                    mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_view)
                    mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.empty_page)
                }
            } else {
                mAdapter.addAll(pageResponse)
            }
        }

        /**
         * 关注或取消关注回调
         * Follow or unfollow callback
         */
        mViewModel.attentionPosition.observe(this) {
            // The value is the row position sent back after a follow request succeeds. The row's
            // current isAttention shows which request it was: 1 means the user was followed, so
            // this was an unfollow.
            mAdapter.getItem(it)?.let { topicUser ->
                if (topicUser.isAttention == 1) {
                    // Assigning the item back through the adapter's set call makes the row rebind,
                    // so the button style follows the new isAttention.
                    mAdapter.getItem(mViewModel.attentionPosition.value!!)?.let { item ->
                        item.isAttention = 2//取消关注(2)
                        mAdapter[mViewModel.attentionPosition.value!!] = item
                    }
                    toast(resources.getString(R.string.cancel_follow_successfully))
                    // The payload is the userId and the new state joined by a comma, such as
                    // "42,2" for an unfollow. A null userId gives a payload starting with "null".
                    LiveEventBus.get("refresh_single_follow", String::class.java)
                        .post(mAdapter.getItem(it)?.userId + ",2")
                } else {
                    // Any isAttention other than 1 counts as not followed, so a success here marks
                    // the row as followed (1).
                    mAdapter.getItem(mViewModel.attentionPosition.value!!)?.let { item ->
                        item.isAttention = 1//已关注(1)
                        mAdapter[mViewModel.attentionPosition.value!!] = item
                    }
                    toast(resources.getString(R.string.follow_successfully))
                    LiveEventBus.get("refresh_single_follow", String::class.java)
                        .post(mAdapter.getItem(it)?.userId + ",1")
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { onBackClick(it) }
        mViewBiding.rvTopicUser.apply {
            layoutManager = LinearLayoutManager(this@TopicUserActivity)
        }
        mAdapter = TopicUserAdapter()
        mAdapter.setEmptyViewLayout(this, R.layout.view_empty)
        // Tapping the empty view asks again for the current page with the same topic.
        mAdapter.emptyView?.setOnClickListener { retryLoad(it) }
        mAdapter.addOnItemChildClickListener(
            R.id.tv_follow
        ) { adapter, view, position -> handleItemClick(adapter, view, position) }
        mAdapter.addOnItemChildClickListener(
            R.id.iv_avatar
        ) { adapter, view, position -> openUserPage(mViewBiding.rvTopicUser, adapter, view, position) }

        // The helper wraps mAdapter with a trailing load-state footer. The RecyclerView must get
        // helper.adapter rather than mAdapter, or the footer and load-more never appear.
        helper = QuickAdapterHelper.Builder(mAdapter)
            .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun onLoad() {
                    // With total 25 and row 10: on page 2, 20 < 25, so page 3 is requested; on
                    // page 3, 30 >= 25, so NotLoading(true) marks the end of the list.
                    if (page * row >= mViewModel.total) {
                        helper.trailingLoadState = LoadState.NotLoading(true)
                    } else {
                        page += 1
                        mViewModel.topicUser(
                            TopicPaggingRequest(
                                DataStoreUtils.readStringData("user_id"),
                                page,
                                row,
                                currentTopic
                            )
                        )
                        // NotLoading(false) keeps the footer ready for the next load once this
                        // page arrives.
                        helper.trailingLoadState = LoadState.NotLoading(false)
                    }
                }

                // The page was already raised in onLoad, so a retry asks for that same page again.
                override fun onFailRetry() {
                    mViewModel.topicUser(
                        TopicPaggingRequest(
                            DataStoreUtils.readStringData("user_id"),
                            page,
                            row,
                            currentTopic
                        )
                    )
                }

                override fun isAllowLoading(): Boolean {
                    // Until the first page answers, total is 0 and onLoad would end the list.
                    return mViewModel.total > 0
                }
            })
            .build()
        mViewBiding.rvTopicUser.adapter = helper.adapter
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun retryLoad(view: View) {
        mViewModel.topicUser(
            TopicPaggingRequest(
                DataStoreUtils.readStringData("user_id"),
                page,
                row,
                currentTopic
            )
        )
    }

    /**
     * A followed user (isAttention 1) gets a confirmation dialog before the unfollow ("2") is
     * sent. Any other status sends a follow ("1") at once. The position i goes along so the view
     * model can send it back through attentionPosition.
     */
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val municipalityBean = mAdapter.getItem(i)
        if (municipalityBean != null) {
            if (municipalityBean.isAttention == 1) {
                HisignDialog.MessageDialogBuilder(this)
                    .setMessage(R.string.longer_follow_message)
                    .addAction(R.string.cancel) { dialog, index -> onCancelDialog(dialog, index) }
                    .addAction(
                        0,
                        R.string.commit,
                        2
                    ) { dialog, index -> confirmFollowChange(i, dialog, index) }
                    .show()
            } else {
                mViewModel.attentionOrCancelAuthor(
                    AttentionOrCancelAuthorRequest(
                        mAdapter.getItem(i)?.userId.toString(),
                        DataStoreUtils.readStringData(
                            "user_id"
                        ), "1"
                    ),
                    i
                )
            }
        }
    }

    /**
     * Gets the page service through DRouter and opens the tapped user's page, passing an empty id
     * when the item or its userId is null.
     */
    private fun openUserPage(recyclerView: RecyclerView, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(
            recyclerView.context,
            (adapter.getItem(i) as TopicUserResponse?)?.userId ?: ""
        )
    }

    /**
     * Choosing cancel sends no request and leaves the row unchanged.
     */
    private fun onCancelDialog(hisignDialog: HisignDialog, i: Int) {}

    /**
     * Sends the unfollow for row i. It relies on position i still pointing to the same user when
     * the dialog is confirmed.
     */
    private fun confirmFollowChange(i: Int, hisignDialog: HisignDialog, index: Int) {
        mViewModel.attentionOrCancelAuthor(
            AttentionOrCancelAuthorRequest(
                mAdapter.getItem(i)?.userId.toString(),
                DataStoreUtils.readStringData(
                    "user_id"
                ), "2"
            ),
            i
        )
    }
}
