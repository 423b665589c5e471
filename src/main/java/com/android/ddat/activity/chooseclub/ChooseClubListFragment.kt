/*
 * Shows a paged list of clubs of one type and lets the user keep at most one of them checked,
 * sharing that choice with the host activity through ClubChooseViewModel. initView sets up the
 * adapter and pull-up loading. initData then registers the observers and asks ClubListViewModel
 * for the first page. Each page result either replaces or extends mClubItems, which the adapter
 * uses as its items, so every change to that list is followed by a matching notify call. A card
 * click first checks the club's join value and then toggles the check, while selection changes
 * made elsewhere arrive through the selectClub and unSelectClub observers.
 */
package com.android.ddat.activity.chooseclub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.databinding.ActivityFragmentClubListBinding
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.library.ui.R
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.confirmdialog.AutoDismissDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class ChooseClubListFragment :
    BaseFragment<ActivityFragmentClubListBinding>(),
    ClubEntityViewBinder.IClubCardClickListener {

    companion object {
        private const val TAG = "ActivityListFragment"
        private const val CLUB_TYPE_ID = "ACTIVITY_TYPE"

        /**
         * Stores the type under CLUB_TYPE_ID in the arguments; mClubTypeId reads it back lazily
         * and is null when no arguments were set.
         */
        fun getClubFragment(
            type: String
        ): ChooseClubListFragment {
            return ChooseClubListFragment().apply {
                val args = Bundle()
                args.putString(CLUB_TYPE_ID, type)
                arguments = args
            }
        }
    }

    // 活动类型id
    private val mClubTypeId by lazy {
        arguments?.getString(CLUB_TYPE_ID)
    }

    // 社圈列表
    private val mClubItems by lazy {
        mutableListOf<ClubEntity>()
    }

    // 列表数据适配器
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubEntity::class.java, ClubEntityViewBinder(this@ChooseClubListFragment))
            // mClubItems is handed to the adapter here, and the code below changes that list in
            // place before notifying the adapter.
            items = mClubItems
        }
    }

    // 社圈列表数据
    private val mViewModel by lazy {
        getViewModel(ClubListViewModel::class.java)
    }

    // 社圈选择状态，与宿主Activity共享
    private val mClubChooseViewModel by lazy {
        // Scoped to the activity, so any fragment that gets it from the same activity works with
        // the same selection state.
        ViewModelProvider(requireActivity()).get(ClubChooseViewModel::class.java)
    }

    // 加载更多
    private fun onLoadMoreRequest() {
        // Sends the type id and the currently selected club id; either may be null.
        mViewModel.loadMoreClub(mClubTypeId, mClubChooseViewModel.selectClub.value?.id)
    }

    private fun initObserver() {
        mViewModel.clubClubListData.observe(viewLifecycleOwner) { callback ->
            if (callback.isEmpty()) {
                // 无数据
                mViewBiding.emptyViewActivityList.showNormal()
            } else {
                // 有数据
                mViewBiding.emptyViewActivityList.hideAll()
                // A refresh result replaces the whole list; otherwise the page is appended and
                // only the new range is notified, e.g. 20 existing items plus a page of 10 gives
                // size 30 and an insert at index 20 with count 10.
                if (callback.refresh) {
                    mClubItems.apply {
                        clear()
                        addAll(callback.list)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    mClubItems.addAll(callback.list)
                    mAdapter.notifyItemRangeInserted(mClubItems.size - callback.list.size, callback.list.size)
                }
            }
            // 结束刷新和加载更多动画
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // 没有更多数据时禁止加载更多
            if (callback.end) {
                // Once end is seen, load-more stays off; nothing in this class turns it back on.
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }

            // 同步已选中的社圈
            val entity = mClubItems.firstOrNull { it.isCheck ?: false }
            // Only the first checked item is reported, and a null name, id or icon is sent as an
            // empty string.
            entity?.let {
                mClubChooseViewModel.onChooseClub(DynamicRelationClub(it.clubName ?: "", it.id ?: "", it.icon ?: ""))
            }
        }

        mViewModel.joinClubSuccess.observe(viewLifecycleOwner) { callback ->
            val index = mClubItems.indexOfFirst { it.id == callback.clubId }
            // The item is updated only if its id is in this list, but the dialog below can still
            // show when it is not.
            if (index != -1) {
                mClubItems[index].join = callback.join
                mAdapter.notifyItemChanged(index)
            }
            // A join value of 1 or 2 picks one of the two messages; any other value shows no
            // dialog.
            if (callback.join == 1 || callback.join == 2) {
                val msg = if (callback.join == 1) {
                    "加入成功"
                } else {
                    "申请已提交"
                }
                AutoDismissDialogFragment.getInstance(msg, R.drawable.ui_icon_done)
                    .show(childFragmentManager, "joinSuccessDialogFragment")
            }
        }

        mClubChooseViewModel.selectClub.observe(this) { club ->
            club?.let {
                onOtherClubCardSelect(it.id)
            }
        }

        mClubChooseViewModel.unSelectClub.observe(this) { clubId ->
            onOtherClubCardUnSelect(clubId)
        }
    }

    /**
     * Clears the first checked item and then checks the item with the given id, so at most one
     * stays checked; if the id is not in this list, none is left checked.
     */
    private fun onOtherClubCardSelect(clubId: String) {
        // 取消上一个选择的团
        val lastCheckIndex = mClubItems.indexOfFirst { it.isCheck ?: false }
        if (lastCheckIndex != -1) {
            mClubItems[lastCheckIndex].isCheck = false
            mAdapter.notifyItemChanged(lastCheckIndex)
        }
        // 选中当前的团
        val checkIndex = mClubItems.indexOfFirst { it.id == clubId }
        if (checkIndex != -1) {
            mClubItems[checkIndex].isCheck = true
            mAdapter.notifyItemChanged(checkIndex)
        }
    }

    /**
     * Only the item with this id is unchecked; other items keep their state.
     */
    private fun onOtherClubCardUnSelect(clubId: String) {
        // 取消该团的选中状态
        val lastCheckIndex = mClubItems.indexOfFirst { it.id == clubId }
        if (lastCheckIndex != -1) {
            mClubItems[lastCheckIndex].isCheck = false
            mAdapter.notifyItemChanged(lastCheckIndex)
        }
    }

    private fun showJoinClubDialog(clubEntity: ClubEntity, position: Int) {
        val clubName = "「${clubEntity.clubName}」"
        val content = "选择${clubName}需要先加入该社圈"
        // The lambda calls onJoinClubClick with the same entity and position whenever the dialog
        // invokes it.
        val clubConfirmFragment = ClubJoinConfirmDialogFragment.getInstance(content,clubName) { onJoinClubClick(clubEntity, position) }
        clubConfirmFragment.show(childFragmentManager, "joinClubDialog")
    }

    /**
     * Registers the observers, then requests the first page together with the currently selected
     * club id.
     */
    override fun initData() {
        initObserver()
        // 拉取数据
        mViewModel.refreshClub(mClubTypeId, mClubChooseViewModel.selectClub.value?.id)
    }


    /**
     * Pull-down refresh is disabled, so new data comes only from the first request and from
     * pull-up load-more.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // recycleView
        mViewBiding.rvActivityList.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@ChooseClubListFragment.context)
        }
        // 只允许上啦加载更多
        mViewBiding.refreshLayout.setEnableRefresh(false)
        // 加载更多
        mViewBiding.refreshLayout.setOnLoadMoreListener { onLoadMoreRequest() }
    }

    override fun onClubCardClick(clubEntity: ClubEntity, position: Int) {
        // The join checks run only when the card is not checked yet, so a checked card can always
        // be unchecked; join 0 opens the join dialog, join 2 shows a toast, and both return early.
        if (clubEntity.isCheck == false || clubEntity.isCheck == null) {
            if (clubEntity.join == 0) {
                // 未加入，提示加入
                showJoinClubDialog(clubEntity, position)
                return
            }
            if (clubEntity.join == 2) {
                // 正在审核中
                DRouter.build(IToast::class.java).getService().showToast("等待审核通过后才可发布该社圈")
                return
            }
        }
        // Unchecking reports the id, or an empty string if it is null; checking first clears the
        // previously checked item, the same way onOtherClubCardSelect does.
        if (clubEntity.isCheck == true) {
            // 取消选中
            clubEntity.isCheck = false
            mAdapter.notifyItemChanged(position)
            mClubChooseViewModel.onUnChooseClub(clubEntity.id ?: "")
        } else {
            // 切换选中
            val lastCheckIndex = mClubItems.indexOfFirst { it.isCheck ?: false }
            if (lastCheckIndex != -1) {
                mClubItems[lastCheckIndex].isCheck = false
                mAdapter.notifyItemChanged(lastCheckIndex)
            }
            // 设置当前选择的社圈
            clubEntity.isCheck = true
            mAdapter.notifyItemChanged(position)
            mClubChooseViewModel.onChooseClub(DynamicRelationClub(clubEntity.clubName ?: "", clubEntity.id ?: "", clubEntity.icon ?: ""))
        }
    }

    override fun onJoinClubClick(clubEntity: ClubEntity, position: Int) {
        // Sends a join request only while join is still 0, so any other join value sends nothing.
        if (clubEntity.join == 0) {
            mViewModel.joinClub(clubEntity.id ?: "")
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityFragmentClubListBinding {
        return ActivityFragmentClubListBinding.inflate(inflater, container, attachToRoot)
    }
}
