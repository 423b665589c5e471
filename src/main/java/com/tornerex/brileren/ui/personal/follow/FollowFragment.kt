/*
 * Shows one of three user lists picked by followOrFan: 0 is the following list, 1 the fans list
 * and 2 the recommended list. requestPage reads followOrFan, the search text and page, and asks
 * FollowViewModel for data. The LiveData observers in initData then fill the adapter and stop the
 * refresh spinner. Follow or unfollow taps go through attentionOrCancelAuthor, and its
 * attentionPosition result flips the row's state and posts LiveEventBus events so other instances
 * stay in step. The observers use followAdapter and helper, which initView creates, so initView
 * must have run before any of them fire.
 */
package com.tornerex.brileren.ui.personal.follow

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.AttentionRequest
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.databinding.FragmentFollowBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus

import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * 关注相关列表页面：[followOrFan]=0 显示关注列表，[followOrFan]=1 显示粉丝列表，[followOrFan]=2 显示推荐关注列表。
 *
 * 关注列表和粉丝列表显示搜索框，按输入内容重新请求并分页加载；推荐关注列表隐藏搜索框。
 * */
class FollowFragment(var followOrFan: Int = 0) :
    BaseFragment<FragmentFollowBinding>() {
    lateinit var mViewModel: FollowViewModel
    lateinit var followAdapter: FollowAdapter
    lateinit var helper: QuickAdapterHelper
    /**
     * row is the page size sent with every paged request. page is 1-based: load-more increments it
     * and refreshList resets it to 1.
     */
    private val row = 20
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // A recreated fragment gets the default followOrFan of 0, so the saved value is put back
        // before super.onCreate runs.
        savedInstanceState?.let { followOrFan = it.getInt(KEY_FOLLOW_OR_FAN, followOrFan) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_FOLLOW_OR_FAN, followOrFan)
    }

    override fun initData() {
        mViewModel = getViewModel(FollowViewModel::class.java)
        requestPage()

        // Only the following and fans lists swap the empty view to the no-network image and text.
        // The recommended list only has its spinner stopped. launchWhenResumed delays touching the
        // view until the fragment is resumed.
        mViewModel.noNetworkMessage.observe(this) {
            lifecycleScope.launchWhenResumed { mViewBiding.slRefresh.isRefreshing = false }
            when (followOrFan) {
                0 -> {
                    followAdapter.isEmptyViewEnable = true
                    followAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                        ?.setImageResource(R.mipmap.ic_empty_network)
                    followAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                        ?.setText(R.string.no_network)
                }
                1 -> {
                    followAdapter.isEmptyViewEnable = true
                    followAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                        ?.setImageResource(R.mipmap.ic_empty_network)
                    followAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                        ?.setText(R.string.no_network)
                }
            }
        }

        // Page 1 replaces the list and later pages append to it. setNotLoading gets true only once
        // row * page reaches a positive total. For example, with a total of 45, page 2 gives 40
        // and loading continues, while page 3 gives 60 and loading stops. A total of 0 always
        // passes false.
        mViewModel.attentionPageList.observe(this) {
            if (1 == page) {
                followAdapter.submitList(it)
            } else {
                followAdapter.addAll(it)
            }
            lifecycleScope.launchWhenResumed { mViewBiding.slRefresh.isRefreshing = false }
            ResponseHelper.setNotLoading(
                row * page >= mViewModel.total && mViewModel.total > 0,
                helper
            )
        }

        // The recommended list has no paging, so each result replaces the whole list.
        mViewModel.attentionRecommendList.observe(this) {
            lifecycleScope.launchWhenResumed { mViewBiding.slRefresh.isRefreshing = false }
            followAdapter.submitList(it)
        }

        mViewModel.fansPageList.observe(this) {
            if (1 == page) {
                followAdapter.submitList(it)
            } else {
                followAdapter.addAll(it)
            }
            lifecycleScope.launchWhenResumed { mViewBiding.slRefresh.isRefreshing = false }
            ResponseHelper.setNotLoading(
                row * page >= mViewModel.total && mViewModel.total > 0,
                helper
            )
        }

        mViewModel.errorMessage.observe(this) {
            lifecycleScope.launchWhenResumed { mViewBiding.slRefresh.isRefreshing = false }
        }

        // The emitted value is the row position passed to attentionOrCancelAuthor. The state is
        // read before it changes, so 1 is treated as followed and becomes 2, and any other value
        // becomes 1. Writing the item back through the adapter's set redraws that row. The fans
        // and recommended lists also post REFRESH_LIST_FOLLOW, so the following list reloads.
        mViewModel.attentionPosition.observe(this) {
            val followItem = followAdapter.getItem(it)
            if (followItem != null) {
                if (followItem.isAttention == 1) {
                    //删除关注
                    followAdapter.getItem(mViewModel.attentionPosition.value!!)?.let { attentionContent ->
                        attentionContent.isAttention = 2
                        followAdapter[mViewModel.attentionPosition.value!!] = attentionContent
                    }
                    resources.getString(R.string.cancel_follow_successfully).toast()
                    LiveEventBus.get(GRAB_SINGLE_FOLLOW, String::class.java)
                        .post(followAdapter.getItem(it)?.userId + ",2")
                    if (followOrFan == 2 || followOrFan == 1) {
                        LiveEventBus.get(REFRESH_LIST_FOLLOW, String::class.java)
                            .post(REFRESH_LIST_FOLLOW)
                    }
                } else {
                    //添加关注
                    followAdapter.getItem(mViewModel.attentionPosition.value!!)?.let { attentionContent ->
                        attentionContent.isAttention = 1
                        followAdapter[mViewModel.attentionPosition.value!!] = attentionContent
                    }
                    resources.getString(R.string.follow_successfully).toast()
                    LiveEventBus.get(GRAB_SINGLE_FOLLOW, String::class.java)
                        .post(followAdapter.getItem(it)?.userId + ",1")
                    if (followOrFan == 2 || followOrFan == 1) {
                        LiveEventBus.get(REFRESH_LIST_FOLLOW, String::class.java)
                            .post(REFRESH_LIST_FOLLOW)
                    }
                }
            }
        }
        // Only the following list reacts, reloading from page 1 with the current search text.
        LiveEventBus.get(REFRESH_LIST_FOLLOW, String::class.java).observe(this) {
            if (followOrFan == 0) {
                refreshList()
            }
        }
        // Every row whose userId matches is updated, not just the first. For example, "42,1" sets
        // isAttention to 1 on each row with userId "42".
        LiveEventBus.get(GRAB_SINGLE_FOLLOW, String::class.java).observe(this) {
            //消息格式为“用户id,关注状态”，更新列表中该用户的关注状态
            for (i in followAdapter.items.indices)
                if (it.split(",")[0] == followAdapter.getItem(i)?.userId) {
                    followAdapter.getItem(i)?.let { attentionContent ->
                        attentionContent.isAttention = it.split(",")[1].toInt()
                        followAdapter.set(i, attentionContent)
                    }
                }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRefreshLayout()
        mViewBiding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any edit, including clearing the box, reloads from page 1 with the new keyword. An
            // empty box also gives up focus.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty())
                    mViewBiding.etSearch.clearFocus()
                refreshList()
            }
        })
        // Only the recommended list hides the search box, because its request sends no keyword.
        when (followOrFan) {
            0 -> {
                mViewBiding.etSearch.visibility = View.VISIBLE
            }
            1 -> {
                mViewBiding.etSearch.visibility = View.VISIBLE
            }
            2 -> {
                mViewBiding.etSearch.visibility = View.GONE
            }
        }

        mViewBiding.rvFollow.layoutManager = LinearLayoutManager(mViewBiding.rvFollow.context)
        followAdapter = FollowAdapter()
        mViewBiding.rvFollow.context?.let {
            followAdapter.setEmptyViewLayout(it, R.layout.view_empty)
        }
        // Tapping the empty view repeats the request for the current page.
        followAdapter.emptyView?.setOnClickListener { requestPage() }
        // A followed row (isAttention 1) needs confirmation before "2" is sent, while any other
        // row sends "1" at once. The position is passed along so the result can find its row again
        // through attentionPosition.
        followAdapter.addOnItemChildClickListener(R.id.tv_follow) { _, _, position ->
            val followItem = followAdapter.getItem(position)
            if (followItem != null) {
                if (followItem.isAttention == 1) {

                    HisignDialog.MessageDialogBuilder(mViewBiding.rvFollow.context)
                        .setMessage(R.string.longer_follow_message)
                        .addAction(R.string.cancel) { _, _ -> }
                        .addAction(0, R.string.commit, 2) { _, _ ->
                            //确认取消关注
                            mViewModel.attentionOrCancelAuthor(
                                AttentionOrCancelAuthorRequest(
                                    followAdapter.getItem(position)?.userId.toString(),
                                    DataStoreUtils.readStringData("user_id"), "2"
                                ), position
                            )
                        }
                        .show()

                } else {
                    //添加关注
                    mViewModel.attentionOrCancelAuthor(
                        AttentionOrCancelAuthorRequest(
                            followAdapter.getItem(position)?.userId.toString(),
                            DataStoreUtils.readStringData("user_id"), "1"
                        ), position
                    )
                }
            }
        }
        // Opens the tapped user's page through the IFoundPageManager service, passing an empty id
        // if the item or its userId is null.
        followAdapter.addOnItemChildClickListener(R.id.iv_avatar) { _, _, position ->
            val manager = DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager
            manager.startOtherUserPageActivity(
                mViewBiding.rvFollow.context,
                followAdapter.getItem(position)?.userId ?: ""
            )
        }
        helper =
            QuickAdapterHelper.Builder(followAdapter)
                .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
                    override fun onLoad() {
                        // Stops when the loaded count reaches total, and otherwise asks for the
                        // next page. For example, with a total of 30 and page 1, 20 < 30, so page
                        // becomes 2. On the next call 40 >= 30, so loading stops.
                        if (row * page >= mViewModel.total) {
                            //没有更多了
                            ResponseHelper.setNotLoading(true, helper)
                        } else {
                            page++
                            requestPage()
                            ResponseHelper.setNotLoading(false, helper)
                        }
                    }

                    // Retries with the current page unchanged.
                    override fun onFailRetry() {
                        requestPage()
                    }

                    // Load-more waits while a pull refresh runs, so a page-1 reload and a later
                    // page are not requested together.
                    override fun isAllowLoading(): Boolean {
                        return !mViewBiding.slRefresh.isRefreshing
                    }
                })
                .build()
        mViewBiding.rvFollow.adapter = helper.adapter
    }

    private fun initRefreshLayout() {
        mViewBiding.slRefresh.setColorSchemeColors(Color.rgb(47, 223, 189))
        mViewBiding.slRefresh.setOnRefreshListener {
            // The refresh restarts at page 1. The observers clear the spinner when data or an
            // error arrives.
            mViewBiding.slRefresh.isRefreshing = true
            refreshList()
        }
    }

    private fun refreshList() {
        page = 1
        requestPage()
    }

    /**
     * Every request takes the user id from DataStoreUtils under "user_id". The following and fans
     * lists also send the keyword, page and row, while the recommended list sends only the id, so
     * page has no effect there.
     */
    private fun requestPage() {
        when (followOrFan) {
            0 -> {
                mViewModel.attentionPage(
                    AttentionRequest(
                        DataStoreUtils.readStringData("user_id"),
                        mViewBiding.etSearch.text.toString(),
                        page,
                        row
                    )
                )
            }
            1 -> {
                mViewModel.fansPage(
                    AttentionRequest(
                        DataStoreUtils.readStringData("user_id"),
                        mViewBiding.etSearch.text.toString(),
                        page,
                        row
                    )
                )
            }
            2 -> {
                mViewModel.attentionRecommend(
                    CurrentLoginUserIdRequestBody(DataStoreUtils.readStringData("user_id"))
                )
            }
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Boolean
    ): FragmentFollowBinding {
        return FragmentFollowBinding.inflate(inflater, container, b)
    }

    /**
     * These event keys are shared by every FollowFragment instance. The GRAB_SINGLE_FOLLOW value
     * differs from its constant name, so listeners elsewhere must use the value. KEY_FOLLOW_OR_FAN
     * is only the Bundle key for the list type.
     */
    companion object {
        //刷新全部列表
        const val REFRESH_LIST_FOLLOW: String = "refresh_list_follow"

        //刷新单个关注
        const val GRAB_SINGLE_FOLLOW: String = "refresh_single_follow"

        private const val KEY_FOLLOW_OR_FAN = "follow_or_fan"
    }
}
