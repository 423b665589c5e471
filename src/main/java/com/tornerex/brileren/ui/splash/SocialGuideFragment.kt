/*
 * Shows one page of the social version of the first-run guide, choosing a label image and a text
 * image by a page position of 1 or 2. The position comes from the constructor and is replaced in
 * onCreate by any value saved in onSaveInstanceState under the shared key. On page 2 the open
 * button stores the first-install flag, starts the SDK and leaves for the home page. When
 * SplashActivity is the host it handles that step; otherwise the fragment launches through the
 * router and finishes the activity.
 */
package com.tornerex.brileren.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.app.DTSdkManager
import com.tornerex.brileren.databinding.SocialFragmentGuideBinding
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class SocialGuideFragment(val position: Int? = 2) : BaseFragment<SocialFragmentGuideBinding>() {

    /**
     * Page to show; null or any value other than 1 or 2 leaves the inflated layout unchanged.
     */
    private var guidePosition: Int? = position

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState?.containsKey(KEY_GUIDE_POSITION) == true) {
            guidePosition = savedInstanceState.getSerializable(KEY_GUIDE_POSITION) as Int?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_GUIDE_POSITION, guidePosition)
    }

    private companion object {
        /**
         * The same key is used to write the page and to read it back.
         */
        const val KEY_GUIDE_POSITION = "guide_position"
    }


    private fun initSDK() {
        context?.applicationContext?.let {
            DTSdkManager.initSdk(it)
        }
    }

    private fun jumpToHomepage() {
        // requireActivity throws if the fragment is detached; this method is called only from the
        // open button's click handler.
        val activity = requireActivity()
        // When the host is SplashActivity, navigation and finishing are left to its own
        // jumpToHomepage; otherwise the router path below launches the home page.
        if (activity is SplashActivity) {
            activity.jumpToHomepage()
        } else {
            val mainManager = DRouter.build(IMainPageManager::class.java).getService() as IMainPageManager
            mainManager.startHomePageActivity(requireContext())
            this.getActivity()?.finish()
        }
    }

    override fun initData() {
        getViewModel(BaseViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (guidePosition == 1) {
            mViewBiding.ivGuideLabel.setImageResource(R.drawable.social_res_guide_1)
            mViewBiding.ivLabelText.setImageResource(R.drawable.social_res_guide_text_1)
            mViewBiding.ivOpen.visibility = View.GONE
        } else if (guidePosition == 2) {
            mViewBiding.ivGuideLabel.setImageResource(R.drawable.social_res_guide_2)
            mViewBiding.ivLabelText.setImageResource(R.drawable.social_res_guide_text_2)
            mViewBiding.ivOpen.visibility = View.VISIBLE
            mViewBiding.ivOpen.visibility = View.VISIBLE
            // The flag and SDK setup run before navigation, which may finish the activity.
            mViewBiding.ivOpen.setOnClickListener {
                DataStoreUtils.putSyncData("first_time_install", "true")
                initSDK()
                jumpToHomepage()
            }
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): SocialFragmentGuideBinding {
        return SocialFragmentGuideBinding.inflate(inflater, container, attachToRoot)
    }

}
