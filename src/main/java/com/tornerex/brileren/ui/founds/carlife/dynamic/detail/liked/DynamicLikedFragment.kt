/*
 * Shows who liked a post as a paged list with pull-to-refresh and load-more, and lets the user
 * follow or unfollow each liker. Paging goes through an activity-scoped DynamicDetailViewModel:
 * refresh and load-more call it with dynamicId, and each dynamicGiveLikeListV2 result either
 * replaces or extends mLikeItems, which is the same list object the MultiTypeAdapter displays.
 * Follow clicks from DynamicLikedAdapter pass a login check and then go to FollowUserViewModel,
 * whose callback updates isAttention on matching entries and redraws the list. A
 * REFRESH_DYNAMIC_LIKE event on LiveEventBus reloads the first page.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.brileren.data.bean.response.DynamicGiveLikeResponse
import com.tornerex.brileren.databinding.FragmentDynamicLikedBinding
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailViewModel
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.FollowUserViewModel
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus

import com.didi.drouter.api.DRouter

class DynamicLikedFragment() :
    BaseFragment<FragmentDynamicLikedBinding>(), DynamicLikedAdapter.IOnFollowClickListener {
    // Read from the arguments, so a tab the system rebuilds (a turn, a restored process) lists the
    // same post's likes.
    val dynamicId: String by lazy { arguments?.getString("dynamicId").orEmpty() }

    constructor(dynamicId: String) : this() {
        arguments = Bundle().apply { putString("dynamicId", dynamicId) }
    }

    private val mLikeItems by lazy { arrayListOf<DynamicGiveLikeResponse>() }
    private val mLikeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DynamicGiveLikeResponse::class.java, DynamicLikedAdapter(this@DynamicLikedFragment))
            // The adapter holds this very list, so a change to mLikeItems followed by a notify
            // call is what the view shows.
            items = mLikeItems
        }
    }
    /**
     * Both view models are scoped to the activity, so this fragment gets the same instances as any
     * other screen in that activity that asks for these classes.
     */
    private val mViewModel by lazy { ViewModelProvider(requireActivity()).get(DynamicDetailViewModel::class.java) }
    private val mFollowUserViewModel by lazy { ViewModelProvider(requireActivity()).get(FollowUserViewModel::class.java) }
    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentDynamicLikedBinding = FragmentDynamicLikedBinding.inflate(inflater, container, attachToRoot)

    override fun initData() {
        mViewModel.dynamicGiveLikeListV2.observe(this) {
            // One observer serves both refresh and load-more, so both indicators are stopped
            // whichever request answered.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            if (it.refresh) {
                mLikeItems.clear()
                mLikeItems.addAll(it.list)
                mLikeAdapter.notifyDataSetChanged()
            } else {
                mLikeItems.addAll(it.list)
                // New rows start where the old list ended: with 20 rows and a page of 10, the list
                // grows to 30 and rows 20 to 29 are inserted.
                mLikeAdapter.notifyItemRangeInserted(mLikeItems.size - it.list.size, it.list.size)
            }
            // Once the last page arrives, load-more stays off until a pull-to-refresh turns it
            // back on.
            if (it.end) mViewBiding.refreshLayout.setEnableLoadMore(false)

            // The empty view depends on the whole list, not on the last page, so an empty
            // load-more page leaves existing rows visible.
            if (mLikeItems.isEmpty()) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
            }
        }

        mFollowUserViewModel.attentionOrCancelCallback.observe(this) { callback ->
            mLikeItems.filter { item -> item.userId == callback.userId }.apply {
                // isAttention is changed in place on each entry whose userId matches, so the
                // notifyDataSetChanged call below is what makes those rows restyle their follow
                // buttons.
                forEach { item ->
                    item.isAttention = callback.isAttention.toInt()
                }
            }

            mLikeAdapter.notifyDataSetChanged()
        }
        // The first page is requested only after both observers are registered, so its result is
        // not missed.
        mViewModel.refreshGiveLikeList(dynamicId)
        LiveEventBus.get("REFRESH_DYNAMIC_LIKE", DynamicEntity::class.java).observe(this) {
            mViewModel.refreshGiveLikeList(dynamicId)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvLiked.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvLiked.adapter = mLikeAdapter
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewBiding.refreshLayout.setEnableLoadMore(true)
            mViewModel.refreshGiveLikeList(dynamicId)
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreGiveLikeList(dynamicId)
        }
    }

    override fun onFollowClick(item: DynamicGiveLikeResponse) {
        // When no one is logged in, invalidateLogin has already opened the login screen, so the
        // click stops here.
        if (!invalidateLogin()) return
        if (item.isAttention == 1) {

            // Unfollowing asks for confirmation first; cancel does nothing
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.longer_follow_message)
                .addAction(R.string.cancel) { _, _ -> }
                .addAction(0, R.string.commit, 2) { _, _ ->
                    mFollowUserViewModel.unFollowAuthor(item.giveLikeUserId)
                }
                .show()

        } else {
            mFollowUserViewModel.followAuthor(item.giveLikeUserId)
        }
    }

    private fun invalidateLogin(): Boolean {
        // An empty or missing user_info value counts as logged out.
        if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info"))) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(requireContext())
            return false
        }
        return true
    }
}
