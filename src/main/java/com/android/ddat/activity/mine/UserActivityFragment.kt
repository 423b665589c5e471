/*
 * Shows a paged list of activity cards for one user in a RecyclerView inside a pull-to-refresh
 * layout, loading pages through UserActivityViewModel and rendering them from its LiveData.
 * initData reads the user id from the arguments, registers every observer, then starts the first
 * refresh. Each list result either replaces or extends mActivityItems, the list the adapter draws.
 * MineInfoViewModel and event-bus messages can switch the user id or patch single cards in place.
 * A card click either opens the post-creation page prefilled with the activity and its club, or
 * starts a location-based sign-in whose result comes back through the view model.
 */
package com.android.ddat.activity.mine

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.activitydetail.dialog.ActivitySignInSuccessDialogFragment
import com.android.ddat.activity.databinding.ActivityFragmentClubActivityBinding
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.app.export.entity.CreateDynamicEvent
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.viewmodel.MineInfoViewModel
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.toastexport.IToast
import com.tornerex.library.commondialog.HisignDialog
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

class UserActivityFragment : BaseFragment<ActivityFragmentClubActivityBinding>(),
    MineActivityEntityViewBinder.IMiniActivityCardClickListener, OnNetworkStatusChangedListener {
    private val mViewModel by lazy {
        getViewModel(UserActivityViewModel::class.java)
    }

    private val mMineInfoViewModel by lazy {
        ViewModelProvider(requireActivity())[MineInfoViewModel::class.java]
    }

    private var mUserId: String = ""

    /**
     * Falls back to 1 only when there is no arguments bundle at all; a bundle without this key
     * makes getInt return 0.
     */
    private val mFromSource: Int by lazy {
        arguments?.getInt(FROM_SOURCE) ?: 1
    }

    /**
     * This same list instance becomes the adapter's items, so every change to it must be followed
     * by a notify call before the RecyclerView shows it.
     */
    private val mActivityItems: ArrayList<ClubActivityEntity> by lazy {
        ArrayList()
    }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                ClubActivityEntity::class.java,
                MineActivityEntityViewBinder(this@UserActivityFragment)
            )
            items = mActivityItems
        }
    }

    override
    fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayoutClubActivityList.setOnRefreshListener {
            refresh()
        }
        // The view model keeps the paging position, so load-more only passes the current user id
        // and source, the same values refresh() sends.
        mViewBiding.refreshLayoutClubActivityList.setOnLoadMoreListener {
            mViewModel.loadMoreJoinActivity(mUserId, mFromSource)
        }
        mViewBiding.rvClubActivityList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvClubActivityList.adapter = mAdapter
    }

    override fun onDisconnected() {
    }

    /**
     * Reloads only when no cards are shown, so regaining the network never throws away pages
     * already loaded.
     */
    override fun onConnected(type: NetworkUtils.NetworkType?) {
        if (mActivityItems.isEmpty()) {
            refresh()
            mViewBiding.emptyViewClubActivityList.showLoading()
        }
    }

    override fun initData() {
        // Read here instead of at construction because arguments are set by newInstance after the
        // fragment object exists; a missing id becomes an empty string.
        mUserId = arguments?.getString(USER_ID) ?: ""
        initObserver()
        refresh()
        mViewBiding.emptyViewClubActivityList.showLoading()
    }

    private fun initObserver() {
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.emptyViewClubActivityList.showNetworkError()
        }
        // An empty result clears the list and shows the placeholder text whether it came from a
        // refresh or a load-more.
        mViewModel.clubActivityListData.observe(viewLifecycleOwner) { result ->
            if (result.isEmpty()) {
                mActivityItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewClubActivityList.showNormal("暂无数据")
            } else {
                mViewBiding.emptyViewClubActivityList.hideAll()
                // A refresh replaces the whole list, while a later page is appended and only the
                // new range is announced to the adapter.
                if (result.refresh) {
                    mActivityItems.clear()
                    mActivityItems.addAll(result.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mActivityItems.addAll(result.list)
                    // The inserted range is worked out by ResponseHelper from the result and the
                    // list size after appending.
                    ResponseHelper.notifyItemsInserted(
                        result,
                        mAdapter,
                        ResponseHelper.remainingCount(result, mActivityItems.size)
                    )
                }
            }
            // Both spinners are stopped because the result does not record which gesture started
            // the request.
            mViewBiding.refreshLayoutClubActivityList.finishRefresh()
            mViewBiding.refreshLayoutClubActivityList.finishLoadMore()
            // Load-more stays off after the last page until refresh() turns it back on.
            if (result.end) {
                mViewBiding.refreshLayoutClubActivityList.setEnableLoadMore(false)
            }
        }

        mViewModel.activitySignInResult.observe(viewLifecycleOwner) { result ->
            val activityId = result.activityId ?: ""
            // A code of 0 means success: the matching card is updated in place and the earned
            // points, 0 when price is null, are shown in a dialog.
            if (result.code == 0) {
                val index = mActivityItems.indexOfFirst { it.id == activityId }
                if (index >= 0) {
                    mActivityItems[index].updateSignInStatus()
                    mAdapter.notifyItemChanged(index)
                }
                val points = result.price ?: 0
                ActivitySignInSuccessDialogFragment.getInstance(points.toString())
                    .show(childFragmentManager, "ActivitySignInSuccessDialogFragment")
            } else {
                // On failure the server message is shown, or a default failure text when it is
                // null.
                showToast(result.message ?: "签到失败")
            }
        }

        // An id from the activity-scoped MineInfoViewModel replaces the one from the arguments and
        // reloads the list from the first page.
        mMineInfoViewModel.userId.observe(this) {
            ResponseHelper.logConcatPair("userId:", it, "UserActivityFragment")
            mUserId = it
            refresh()
        }

        // 监听创建活动事件，当前用户创建时刷新
        LiveEventBus.get<String>("create_activity").observe(this) {
            // Only a create_activity event carrying the id of the user being shown triggers a
            // reload.
            if (it == mUserId) {
                refresh()
            }
        }

        // 监听创建动态事件，用于刷新关联活动的状态
        LiveEventBus.get<CreateDynamicEvent>("create_dynamic").observe(this) { event ->
            val activityId = event.relationActivityId
            // Events with no related activity id, or whose activity is not in the loaded list, are
            // ignored.
            if (activityId != null) {
                val index = mActivityItems.indexOfFirst { it.id == activityId }
                if (index >= 0) {
                    val activityEntity = mActivityItems[index]
                    activityEntity.updateReviewStatus()
                    mAdapter.notifyItemChanged(index)
                }
            }
        }

        // Registered once the observers are set up and removed again in onDestroyView, so
        // onConnected can only run while the view exists.
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    private fun refresh() {
        //重置可加载
        mViewBiding.refreshLayoutClubActivityList.setEnableLoadMore(true)
        mViewModel.refreshJoinActivity(mUserId, mFromSource)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityFragmentClubActivityBinding =
        ActivityFragmentClubActivityBinding.inflate(inflater, container, attachToRoot)

    override fun onClickPostDynamicForActivity(
        clubActivityEntity: ClubActivityEntity,
        position: Int
    ) {
        // Missing names and ids become empty strings, so the post-creation page always gets
        // non-null values.
        val relationActivity = DynamicRelationActivity(
            clubActivityEntity.name ?: "",
            clubActivityEntity.id ?: "",
            clubActivityEntity.firstImage()
        )
        val relationClub = DynamicRelationClub(
            clubActivityEntity.clubName ?: "",
            clubActivityEntity.clubId ?: "",
            clubActivityEntity.avatar ?: ""
        )
        DRouter.build(IFoundPageManager::class.java)
            .getService()
            .startCreateDynamicActivity(
                requireContext(),
                relationActivity,
                relationClub
            )
    }

    override fun onClickSignInActivity(
        clubActivityEntity: ClubActivityEntity,
        position: Int
    ) {
        val isEnable = DRouter.build(IEnvConfig::class.java).getService().isMapEnable
        // When the map feature is off, sign-in is not attempted and the user is offered the update
        // check instead.
        if (isEnable.not()) {
            showUpgradeDialog(requireContext())
            return
        }
        val bdLocationManager =
            DRouter.build(IDTLocationManager::class.java).getService()
        val location = bdLocationManager.getLocation()
        val latitude = location.latitude
        val longitude = location.longitude
        // With no cached coordinates, a single location request is made and the method returns;
        // the callback only reports failure and does not retry the sign-in, so the user has to tap
        // again.
        if (longitude == null || latitude == null) {
            bdLocationManager.requestLocationOnce(requireActivity()) { isSuccess ->
                if (isSuccess.not()) {
                    showToast("请授权定位后方可签到")
                }
            }
            return
        }
        // A missing activity id becomes an empty string and missing points become 0.
        mViewModel.signInActivity(
            clubActivityEntity.id ?: "",
            latitude,
            longitude,
            clubActivityEntity.integral ?: 0
        )
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    companion object {
        private const val USER_ID = "USER_ID"
        private const val FROM_SOURCE = "FROM_SOURCE"
        /**
         * Both values go into the arguments bundle, where initData and mFromSource read them back.
         */
        fun newInstance(userId: String, fromSource: Int) = UserActivityFragment().apply {
            arguments = Bundle().apply {
                putString(USER_ID, userId)
                putInt(FROM_SOURCE, fromSource)
            }
        }
    }

    private fun showUpgradeDialog(context: Context) {
        // "Cancel" only closes the dialog; "OK" opens the about page through IPersonalPageManager.
        HisignDialog.MessageDialogBuilder(context)
            .setMessage("暂不支持，点击确定前往检查更新")
            .addAction("取消") { _, _ ->
            }
            .addAction("确定") { _, _ ->
                val mgr = DRouter.build(IPersonalPageManager::class.java).getService()
                mgr.startAboutActivity(context)
            }
            .show()
    }
}
