/*
 * Shows a red envelope's details as one scrolling list. The envelope header sits at position 0,
 * and pages of received records are appended below it as the view model delivers them. initData
 * attaches the observers first and then requests the detail. Load-more fetches further pages for
 * the same id. Each detail result decides whether the tips text is shown and sends the envelope's
 * formatted state to the chat message named by the message id. The account, chat and personal-page
 * services are looked up through DRouter each time they are used.
 */
package com.android.ddat.redenvelope.detail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.export.redenvelope.entity.RedEnvelopeEntity
import com.android.ddat.redenvelope.databinding.RedEnvelopeDetailActivityBinding
import com.android.ddat.redenvelope.entity.RedEnvelopeReceivedRecord
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * 红包详情页面
 */
class RedEnvelopeDetailActivity : BaseActivity<RedEnvelopeDetailActivityBinding>() {
    companion object {
        const val RED_ENVELOPE_FROM_SOURCE = "RED_ENVELOPE_FROM_SOURCE"
    }

    /**
     * A missing extra falls back to an empty string, so the id and message id passed on are never
     * null.
     */
    private val mId: String by lazy {
        intent.getStringExtra("RED_ENVELOPE_ID") ?: ""
    }
    private val mMessageId: String by lazy {
        intent.getStringExtra("RED_ENVELOPE_MESSAGE_ID") ?: ""
    }

    private val mFromSource: String by lazy {
        intent.getStringExtra(RED_ENVELOPE_FROM_SOURCE) ?: ""
    }

    private val mViewModel by lazy {
        getViewModel(RedEnvelopeDetailViewModel::class.java)
    }
    private val mItems by lazy { Items() }
    /**
     * The adapter uses mItems as its backing list, so every change to mItems is followed here by a
     * matching notify call.
     */
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(RedEnvelopeEntity::class.java, RedEnvelopeEntityViewBinder())
            register(RedEnvelopeReceivedRecord::class.java, RedEnvelopeReceivedRecordViewBinder())
            items = mItems
        }
    }

    private fun initObserver() {
        mViewModel.redEnvelopeDetail.observe(this) { dateResource ->
            mItems.add(0, dateResource)
            // The header goes in at index 0, ahead of any records already in the list.
            mAdapter.notifyItemInserted(0)
            //本人未领完的专享红包、未领完的普通群红包、已过期的拼手气红包显示提示
            val old = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
            // Tips show in three cases. An unfinished exclusive envelope shows them only when its
            // userId equals the logged-in user. An unfinished group common envelope always shows
            // them. A group luck envelope shows them only when its status is "overdue".
            val isShow =
                (dateResource.isExclusive() && dateResource.status != "finish" && dateResource.userId == old)
                        || (dateResource.isGroupCommon() && dateResource.status != "finish")
                        || (dateResource.isGroupLuck() && dateResource.status == "overdue")

            if (isShow) {
                mViewBiding.tvRedEnvelopeExpiredTips.show()
            } else {
                mViewBiding.tvRedEnvelopeExpiredTips.hide()
            }
            (DRouter.build(IImBusinessManager::class.java).getService() as IImBusinessManager).updateRedEnvelopeMessageState(
                mMessageId,
                dateResource.formatState()
            )
        }

        mViewModel.redEnvelopeReceiveListData.observe(this) { data ->
            mViewBiding.refreshLayout.finishRefresh()
            // Both spinners are stopped on every page, whichever one started the load.
            mViewBiding.refreshLayout.finishLoadMore()
            mItems.addAll(data.list)
            // The insert range starts at ResponseHelper.remainingCount(data, mItems.size),
            // computed with the list size after the page was added, and covers data.list.size
            // rows.
            mAdapter.notifyItemRangeInserted(ResponseHelper.remainingCount(data, mItems.size), data.list.size)
            // Once a page reports end, load-more stays off, and nothing in this class turns it
            // back on.
            if (data.end) {
                //列表没更多的数据了，禁用加载更多功能
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }
            if (data.refresh) {
                // A refreshed page scrolls the list back to the top.
                mViewBiding.rvRedEnvelopeList.scrollToPosition(0)
            }
        }
        // A failed page ends the load-more spinner too.
        mViewModel.errorMessage.observe(this) {
            mViewBiding.refreshLayout.finishLoadMore()
        }
    }

    override fun initData() {
        initObserver()
        // The observers are already attached when the detail request for mId starts.
        mViewModel.detailRedEnvelope(mId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            ivRedEnvelopeBack.setOnClickListener { finish() }
            with(rvRedEnvelopeList) {
                layoutManager = LinearLayoutManager(this@RedEnvelopeDetailActivity)
                adapter = mAdapter
            }
            // Pull-to-refresh is disabled, so the layout only triggers load-more, always for the
            // same envelope id.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setOnLoadMoreListener {
                mViewModel.loadMoreRedEnvelopeReceiveList(mId)
            }
            tvBalanceDetail.setOnClickListener {
                // The logged-in user id is read on each click and passed to the balance page.
                val old =
                    (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
                (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager).startBalanceActivity(
                    this@RedEnvelopeDetailActivity,
                    old
                )
            }
            //从DiamondScoreDetailActivity进入时不显示余额明细入口
            tvBalanceDetail.showOrHide(mFromSource != "DiamondScoreDetailActivity")
        }
    }

    override fun getViewBiding(): RedEnvelopeDetailActivityBinding =
        RedEnvelopeDetailActivityBinding.inflate(layoutInflater)
}
