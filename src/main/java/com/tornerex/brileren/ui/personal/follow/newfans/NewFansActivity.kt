/*
 * Shows a paged, searchable list of the current user's new followers, and lets the user follow or
 * unfollow each one. The activity sends page requests to NewFansViewModel and reacts to its
 * LiveData. fansPageList fills or extends the adapter, errorMessage turns a pending footer load
 * into an error, and attentionPosition flips one row's follow state. The page counter is shared
 * state: search and refresh reset it to 1, the load-more footer increments it, and the list
 * observer reads it to decide between replacing and appending. The observers use followAdapter and
 * helper, which are created in initView.
 */
package com.tornerex.brileren.ui.personal.follow.newfans

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.FollowAndFansRequest
import com.tornerex.brileren.databinding.ActivityNewFansBinding
import com.tornerex.brileren.ui.personal.follow.FollowAdapter
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class NewFansActivity : BaseActivity<ActivityNewFansBinding>() {

    lateinit var followAdapter: FollowAdapter
    lateinit var helper: QuickAdapterHelper

    // 编写ViewModel
    private lateinit var mViewModel: NewFansViewModel

    /**
     * Page size sent with every request, and also the factor used to decide whether the last page
     * has been reached.
     */
    private val row = 20  //一页多少行
    /**
     * One-based page index; while it is 1 the next result replaces the list instead of being
     * appended.
     */
    private var page = 1  //页码


    /**
     * Creates the view model, asks for the first page, then subscribes to the view model's result,
     * error and follow-change streams.
     */
    override fun initData() {
        mViewModel = getViewModel(NewFansViewModel::class.java)
        requestPage()
        // A network failure switches the empty view to the no-network image and message.
        mViewModel.noNetworkMessage.observe(this) {
            followAdapter.isEmptyViewEnable = true
            followAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.ic_empty_network)
            followAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                ?.setText(R.string.no_network)
        }
        mViewModel.fansPageList.observe(this) {
            // The title shows the server total; for example, a total of 35 appends "（35）" to the
            // title text.
            mViewBiding.tvCount.text =
                resources.getString(R.string.new_followers_title) + "（" + "${mViewModel.total}" + "）"
            // Page 1 replaces the whole list and enables the empty view only when the total is
            // zero; later pages are appended.
            if (1 == page) {
                if (mViewModel.total == 0) {
                    followAdapter.isEmptyViewEnable = true
                }
                followAdapter.submitList(it)
            } else {
                followAdapter.addAll(it)
            }
            // With row 20 and total 35, page 1 gives 20 < 35, so more can load; page 2 gives 40 >=
            // 35, so the footer shows the end. With total 0 the footer is left in the not-ended
            // state.
            if (page * row >= mViewModel.total && mViewModel.total > 0) {
                helper.trailingLoadState = LoadState.NotLoading(true)
            } else {
                helper.trailingLoadState = LoadState.NotLoading(false)
            }
        }
        // A next page that fails ends the footer's loading with a retry of that page.
        mViewModel.errorMessage.observe(this) {
            if (helper.trailingLoadState is LoadState.Loading) helper.trailingLoadState = LoadState.Error(Throwable(it))
        }
        // Emits the row index of a completed follow change. The row's current isAttention decides
        // the direction: 1 becomes 2 (unfollowed), and any other value becomes 1 (followed).
        mViewModel.attentionPosition.observe(this) {

            val item = followAdapter.getItem(it)
            if (item != null) {
                if (item.isAttention == 1) {
                    followAdapter.getItem(mViewModel.attentionPosition.value!!)?.let { response ->
                        response.isAttention = 2
                        followAdapter.set(mViewModel.attentionPosition.value!!, response)
                    }
                    toast(resources.getString(R.string.cancel_follow_successfully))
                    // Broadcasts "userId,state", with state 2 for an unfollow, so other screens
                    // can update that user.
                    LiveEventBus.get("refresh_single_follow", String::class.java)
                        .post(followAdapter.getItem(it)?.userId + ",2")
                } else {
                    followAdapter.getItem(mViewModel.attentionPosition.value!!)?.let { response ->
                        response.isAttention = 1
                        followAdapter.set(mViewModel.attentionPosition.value!!, response)
                    }
                    toast(resources.getString(R.string.follow_successfully))
                    LiveEventBus.get("refresh_single_follow", String::class.java)
                        .post(followAdapter.getItem(it)?.userId + ",1")
                }
            }
        }
    }

    /**
     * Wires the back button and search box, builds the adapter with its empty view and click
     * handlers, and places it behind a QuickAdapterHelper with the custom load-more footer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 返回
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // 搜索
        mViewBiding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every text change re-queries from page 1 with the current search text; emptying the
            // box also clears focus.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    mViewBiding.etSearch.clearFocus()
                }
                refreshList()
            }

        })
        mViewBiding.rvNewFans.layoutManager = LinearLayoutManager(this)
        followAdapter = FollowAdapter()
        mViewBiding.rvNewFans.context?.let {
            followAdapter.setEmptyViewLayout(
                it,
                R.layout.view_nodata
            )
        }
        // Following sends action "1" directly, while unfollowing (isAttention 1) first asks for
        // confirmation and then sends "2". The position travels with the request so the result can
        // be mapped back to its row.
        followAdapter.addOnItemChildClickListener(R.id.tv_follow) { adapter, view, position ->
            val item = followAdapter.getItem(position)
            if (item != null) {
                if (item.isAttention == 1) {
                    HisignDialog.MessageDialogBuilder(mViewBiding.rvNewFans.context)
                        .setMessage(R.string.longer_follow_message)
                        .addAction(R.string.cancel) { _, _ -> }
                        .addAction(0, R.string.commit, 2) { _, _ ->
                            mViewModel.attentionOrCancelAuthor(
                                AttentionOrCancelAuthorRequest(
                                    followAdapter.getItem(position)?.userId.toString(),
                                    DataStoreUtils.readStringData("user_id"),
                                    "2"
                                ), position
                            )
                        }
                        .show()
                } else {
                    //去关注
                    mViewModel.attentionOrCancelAuthor(
                        AttentionOrCancelAuthorRequest(
                            followAdapter.getItem(position)?.userId.toString(),
                            DataStoreUtils.readStringData("user_id"),
                            "1"
                        ),
                        position
                    )
                }
            }

        }
        // Opens the tapped user's page through the router service; a missing userId is passed as
        // an empty string.
        followAdapter.addOnItemChildClickListener(R.id.iv_avatar) { adapter, view, position ->
            // 打开作者主页
            (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                .startOtherUserPageActivity(mViewBiding.rvNewFans.context, followAdapter.getItem(position)?.userId?:"")
        }
        val trailingLoadStateAdapter = CustomLoadMoreAdapter()
        trailingLoadStateAdapter.setOnLoadMoreListener(object :
            TrailingLoadStateAdapter.OnTrailingListener {
            // Re-requests the same page without changing page, because onLoad already advanced it
            // before the failed request.
            override fun onFailRetry() {
                requestPage()
            }

            override fun onLoad() {
                // Uses the same bound as the list observer: with row 20 and total 40, page 2 gives
                // 40 >= 40, so the footer ends instead of requesting page 3.
                if (page * row >= mViewModel.total) {
                    helper.trailingLoadState = LoadState.NotLoading(true)
                } else {
                    page++
                    // The footer stays loading until the page arrives (fansPageList sets it), so
                    // the end of the list cannot ask for a further page meanwhile.
                    requestPage()
                }
            }

            // Loading is never blocked at this level.
            override fun isAllowLoading(): Boolean {
                return true
            }
        })
        // helper.adapter combines the list adapter with the footer, and it is the adapter the
        // RecyclerView must use.
        helper = QuickAdapterHelper.Builder(followAdapter)
            .setTrailingLoadStateAdapter(trailingLoadStateAdapter).build()
        mViewBiding.rvNewFans.adapter = helper.adapter
    }

    override fun getViewBiding(): ActivityNewFansBinding =
        ActivityNewFansBinding.inflate(layoutInflater)


    /**
     * Resetting page to 1 makes the next fansPageList result replace the list.
     */
    private fun refreshList() {
        page = 1
        requestPage()
    }

    /**
     * Builds the request from the stored user id, the current search text, the page and the page
     * size; the results arrive through fansPageList.
     */
    private fun requestPage() {
        mViewModel.fansNew(
                FollowAndFansRequest(
                    DataStoreUtils.readStringData("user_id"),
                    mViewBiding.etSearch.text.toString(),
                    pageNo = page,
                    pageSize = row
                )
            )
    }
}
