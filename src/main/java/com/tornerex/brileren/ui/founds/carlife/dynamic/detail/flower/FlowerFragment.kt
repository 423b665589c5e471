/*
 * Shows a paged list of flower records for one object, named by a type and an id that newInstance
 * stores as arguments. initData registers the observers and asks FlowerViewModel for the first
 * page. Pull-to-refresh, retry from the empty view and a matching DYNAMIC_REWARD_ADD event reload
 * that first page, while load-more asks for the next one. Each flowerListData result either
 * replaces or extends mDynamicPostItems, which is the adapter's own item list, and sets the empty
 * view and load-more state. Follow taps from the row binder go to an activity-scoped
 * FollowUserViewModel, whose callback updates the follow state of every row for that user.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IAccountInfoManager
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.databinding.DynamicFragmentFlowerListBinding
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.FollowUserViewModel
import com.tornerex.brileren.ui.founds.carlife.entity.FlowerRecordEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * Implementing the binder's listener lets every row's follow button call back into onFollowClick
 * on this fragment.
 */
class FlowerFragment : BaseFragment<DynamicFragmentFlowerListBinding>(),
    FlowerRecordEntityViewBinder.IOnFollowClickListener {

    private val mViewModel: FlowerViewModel by lazy {
        getViewModel(FlowerViewModel::class.java)
    }

    /**
     * Scoped to the hosting activity rather than this fragment, so this instance and its
     * attentionOrCancelCallback are shared with anything else in that activity that asks for the
     * same class.
     */
    private val mFollowUserViewModel: FollowUserViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FollowUserViewModel::class.java)
    }

    /**
     * OBJECT_TYPE 对象类型
     * OBJECT_ID 对象id
     */
    private val mObjectType: String by lazy { arguments?.getString(OBJECT_TYPE) ?: "" }
    /**
     * Both values fall back to an empty string when the arguments or the key are absent, and the
     * requests then go out with that empty value.
     */
    private val mObjectId: String by lazy { arguments?.getString(OBJECT_ID) ?: "" }
    /**
     * The adapter holds this same list as its items, so every change made here needs a notify call
     * on mAdapter before the RecyclerView shows it.
     */
    private val mDynamicPostItems: ArrayList<FlowerRecordEntity> by lazy {
        ArrayList()
    }
    /**
     * Built on first access, which happens in initView when it is attached to the RecyclerView.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            //注册项目,包括数据类型和用于呈现它的 ViewBinder
            register(FlowerRecordEntity::class.java, FlowerRecordEntityViewBinder(this@FlowerFragment))
            items = mDynamicPostItems
        }
    }

    private fun initObserver() {
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.scEmptyViewParent.show()
            mViewBiding.emptyViewClubPostList.showNetworkError()
            // No list comes offline, so a pull-to-refresh or load-more ends here.
            mViewBiding.refreshLayoutClubPostList.finishRefresh()
            mViewBiding.refreshLayoutClubPostList.finishLoadMore()
        }

        mViewModel.flowerListData.observe(viewLifecycleOwner, { result ->
            mViewBiding.emptyViewClubPostList.hideAll()
            // An empty refresh result clears the list and shows the empty state, while an empty
            // load-more result keeps the rows already shown.
            if (result.isEmpty()) {
                mDynamicPostItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.scEmptyViewParent.show()
                mViewBiding.emptyViewClubPostList.showNormal()
            } else {
                if (result.refresh) {
                    mDynamicPostItems.clear()
                    mDynamicPostItems.addAll(result.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mDynamicPostItems.addAll(result.list)
                    // The list size passed here is read after addAll, so it already counts the
                    // rows just appended.
                    ResponseHelper.notifyItemsInserted(
                        result, mAdapter,
                        ResponseHelper.remainingCount(result, mDynamicPostItems.size)
                    )
                }
                mViewBiding.scEmptyViewParent.hide()
            }
            mViewBiding.refreshLayoutClubPostList.finishRefresh()
            mViewBiding.refreshLayoutClubPostList.finishLoadMore()
            // Load-more is switched off after the last page and on again while more pages exist.
            mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(!result.end)
        })

        // The same user can appear in several rows, so the new state is written into every row
        // with a matching userId before the whole list is redrawn.
        mFollowUserViewModel.attentionOrCancelCallback.observe(this, {
            mDynamicPostItems.filter { item ->
                item.userId == it.userId
            }.forEach { item ->
                //更新关注状态
                item.isAttention = it.isAttention.toInt()
            }
            mAdapter.notifyDataSetChanged()
        })

        //打赏成功刷新
        LiveEventBus
            .get<String>("DYNAMIC_REWARD_ADD")
            .observe(this, this::onObjectUpdated)
    }

    override fun initData() {
        initObserver()
        // Observers are registered before the first request, and the empty view shows loading
        // until a list result or a network error replaces it.
        mViewModel.refreshAdmireList(mObjectType, mObjectId)
        mViewBiding.scEmptyViewParent.show()
        mViewBiding.emptyViewClubPostList.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayoutClubPostList.setOnRefreshListener(this::onRefresh)
        mViewBiding.refreshLayoutClubPostList.setOnLoadMoreListener(this::onLoadMore)
        mViewBiding.rvClubPostList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvClubPostList.adapter = mAdapter
        mViewBiding.emptyViewClubPostList.setOnButtonClickListener(this::onRetry)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val OBJECT_TYPE = "OBJECT_TYPE"
        private const val OBJECT_ID = "OBJECT_ID"

        /**
         * @param objectType 对象类型
         * @param objectId 对象id
         */
        fun newInstance(
            objectType: String,
            objectId: String
        ): FlowerFragment {
            // The arguments are set on the new instance before it is returned, so the lazy
            // mObjectType and mObjectId read them later.
            return FlowerFragment().apply {
                val bundle = Bundle().apply {
                    putString(OBJECT_TYPE, objectType)
                    putString(OBJECT_ID, objectId)
                }
                arguments = bundle
            }
        }
    }

    private fun onObjectUpdated(objectId: String?) {
        // The event carries the id of the object that was rewarded. Events for any other object
        // are ignored, and a match reloads from the first page.
        if (objectId == mObjectId) {
            mViewModel.refreshAdmireList(mObjectType, mObjectId)
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        mViewModel.refreshAdmireList(mObjectType, mObjectId)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        mViewModel.loadMoreAdmireList(mObjectType, mObjectId)
    }

    private fun onRetry(view: View) {
        // Retry always starts again from the first page, and the loading state stays until an
        // observer above replaces it.
        mViewModel.refreshAdmireList(mObjectType, mObjectId)
        mViewBiding.emptyViewClubPostList.showLoading()
    }

    /**
     * 关注
     */
    override fun onFollowClick(item: FlowerRecordEntity) {
        val userId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        // Follow is a toggle. For example, a row with isAttention 1 sends "2" to unfollow, while 0
        // or any other value sends "1" to follow.
        val isAttention: String = if (item.isAttention == 1) "2" else "1"//1 关注 2取消关注
        // A row without a userId sends an empty string as the target, and the login user id is
        // sent as the follower.
        val request = AttentionOrCancelAuthorRequest(item.userId ?: "", userId, isAttention)
        mFollowUserViewModel.doAttentionOrCancelAuthor(request)
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): DynamicFragmentFlowerListBinding {
        return DynamicFragmentFlowerListBinding.inflate(inflater, container, attachToRoot)
    }
}
