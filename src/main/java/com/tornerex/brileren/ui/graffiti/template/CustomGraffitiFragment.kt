/*
 * Builds a graffiti preview at a given width and height from text and background choices, and
 * returns the finished GIF to the hosting activity. The fragment hosts two tabbed child pages and
 * sends typed text to a CustomViewModel. It then renders whatever that view model publishes
 * through LiveData: frame bitmaps, background changes, progress state or a created GIF. Frame
 * lists play in one looping ValueAnimator, which is replaced on each new list and torn down in
 * onDestroyView.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.brileren.databinding.GraffitFragmentCustomGraffitiBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

/**
 * <b>创建描述：</b>自定义涂鸦
 */
class CustomGraffitiFragment : BaseFragment<GraffitFragmentCustomGraffitiBinding>(),
    CustomTextInputDialogFragment.ITextInputListener {

    /**
     * Owned by the hosting activity, so any other fragment of that activity that requests
     * CustomViewModel this way gets this same instance and its state.
     */
    private val mCustomViewModel: CustomViewModel by lazy {
        ViewModelProvider(requireActivity())[CustomViewModel::class.java]
    }

    /**
     * The default of 96 applies only when arguments is null. A bundle that lacks the key makes
     * getInt return 0. A fragment built without getInstance therefore previews at 96:24.
     */
    private val mWidth by lazy {
        arguments?.getInt(WIDTH) ?: 96
    }

    private val mHeight by lazy {
        arguments?.getInt(HEIGHT) ?: 24
    }

    companion object {
        private const val TAG = "CustomGraffitiFragment"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        /**
         * These dimensions are read back lazily by mWidth and mHeight. They are then used for the
         * preview ratio, both child pages and every view model call.
         */
        fun getInstance(width: Int, height: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt(WIDTH, width)
            bundle.putInt(HEIGHT, height)
            val fragment = CustomGraffitiFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        initObserver()
    }

    /**
     * 初始化LiveData
     */
    private fun initObserver() {
        // Each error string published by the view model is shown as a toast through the routed
        // toast service.
        mCustomViewModel.errorMessage.observe(this) {
            DRouter.build(IToast::class.java).getService().showToast(it)
        }
        // True opens the progress dialog and false dismisses it at once, so the view model drives
        // the dialog's whole lifetime.
        mCustomViewModel.showDialog.observe(this) {
            if (it) {
                CLog.d(TAG, "showProgressDialog")
                showProgressDialog("生成中...")
            } else {
                CLog.d(TAG, "cancelLoadingDialogNow")
                cancelLoadingDialogNow()
            }
        }
        //文字位图动画效果
        mCustomViewModel.textBitmapResponseCallback.observe(this) {
            // Each new text rendering replaces whatever animation is playing.
            showBitmapAnim(it.bitmapList)
        }
        mCustomViewModel.parseLottieCallback.observe(this) {
            CLog.d(TAG, "parseLottieCallback")
            // A null frame list is ignored, which leaves the previous animation running.
            it.lottieParseCallback.bitmapList?.let { bitmaps ->
                //解析Lotti文件后得到位图列表，展示动画效果
                showBitmapAnim(bitmaps)
            }
        }
        // The color layer and the image layer are handled independently. Each is shown when its
        // value is present and hidden when it is null, so both can be visible together.
        mCustomViewModel.backgroundChangeCallback.observe(this) {
            if (it.color != null) {
                mViewBiding.ivGraffitiPreviewBgColor.setBackgroundColor(it.color!!)
                mViewBiding.ivGraffitiPreviewBgColor.show()
            } else {
                mViewBiding.ivGraffitiPreviewBgColor.hide()
            }
            if (it.graffitiBackgroundEntity != null) {
                DRouter.build(IImageLoader::class.java).getService().loadImage(
                    it.graffitiBackgroundEntity!!.showBackdrop ?: "",
                    mViewBiding.ivGraffitiPreviewBg
                )
                mViewBiding.ivGraffitiPreviewBg.show()
            } else {
                mViewBiding.ivGraffitiPreviewBg.hide()
            }
        }
        // The keys gifPath, gifCompressPath, width and height form the result contract the calling
        // activity reads after RESULT_OK.
        mCustomViewModel.gifCreateCallback.observe(this) {
            requireActivity().apply {
                val intent = Intent()
                intent.putExtra("gifPath", it.picturePath)
                intent.putExtra("gifCompressPath", it.compressPath)
                intent.putExtra("width", it.width)
                intent.putExtra("height", it.height)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun initViewPager() {
        // Tab order must match getFragment: index 0 is the text page (MaterialFragment) and index
        // 1 is the background page.
        val tabs = arrayListOf("文字", "背景")
        //初始化viewpager
        mViewBiding.viewpager.adapter =
            object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return tabs.size
                }

                override fun createFragment(position: Int): Fragment {
                    return getFragment(position)
                }
            }
        // With only two pages, a limit of 2 keeps both child fragments alive while the user
        // switches tabs.
        mViewBiding.viewpager.offscreenPageLimit = 2
        //绑定viewpager和tablayout
        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, position ->
            val tabItem = DTTabItem(requireContext(), null, 0)
            tabItem.setTabTitle(tabs[position])
            // The pager starts on page 0, so only the first tab's custom view begins in the
            // selected state.
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The cast depends on every tab having the DTTabItem custom view that the mediator
            // assigns above.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Any position other than 0 yields the background page.
     */
    private fun getFragment(position: Int): Fragment {
        return if (position == 0) {
            MaterialFragment.getInstance(mWidth, mHeight)
        } else {
            BackgroundFragment.getInstance(mWidth, mHeight)
        }
    }

    /**
     * Holds the single running frame animation so that it can be stopped when a new list arrives
     * and when the view is destroyed.
     */
    private var layerAnim: ValueAnimator? = null

    /**
     * 播放动画效果Bitmap列表
     * @param bitmapList List<Bitmap> Bitmap集合
     */
    private fun showBitmapAnim(bitmapList: List<Bitmap>) {
        // The old loop is stopped and the preview cleared before anything else, so an empty list
        // leaves the preview blank instead of frozen on a stale frame.
        layerAnim?.removeAllUpdateListeners()
        layerAnim?.cancel()
        mViewBiding.ivGraffitiPreview.setImageBitmap(null)
        if (bitmapList.isEmpty()) {
            return
        }
        // Each frame gets 100 ms. For example, 12 frames make one 1200 ms loop.
        val duration = bitmapList.size * 100L
        // The animated value runs from 0 to size and is capped at size - 1, so every frame gets an
        // equal share of the cycle and it always indexes inside bitmapList.
        layerAnim = ValueAnimator.ofInt(0, bitmapList.size)
        layerAnim?.apply {
            setDuration(duration)
            startDelay = 0
            // Loops until the next call to this method or the view's destruction cancels it.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val pos = (animation.animatedValue as Int).coerceAtMost(bitmapList.size - 1)
                mViewBiding.ivGraffitiPreview.setImageBitmap(bitmapList[pos])
            }
            start()
        }
    }

    override fun onDestroyView() {
        // The update listener touches the view binding, so the animator must be stopped before the
        // view goes away.
        layerAnim?.removeAllUpdateListeners()
        layerAnim?.cancel()
        layerAnim = null
        super.onDestroyView()
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): GraffitFragmentCustomGraffitiBinding {
        return GraffitFragmentCustomGraffitiBinding.inflate(inflater, container, attachToRoot)
    }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化viewpager
        initViewPager()
        mViewBiding.ivGraffitiPreview.run {
            // The preview keeps the graffiti's aspect ratio. For example, 96 by 24 gives a ratio
            // of 96:24, a preview four times wider than tall.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = "$mWidth:$mHeight"
            }
        }
        //输入框
        mViewBiding.tvGraffitiText.setOnClickListener {
            // The dialog is prefilled with the view model's current text and reports back through
            // onInputTextChange on this fragment.
            CustomTextInputDialogFragment.getInstance(
                mCustomViewModel.text ?: "",
                this@CustomGraffitiFragment
            )
                .show(
                    childFragmentManager, "TextInputDialogFragment"
                )
        }
        //删除输入文字
        mViewBiding.ivGraffitiTextClear.setOnClickListener {
            // Clearing sends empty text to the view model and restores the grey placeholder hint.
            // Neither step goes through onInputTextChange.
            mCustomViewModel.onTextChange("", requireContext(), mWidth, mHeight)
            mViewBiding.tvGraffitiText.text = "请输入文字，最多30个..."
            mViewBiding.tvGraffitiText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.c_999999
                )
            )
            mViewBiding.ivGraffitiTextClear.hide()
        }
        mViewBiding.tvCreateGraffiti.setOnClickListener {
            // The result arrives asynchronously through gifCreateCallback, with showDialog toggled
            // around the work.
            mCustomViewModel.create(requireContext(), mWidth, mHeight)
        }
    }

    /**
     * Confirmed dialog text is shown in the darker color and re-rendered by the view model. The
     * clear button is visible only for non-empty text, and empty text does not restore the
     * placeholder hint.
     */
    override fun onInputTextChange(text: String) {
        mViewBiding.tvGraffitiText.text = text
        mViewBiding.tvGraffitiText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_333333
            )
        )
        mCustomViewModel.onTextChange(text, requireContext(), mWidth, mHeight)
        mViewBiding.ivGraffitiTextClear.showOrHide(text.isNotEmpty())
    }
}
