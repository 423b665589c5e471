/*
 * Shows a user ranking list in a RecyclerView, either platform-wide when the CITY argument is
 * empty, or local when it is not. Loading starts in onResume, and only while the item list is
 * empty. A platform rank is refreshed straight away. A local rank first needs location permission,
 * then a one-shot location request; the city that comes back is shared with UserLocalRankViewModel
 * and used to refresh the rank. The observer rebuilds the list from each result, and the empty
 * view switches between loading, permission prompt and normal states.
 */
package com.android.ddat.rank

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.Location
import com.android.ddat.rank.entity.Footer
import com.android.ddat.rank.entity.UserRankEntity
import com.android.ddat.user.databinding.SocialFragmentUserRankBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items

/**
 * @des 用户地域排行版
 */
class SocialUserRankFragment : BaseFragment<SocialFragmentUserRankBinding>(), ILocationListener {
    private val mViewModel by lazy { getViewModel(SocialUserRankViewModel::class.java) }
    // 本地排行榜
    private val mUserLocalRankViewModel by lazy { ViewModelProvider(requireActivity()).get(UserLocalRankViewModel::class.java) }
    /**
     * Empty when there are no arguments or getInstance got null, and an empty value selects the
     * platform rank.
     */
    private val mCity: String by lazy { arguments?.getString(CITY) ?: "" }
    private val mItems by lazy { Items() }
    /**
     * The adapter holds the same mItems instance, so the observer can change mItems in place and
     * then call notifyDataSetChanged.
     */
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(UserRankEntity::class.java, UserRankEntityViewBinder())
            register(Footer::class.java, FooterViewBinder())
            items = mItems
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean
    ): SocialFragmentUserRankBinding {
        return SocialFragmentUserRankBinding.inflate(inflater, container, attachToRoot)
    }

    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvUserRank.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvUserRank.adapter = mAdapter
        mViewBiding.emptyView.setOnActionTextClickListener {
            requestLocation()
        }
    }

    private fun initObserver() {
        mViewModel.socialUserRankData.observe(this) {
            mViewBiding.emptyView.hideAll()
            mItems.clear()
            // The current user's own entry, when present, goes first and is flagged topSelf.
            if (it.userInfo != null) {
                it.userInfo.topSelf = true
                mItems.add(it.userInfo)
            }
            val loginUserId =
                DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            // Each ranked entry has topSelf cleared, and normalSelf is set only when its userId
            // equals the logged-in id, so the current user is also marked inside the ranking.
            it.topLevel.orEmpty().forEach { item ->
                item.topSelf = false
                item.normalSelf = item.userId == loginUserId
            }
            mItems.addAll(it.topLevel.orEmpty())
            // The footer is added even when topLevel is null or empty, so the list is never left
            // with no items.
            mItems.add(Footer("— 仅展示100条排名 —"))
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun isLocalRank(): Boolean {
        return mCity.isNotEmpty()
    }

    private fun isPlatformRank(): Boolean {
        return mCity.isEmpty()
    }

    override fun onResume() {
        super.onResume()
        if (isPlatformRank()) {
            // Loads only while the list is empty, so coming back to this fragment keeps the
            // earlier result.
            if (mItems.isEmpty()) {
                mViewModel.refreshUserRank(mCity)
                mViewBiding.emptyView.showLoading()
            }
        } else {
            if (mItems.isEmpty()) {
                // Both fine and coarse permission must be granted. Otherwise a prompt appears, and
                // its action text calls requestLocation.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    // 已有定位权限，直接请求定位
                    requestLocation()
                } else {
                    mViewBiding.emptyView.showNormal("开启定位权限，查看本地排行榜")
                    mViewBiding.emptyView.setEmptyActionText("去开启")
                }
            }
        }
    }

    private fun requestLocation() {
        val locationManager = DRouter.build(IDTLocationManager::class.java).getService()
        // Removing before adding stops a second tap from registering this listener twice.
        locationManager.removeLocationListener(this@SocialUserRankFragment)
        locationManager.addLocationListener(this@SocialUserRankFragment)
        // The callback's boolean decides the empty view: false shows the permission prompt again,
        // true shows the normal state.
        locationManager.requestLocationOnce(requireActivity()) {
            if (!it) {
                mViewBiding.emptyView.showNormal("开启定位权限，查看本地排行榜")
            } else {
                mViewBiding.emptyView.showNormal()
            }
        }
    }

    override fun onAMapLocationChanged(location: Location) {
        // An empty city keeps the listener registered and the manager running, so a later update
        // can still deliver a city.
        if (location.city.isNullOrEmpty()) {
            mViewBiding.emptyView.showNormal()
        } else {
            // Stops and unregisters, so only the first update that has a city triggers a refresh.
            DRouter.build(IDTLocationManager::class.java).getService().stop()
            DRouter.build(IDTLocationManager::class.java).getService().removeLocationListener(this)
            mUserLocalRankViewModel.setCity(location.city ?: "")
            // Removes every "市" character, so a city "X市" is queried as "X".
            mViewModel.refreshUserRank(location.city?.replace("市", ""))
            mViewBiding.emptyView.showLoading()
        }
    }

    override fun onDestroyView() {
        // Unregisters before the view goes away, because onAMapLocationChanged uses mViewBiding.
        DRouter.build(IDTLocationManager::class.java).getService().removeLocationListener(this)
        super.onDestroyView()
    }

    companion object {
        private const val CITY = "CITY"
        fun getInstance(cityName: String?): SocialUserRankFragment {
            val rankEntityListFragment = SocialUserRankFragment()
            val bundle = Bundle()
            bundle.putString(CITY, cityName)
            rankEntityListFragment.arguments = bundle
            return rankEntityListFragment
        }
    }
}
