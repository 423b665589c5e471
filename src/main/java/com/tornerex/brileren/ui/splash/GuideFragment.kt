/*
 * Shows one page of the first-run guide, picking the background, text and button by a page
 * position of 1 or 2. The position is kept across recreation through the saved-state bundle. On
 * page 2 the open button stores the first-install flag and starts the SDK with the application
 * context. It then opens the home page through the router-provided page manager and finishes the
 * host activity; any other position leaves the layout as inflated.
 */
package com.tornerex.brileren.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.app.DTSdkManager
import com.tornerex.brileren.databinding.FragmentGuideBinding
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class GuideFragment(val position: Int? = 2) : BaseFragment<FragmentGuideBinding>() {

    /**
     * Starts from the constructor argument and is replaced in initView by a saved value when one
     * exists.
     */
    private var pagePosition: Int? = position


    private fun jumpToHomepage() {
        // The cast needs the router to return an IMainPageManager; a null or other service makes
        // it throw.
        val mainManager = DRouter.build(IMainPageManager::class.java).getService() as IMainPageManager
        mainManager.startHomePageActivity(requireContext())
        activity?.finish()
    }

    override fun initData() {
        getViewModel(BaseViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads back the key written in onSaveInstanceState; containsKey skips the case where
        // nothing was saved, and a saved null yields null.
        if (savedInstanceState?.containsKey("guide_position") == true) {
            pagePosition = savedInstanceState.getSerializable("guide_position") as Int?
        }
        if (pagePosition == 1) {
            mViewBiding.ivGuideBg.setImageResource(R.mipmap.ic_guide_bg1)
            mViewBiding.tvText.setText(R.string.app_tips1)
            mViewBiding.ivOpen.visibility = View.GONE
        } else if (pagePosition == 2) {
            mViewBiding.ivGuideBg.setImageResource(R.mipmap.ic_guide_bg2)
            mViewBiding.tvText.setText(R.string.app_tips2)
            mViewBiding.ivOpen.visibility = View.VISIBLE
            // The flag is written and the SDK started before navigation, because jumpToHomepage
            // finishes the activity.
            mViewBiding.ivOpen.setOnClickListener {
                DataStoreUtils.putSyncData("first_time_install", "true")
                initSDK()
                checkPermissions()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("guide_position", pagePosition)
    }

    private fun checkPermissions() {
        // 暂时不做权限检查，直接跳转到主页
        jumpToHomepage()
    }

    private fun initSDK() {
        context?.applicationContext?.let {
            DTSdkManager.initSdk(it)
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentGuideBinding {
        return FragmentGuideBinding.inflate(inflater, container, attachToRoot)
    }

}
