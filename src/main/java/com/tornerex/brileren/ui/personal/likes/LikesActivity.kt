/*
 * Shows a paged list of likes, with pull-to-refresh, load-more and a follow button on each row.
 * LikesViewModel emits pages into likeListData. The observer clears, replaces or appends rows,
 * then stops both spinners. Follow and unfollow go through FollowUserViewModel, whose callback
 * rewrites the attention flag on matching rows. Between onCreate and onDestroy the screen reports
 * entering and leaving to the conversation interceptor, using the IM account id taken from the
 * intent.
 */
package com.tornerex.brileren.ui.personal.likes

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.chat.export.IConversationInterceptor
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.response.LikesResponse
import com.tornerex.brileren.databinding.ActivityLikesBinding
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.FollowUserViewModel
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter

import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * [点赞列表]
 */
class LikesActivity :
    BaseActivity<ActivityLikesBinding>(),
    LikesAdapter.ILikesListener {

    private val mViewModel: LikesViewModel by lazy { getViewModel(LikesViewModel::class.java) }
    private val mFollowUserViewModel: FollowUserViewModel by lazy { getViewModel(FollowUserViewModel::class.java) }

    /**
     * Falls back to an empty string when the intent or the "IM_ACCOUNT_ID" extra is missing, so
     * onEnterPage and onLeavePage never receive null.
     */
    private val mImAccountId by lazy { intent?.getStringExtra("IM_ACCOUNT_ID") ?: "" }
    private val mLikeItems: ArrayList<LikesResponse> by lazy { arrayListOf() }
    /**
     * The adapter is given mLikeItems as its items. The observers change that list and then
     * notify, so the rows shown always come from mLikeItems.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(LikesResponse::class.java, LikesAdapter(this@LikesActivity))
            items = mLikeItems
        }
    }

    private fun initObserver() {
        mViewModel.likeListData.observe(this) {
            mViewBiding.emptyView.hideAll()
            when {
                it.isEmpty() -> {
                    mLikeItems.clear()
                    mAdapter.notifyDataSetChanged()
                    mViewBiding.emptyView.showNormal()
                }
                // A refresh page replaces every row. Any other non-empty page is appended, and
                // only the new range is announced.
                it.refresh -> {
                    mLikeItems.clear()
                    mLikeItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                }
                else -> {
                    mLikeItems.addAll(it.list)
                    // The rows are added before this call, so the size passed to remainingCount
                    // already counts the new page.
                    ResponseHelper.notifyItemsInserted(it, mAdapter, ResponseHelper.remainingCount(it, mLikeItems.size))
                }
            }
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // After the last page arrives, load-more stays off until a pull-to-refresh turns it
            // back on.
            if (it.end) {
                mViewBiding.refreshLayout.setEnableLoadMore(false) //禁止加载更多
            }
        }

        mFollowUserViewModel.attentionOrCancelCallback.observe(this) {
            // Every row with the returned userId is updated, not only the tapped one, and then the
            // whole list is redrawn.
            mLikeItems.filter { item -> item.userId == it.userId }.forEach { element ->
                element.isAttention = it.isAttention.toInt()
            }
            mAdapter.notifyDataSetChanged()
        }
    }


    override fun initData() {
        // The observers are registered before the first refresh request is sent.
        initObserver()
        mViewModel.refreshLike()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvLikes.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvLikes.adapter = mAdapter
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewModel.refreshLike()
            // Load-more is turned back on here because reaching the last page turned it off.
            mViewBiding.refreshLayout.setEnableLoadMore(true)
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener { mViewModel.loadMoreLike() }
    }

    override fun getViewBiding(): ActivityLikesBinding = ActivityLikesBinding.inflate(layoutInflater)

    override fun onFollowClick(item: LikesResponse) {
        // A value of 1 means already followed. Unfollowing asks for confirmation in a dialog,
        // while following happens at once.
        if (item.isAttention == 1) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.longer_follow_message)
                .addAction(R.string.cancel) { _, _ -> }
                .addAction(
                    0,
                    R.string.commit,
                    2
                ) { _, _ -> mFollowUserViewModel.unFollowAuthor(item.userId) }
                .show()
        } else {
            mFollowUserViewModel.followAuthor(item.userId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (DRouter.build(IConversationInterceptor::class.java).getService() as IConversationInterceptor).onEnterPage(mImAccountId)
    }

    override fun onDestroy() {
        super.onDestroy()
        (DRouter.build(IConversationInterceptor::class.java).getService() as IConversationInterceptor).onLeavePage(mImAccountId)
    }
}
