/*
 * Shows a paged, single-choice list of club activity entities in a RecyclerView, with the list
 * type set by the two factory methods. Pages arrive through ActivityListViewModel's LiveData. Each
 * entity is checked by comparing its id with selectActivityId in an ActivityChooseViewModel scoped
 * to the host activity, so other fragments in that activity share the selection. A card click
 * toggles the check here and reports it to IActivitySelectListener. Changes to the shared select
 * and unselect ids only move the check mark and do not call the listener.
 */
package com.android.ddat.activity.choose

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder
import com.android.ddat.activity.databinding.ActivityFragmentActivityListBinding
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper

class ActivityListFragment :
    BaseFragment<ActivityFragmentActivityListBinding>(),
    ClubActivityEntityViewBinder.IActivityCardClickListener {
    companion object {
        private const val TAG = "ActivityListFragment"

        private const val ACTIVITY_TYPE = "ACTIVITY_TYPE"
        private const val ACTIVITY_ID = "ACTIVITY_ID"
        /**
         * Also the fallback type passed to the listener when mType is null.
         */
        private const val TYPE_ALL = 2
        const val TYPE_MINE = 3

        /**
         * 获取所有社团添加了的活动
         */
        fun getAllActivityFragment(listener: IActivitySelectListener, activityId: String? = null): ActivityListFragment {
            val fragment = ActivityListFragment()
            Bundle().apply {
                putInt(ACTIVITY_TYPE, TYPE_ALL)
                putString(ACTIVITY_ID, activityId)
            }.run {
                fragment.arguments = this
            }
            // The listener lives only on this instance and is not stored in arguments, so a
            // fragment rebuilt from its Bundle takes it from its parent fragment or activity in onAttach.
            fragment.selectListener = listener
            return fragment
        }

        /**
         * 获取我的社团添加了的活动
         */
        fun getMineActivityFragment(listener: IActivitySelectListener, activityId: String? = null): ActivityListFragment {
            val fragment = ActivityListFragment()
            Bundle().apply {
                putInt(ACTIVITY_TYPE, TYPE_MINE)
                putString(ACTIVITY_ID, activityId)
            }.run {
                fragment.arguments = this
            }
            fragment.selectListener = listener
            return fragment
        }
    }

    interface IActivitySelectListener {
        fun onActivityCardSelect(clubActivityEntity: ClubActivityEntity, type: Int)
        fun onActivityCardUnSelect(clubActivityEntity: ClubActivityEntity, type: Int)
    }

    private var selectListener: IActivitySelectListener? = null

    /**
     * Null only when the fragment has no arguments. A Bundle without the key yields 0, which
     * matches neither type.
     */
    private val mType by lazy {
        arguments?.getInt(ACTIVITY_TYPE)
    }

    /**
     * Backs mAdapter and is changed in place, so every change here is followed by a notify call on
     * mAdapter.
     */
    private val mActivityItems by lazy {
        mutableListOf<ClubActivityEntity>()
    }

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            items = mActivityItems
        }
    }

    private val mViewModel by lazy {
        getViewModel(ActivityListViewModel::class.java)
    }

    /**
     * requireActivity ties this to the host activity and throws if it runs before the fragment is
     * attached.
     */
    private val mActivityChooseViewModel by lazy {
        val owner = requireActivity()
        ViewModelProvider(owner).get(ActivityChooseViewModel::class.java)
    }

    /**
     * 初始化监听数据
     */
    private fun initObserver() {
        // Tied to the view lifecycle, so results stop arriving once the view is destroyed. The
        // selection observers below use the fragment itself instead.
        mViewModel.clubActivityListData.observe(viewLifecycleOwner) {
            if (!it.isEmpty()) {
                mViewBiding.emptyViewActivityList.hideAll()
                var items = it.list
                // apply returns the same entity objects, so isCheck is set on the page's own
                // items. Example: if the selected id is a7 and the page holds a1 and a7, only a7
                // is checked.
                items = items.map { item ->
                    item.apply {
                        isCheck = id == mActivityChooseViewModel.selectActivityId.value
                    }
                }
                // A refresh result replaces the whole list. Any other result is appended after the
                // current items.
                if (it.refresh) {
                    mActivityItems.clear()
                    mActivityItems.addAll(items)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mActivityItems.addAll(items)
                    ResponseHelper.notifyItemsInserted(it, mAdapter, ResponseHelper.remainingCount(it, mActivityItems.size))
                }
                // After every non-empty page the checked entity is reported again, so the listener
                // may receive the same selection more than once. A null type falls back to TYPE_ALL.
                mActivityItems.firstOrNull { activity -> activity.isCheck == true }?.let { active ->
                    selectListener?.onActivityCardSelect(active, mType ?: TYPE_ALL)
                }
            } else {
                // Any empty result, whether from a refresh or a load-more, clears the shown list
                // and shows the empty view.
                mActivityItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewActivityList.showNormal()
            }
            // Both spinners are stopped for every result, whichever request produced it.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Nothing in this class turns load-more back on after the end is reached.
            if (it.end) {
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }
        }

        mActivityChooseViewModel.selectActivityId.observe(this) {
            onOtherActivityCardSelect(it)
        }

        mActivityChooseViewModel.unSelectActivityId.observe(this) {
            onOtherActivityCardUnSelect(it)
        }

    }

    /**
     * Clears the first checked item, then checks the item whose id matches. If the id is not in
     * this list, no item is left checked. Example: with a1 checked and a select of b9, a1 is
     * unchecked and nothing is checked.
     */
    private fun onOtherActivityCardSelect(activityId: String) {
        val index = mActivityItems.indexOfFirst { activity ->
            activity.isCheck == true
        }
        if (index != -1) {
            mActivityItems[index].isCheck = false
            mAdapter.notifyItemChanged(index)
        }
        val selectIndex = mActivityItems.indexOfFirst { activity ->
            activity.id == activityId
        }
        if (selectIndex != -1) {
            mActivityItems[selectIndex].isCheck = true
            mAdapter.notifyItemChanged(selectIndex)
        }
    }

    /**
     * Only the item with the matching id is unchecked. A different checked item keeps its check.
     */
    private fun onOtherActivityCardUnSelect(activityId: String) {
        val index = mActivityItems.indexOfFirst { activity ->
            activity.id == activityId
        }
        if (index != -1) {
            mActivityItems[index].isCheck = false
            mAdapter.notifyItemChanged(index)
        }
    }


    /**
     * Used when the listener was not set by a factory method. The parent fragment is tried first,
     * then the host context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (selectListener == null) {
            selectListener = parentFragment as? IActivitySelectListener ?: context as? IActivitySelectListener
        }
    }

    override fun initData() {
        initObserver()
        // The first page is requested with the current shared selection, which may still be null.
        mViewModel.refreshActivity(mType, mActivityChooseViewModel.selectActivityId.value)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only the two known types pass this fragment to the binder as its click listener. Any
        // other type passes null.
        if (mType == TYPE_MINE || mType == TYPE_ALL) {
            mAdapter.register(ClubActivityEntity::class.java, ClubActivityEntityViewBinder(this))
        } else {
            mAdapter.register(ClubActivityEntity::class.java, ClubActivityEntityViewBinder(null))
        }
        mViewBiding.rvActivityList.adapter = mAdapter
        mViewBiding.rvActivityList.layoutManager = LinearLayoutManager(context)

        // Pull-to-refresh is off, so only initData loads the first page and later pages come from
        // load-more.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            val selectActivityId = mActivityChooseViewModel.selectActivityId.value
            mViewModel.loadMoreActivity(mType, selectActivityId)
        }
    }

    /**
     * Toggles the clicked card. Example: if a1 at 0 is checked and a3 at 2 is clicked, a1 is
     * unchecked, rows 0 and 2 are redrawn, and onActivityCardSelect gets a3. Clicking a3 again
     * unchecks it and calls onActivityCardUnSelect.
     */
    override fun onActivityCardClick(clubActivityEntity: ClubActivityEntity, position: Int) {
        val isSelect = clubActivityEntity.isCheck == true
        if (!isSelect) {
            val index = mActivityItems.indexOfFirst { activity ->
                activity.isCheck == true
            }
            if (index != -1) {
                mActivityItems[index].isCheck = false
                mAdapter.notifyItemChanged(index)
            }
            clubActivityEntity.isCheck = true
            mAdapter.notifyItemChanged(position)
            selectListener?.onActivityCardSelect(clubActivityEntity, mType ?: TYPE_ALL)
        } else {
            clubActivityEntity.isCheck = false
            mAdapter.notifyItemChanged(position)
            selectListener?.onActivityCardUnSelect(clubActivityEntity, mType ?: TYPE_ALL)
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater, container: ViewGroup?,
        attachToParent: Boolean
    ): ActivityFragmentActivityListBinding {
        return ActivityFragmentActivityListBinding.inflate(inflater, container, attachToParent)
    }
}
