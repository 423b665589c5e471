/*
 * Shows one club's members in a single list with a creator section, an optional manager section
 * and a member section, taking the club id and the viewer's role from the launching intent. Each
 * onResume calls refresh, and the first-page result rebuilds the whole list. Load-more results are
 * appended at the end, which is the member section. Follow and unfollow taps go to the view model
 * with the logged-in user's id, and attention updates flip the flag on the matching row.
 */
package com.android.ddat.activity.clubmember

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.ddat.activity.databinding.ActivityClubMemberListBinding
import com.android.ddat.activity.entity.User
import com.android.ddat.app.export.IAccountInfoManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

/**
 * 俱乐部成员列表页面
 */
class ClubMemberListActivity : BaseActivity<ActivityClubMemberListBinding>(),
    ClubUserEntityViewBinder.IOnFollowClickListener {

    /**
     * A missing extra becomes an empty string, which matches neither "creator" nor "admin", so the
     * viewer gets no more button and no add-manager row.
     */
    private val mUserType: String by lazy {
        intent.getStringExtra(USER_TYPE) ?: ""
    }

    private val mClubId: String by lazy {
        intent.getStringExtra(CHOOSE_COMMUNITY_ID) ?: ""
    }

    /**
     * The adapter holds this same list, so the observers change it in place and then notify the
     * adapter.
     */
    private val mItems: Items by lazy { Items() }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                ClubUserTitleEntity::class.java,
                ClubUserTitleViewBinder()
            )
            register(
                ClubAddManagerEntity::class.java,
                ClubAddManagerViewBinder()
            )
            register(User::class.java, ClubUserEntityViewBinder(this@ClubMemberListActivity))
            items = mItems
        }
    }

    private val mViewModel: ClubMemberListViewModel by lazy {
        getViewModel(ClubMemberListViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.memberListFirstPageCallback.observe(this) {
            mItems.clear()
            mItems.add(ClubUserTitleEntity("创建者", 0))
            mItems.addAll(it.createUserList ?: arrayListOf())
            // The manager section appears when there is at least one manager or when the viewer is
            // the creator. So a creator in a club with managerCount 0 still sees the title and the
            // add-manager row.
            if ((it.managerCount ?: 0) > 0 || mUserType == "creator") {
                mItems.add(ClubUserTitleEntity("管理员(${it.managerCount})", 1))
                mItems.addAll(it.managerUserList ?: arrayListOf())
                if (mUserType == "creator") {
                    mItems.add(ClubAddManagerEntity(mUserType, mClubId))
                }
            }
            mItems.add(ClubUserTitleEntity("成员(${it.memberCount})", 2))
            mItems.addAll(it.memberUserList ?: arrayListOf())
            mAdapter.notifyDataSetChanged()
        }

        mViewModel.clubMemberListData.observe(this) {
            // The insert start is computed after appending. With 25 items and 10 new users, size
            // becomes 35 and the range starts at 25.
            mItems.addAll(it.memberUserList ?: arrayListOf())
            mAdapter.notifyItemRangeInserted(
                mItems.size - (it.memberUserList?.size ?: 0),
                it.memberUserList?.size ?: 0
            )
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Load-more stays on while isEnd is null or false. refresh turns it back on.
            mViewBiding.refreshLayout.setEnableLoadMore(it.isEnd == null || !it.isEnd)
        }

        mViewModel.attentionPosition.observe(this) {
            // Only the first User row with this id is updated. When no row matches, indexOfFirst
            // gives -1 and nothing changes.
            val indexOf = mItems.indexOfFirst { item ->
                item is User && item.userId == it.userId
            }
            if (indexOf != -1) {
                (mItems.getOrNull(indexOf) as? User)?.isAttention = it.attention
                mAdapter.notifyItemChanged(indexOf)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvChooseCommunityList.apply {
            layoutManager = LinearLayoutManager(this@ClubMemberListActivity)
            (mViewBiding.rvChooseCommunityList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            adapter = mAdapter
        }
        // Pull-to-refresh is off, and reloading happens in onResume instead.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            val clubId = intent.getStringExtra(CHOOSE_COMMUNITY_ID)
            mViewModel.loadMoreClubMember(clubId ?: "")
        }

        if (mUserType == "creator" || mUserType == "admin") {
            mViewBiding.ivMore.show()
        } else {
            mViewBiding.ivMore.hide()
        }

        mViewBiding.ivMore.setOnClickListener {
            ClubMemberMenuDialogFragment.getInstance(mClubId, mUserType)
                .show(supportFragmentManager, "ClubMemberMenuDialogFragment")
        }
        // Observers are registered here, but the first page is only requested from onResume.
        initObserver()
        initData()
    }

    override fun onFollowClick(userId: String) {
        val loginUserId =
            (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        mViewModel.followUser(userId = userId, myUserId = loginUserId)
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen, for example after the menu dialog, reloads the first page and
        // replaces all rows.
        refresh()
    }

    override fun onUnFollowClick(userId: String) {
        val loginUserId =
            (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        mViewModel.unFollowUser(userId = userId, myUserId = loginUserId)
    }

    private fun refresh() {
        // This is re-enabled before reloading because an earlier last page may have turned
        // load-more off.
        mViewBiding.refreshLayout.setEnableLoadMore(true)
        mViewModel.refresh(mClubId)
    }

    companion object {
        /**
         * These are the intent extra keys that callers set for the club id and the viewer's role.
         */
        const val CHOOSE_COMMUNITY_ID = "CHOOSE_COMMUNITY_ID"
        const val USER_TYPE = "USER_TYPE"
    }

    override fun getViewBiding(): ActivityClubMemberListBinding =
        ActivityClubMemberListBinding.inflate(
            this.layoutInflater
        )

    override fun initData() {
    }

}
