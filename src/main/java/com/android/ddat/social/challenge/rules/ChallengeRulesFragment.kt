/*
 * Displays one rules page as a single long image. getInstance stores the rule type in the
 * fragment's arguments. initData first starts observing the view model's image URL, then asks it
 * for the URL of that type. Each URL the view model emits is loaded at original size into the long
 * image view, using the IImageLoader service looked up through DRouter.
 */
package com.android.ddat.social.challenge.rules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.databinding.UserFragmentLongImageviewBinding
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class ChallengeRulesFragment : BaseFragment<UserFragmentLongImageviewBinding>() {
    private val mViewModel by lazy {
        getViewModel(ChallengeRulesViewModel::class.java)
    }

    companion object {
        private const val IMAGE_URL = "IMAGE_URL"
        private const val TYPE = "TYPE"

        fun getInstance(type: String): Fragment {
            val fragment = ChallengeRulesFragment()

            // Arguments are kept when the fragment is recreated, for example by
            // FragmentStateAdapter, so the type is not lost.
            fragment.arguments = Bundle().apply {
                putString(TYPE, type)
            }
            return fragment
        }
    }

    private fun initObserver() {
        mViewModel.imageUrl.observe(this) {
            // The loader service is looked up again for each emitted URL, not cached.
            val imageLoader = DRouter.build(IImageLoader::class.java).getService()
            imageLoader.loadOriginImage(it, mViewBiding.longImage)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): UserFragmentLongImageviewBinding {
        return UserFragmentLongImageviewBinding.inflate(inflater, container, attachToRoot)
    }

    override fun initData() {
        initObserver()
        // A missing argument becomes an empty type, which is still passed on to the view model.
        val type = arguments?.getString(TYPE) ?: ""
        mViewModel.getImageUrl(type)
    }
}
