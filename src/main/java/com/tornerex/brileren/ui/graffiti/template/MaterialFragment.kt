/*
 * Shows a two-column grid of text animation and text template entries, plus a row of preset
 * colours and a colour picker, and sends each choice to an activity-scoped CustomViewModel that
 * restyles the text for the width and height passed in arguments. initData attaches the observers,
 * seeds the colours and asks MaterialViewModel for the first page. A refresh rebuilds the grid
 * with local animations first and then the returned templates, applies the first animation, and
 * posts a measurement of the list height. Picking an animation slides the text-colour panel in,
 * and picking a template starts a download whose result is applied and slides the panel out.
 * Sliding animates the panel's negative top margin and resizes the list from the measured height.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.GraffitFragmentCustomMaterialBinding
import com.tornerex.brileren.ui.graffiti.template.entity.TextAnimEntity
import com.tornerex.brileren.widgets.colorpicker.ColorPickerChangeListener
import com.tornerex.brileren.widgets.colorpicker.ColorPickerView
import com.tornerex.library.utils.StatusBarUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import me.drakeet.multitype.Items
import com.tornerex.library.commondialog.DisplayUtil

/**
 * Registered as the callback for all three view binders, so taps on colour, animation and template
 * cells arrive in the on...Click methods below.
 */
class MaterialFragment : BaseFragment<GraffitFragmentCustomMaterialBinding>(),
    ColorChooseEntityViewBinder.IColorChooseListener,
    TextAnimEntityViewBinder.ITextAnimEntityClickListener,
    TextTemplateEntityViewBinder.ITextTemplateClickListener {

    /**
     * Backing list of mColorAdapter, so every change to it must be followed by a notify call on
     * that adapter.
     */
    private val mColorItems: ArrayList<ColorEntity> by lazy { ArrayList() }
    private val mColorAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ColorEntity::class.java, ColorChooseEntityViewBinder(this@MaterialFragment))
            items = mColorItems
        }
    }

    /**
     * Mixed list of TextAnimEntity and TextTemplateEntity; the click handlers unselect the first
     * checked entry of either type before changing the tapped one.
     */
    private val mMaterialItems: Items by lazy {
        Items()
    }
    private val mMaterialAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                TextAnimEntity::class.java,
                TextAnimEntityViewBinder(this@MaterialFragment)
            )
            register(
                TextTemplateEntity::class.java,
                TextTemplateEntityViewBinder(this@MaterialFragment)
            )
            items = mMaterialItems
        }
    }

    private val mMaterialViewModel: MaterialViewModel by lazy {
        getViewModel(MaterialViewModel::class.java)
    }

    /**
     * Scoped to the activity, so this instance is shared with anything else in the same activity
     * that asks for CustomViewModel.
     */
    private val mCustomViewModel: CustomViewModel by lazy {
        ViewModelProvider(requireActivity())[CustomViewModel::class.java]
    }

    /**
     * Scoped to this fragment, so download results die with it.
     */
    private val mGraffitiTextTemplateViewModel: GraffitiTextTemplateViewModel by lazy {
        ViewModelProvider(this)[GraffitiTextTemplateViewModel::class.java]
    }

    /**
     * The defaults apply only when arguments is null; Bundle.getInt returns 0 for a missing key,
     * but getInstance always sets both keys.
     */
    private val mWidth: Int by lazy { arguments?.getInt(WIDTH) ?: 96 }
    private val mHeight: Int by lazy { arguments?.getInt(HEIGHT) ?: 24 }

    /**
     * getExternalFilesDir can return null when external storage is unavailable, and the empty
     * fallback is then passed to the template download.
     */
    private val cacheDirAbsolutePath: String by lazy {
        requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: ""
    }

    /**
     * Observers are attached before refresh so that the first page lands in the handlers below.
     */
    override fun initData() {
        initObserver()
        initColor()
        mMaterialViewModel.refresh(mWidth, mHeight)
    }

    private fun initObserver() {
        // A refresh replaces the whole grid, while any other response is a further page appended
        // at the end.
        mMaterialViewModel.templateListResponseCallback.observe(this) {
            if (it.refresh) {
                mMaterialItems.clear()
                mMaterialItems.addAll(mMaterialViewModel.getAppTextAnimList())
                // Local animations go first, so the first item is a TextAnimEntity whenever
                // getAppTextAnimList is non-empty.
                mMaterialItems.addAll(it.list)
                // The first animation is applied as the starting style without being marked
                // checked in the grid.
                mMaterialAdapter.notifyDataSetChanged()
                (mMaterialItems.firstOrNull() as? TextAnimEntity)?.let { textAnim ->
                    mCustomViewModel.onTextStyleChange(
                        textAnim, requireContext(),
                        mWidth, mHeight
                    )
                }
                // 给布局加上一个延迟，获得控件高度
                mViewBiding.rvMaterialList.post(FragmentInitRunnable(this))
            } else {
                mMaterialItems.addAll(it.list)
                // The start of the range is the old size: with 10 items and 6 new, it notifies 6
                // inserts starting at index 10.
                mMaterialAdapter.notifyItemRangeInserted(
                    mMaterialItems.size - it.list.size, it.list.size
                )
            }
        }
        mGraffitiTextTemplateViewModel.graffitiDownloadResult.observe(this) {
            CLog.d(TAG, "下载文字模板结果：$it")
            // A finished download is applied as the current style, with the same width and height
            // as the other style changes.
            mCustomViewModel.onTextStyleChange(
                it.textTemplateEntity,
                requireContext(), mWidth, mHeight
            )
        }
    }

    /**
     * Posted onto the list view, so it runs after layout has placed the list and its on-screen
     * position can be read.
     */
    private class FragmentInitRunnable(private val mFragment: MaterialFragment) : Runnable {

        override fun run() {
            mFragment.updateFirstRVHeight(mFragment)
        }
    }

    /**
     * Stays 0 until updateFirstRVHeight runs, and showTextColor and hideTextColor resize the list
     * only once it is positive.
     */
    var firstRVHeight = 0

    /**
     * navigationBarHeight is both added and subtracted, so the result is screen + status bar −
     * list top − getDp(80). For example, if getDp(80) gives 240, then 2000 + 60 − 500 − 240 =
     * 1320.
     */
    private fun updateFirstRVHeight(fragment: MaterialFragment) {
        // 计算控件到顶部距离
        val location = IntArray(2)
        fragment.mViewBiding.rvMaterialList.getLocationOnScreen(location)
        val distanceFromTop = location[1]
        CLog.d(TAG, "distanceFromTop = $distanceFromTop")
        val screenHeight = DisplayUtil.getScreenHeight(fragment.requireContext())
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(fragment.requireActivity())
        val navigationBarHeight = StatusBarUtils.getNavigationBarHeight(fragment.requireActivity())
        fragment.firstRVHeight =
            screenHeight + statusBarHeight + navigationBarHeight - distanceFromTop - getDp(80) - navigationBarHeight
        fragment.changeRVHeight(fragment.firstRVHeight)
    }

    internal fun changeRVHeight(rvHeight: Int) {
        // The layout params are assigned back to the view so that the new height takes effect.
        mViewBiding.rvMaterialList.layoutParams = mViewBiding.rvMaterialList.layoutParams.apply {
            height = rvHeight
        }
    }

    /**
     * Running slide-out animation for the colour panel, checked by showTextColor so it can stop a
     * hide halfway.
     */
    private var mErrorHideAnim: ValueAnimator? = null

    /**
     * 隐藏文字颜色选择view
     */
    private fun hideTextColor() {
        val layoutParams: ViewGroup.MarginLayoutParams =
            mViewBiding.clTextColor.layoutParams as ViewGroup.MarginLayoutParams
        // A running show is stopped. Skip if a hide is already running or the panel is already
        // hidden with no show running, which shows as a negative top margin.
        val showRunning = mErrorShowAnim?.isRunning == true
        mErrorShowAnim?.cancel()
        if (mErrorHideAnim?.isRunning == true || (!showRunning && layoutParams.topMargin < 0)) return
        //将上次的移除，再加入新的
        mErrorHideAnim?.removeAllListeners()
        mErrorHideAnim?.cancel()
        // Always starts from 0, not the current margin. If a show was stopped at −120 for a 300px
        // panel, the margin jumps to 0 and then slides to −300 over 300 ms.
        mErrorHideAnim = ValueAnimator.ofInt(0, -mViewBiding.clTextColor.measuredHeight).also {
            it.duration = 300
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { valueAnimator ->
                onHideTextColorUpdate(
                    layoutParams,
                    this,
                    valueAnimator
                )
            }
            it.start()
        }
        if (firstRVHeight > 0) {
            // The list grows at once by the panel height to fill the space the panel frees; this
            // change is not animated.
            changeRVHeight(firstRVHeight + mViewBiding.clTextColor.measuredHeight)
        }
    }

    /**
     * Running slide-in animation, checked by hideTextColor so it can stop a show halfway.
     */
    private var mErrorShowAnim: ValueAnimator? = null

    /**
     * 显示文字颜色选择view
     */
    private fun showTextColor() {
        val layoutParams: ViewGroup.MarginLayoutParams =
            mViewBiding.clTextColor.layoutParams as ViewGroup.MarginLayoutParams
        // The height is read as currently measured and used as both the hidden margin and the
        // start of the slide.
        val measuredHeight = mViewBiding.clTextColor.measuredHeight
        // A running hide is stopped. Only shows when no show is running and the panel is fully
        // hidden, with topMargin at or below its negative height, or was being hidden.
        val hideRunning = mErrorHideAnim?.isRunning == true
        mErrorHideAnim?.cancel()
        if (mErrorShowAnim?.isRunning == true || (!hideRunning && layoutParams.topMargin > -measuredHeight)) return
        mErrorShowAnim?.removeAllListeners()
        mErrorShowAnim?.cancel()
        // Always starts from −measuredHeight, so a hide stopped at −120 jumps to −300 before
        // sliding back to 0.
        mErrorShowAnim = ValueAnimator.ofInt(-measuredHeight, 0).also {
            it.duration = 300
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { valueAnimator ->
                onShowTextColorUpdate(
                    layoutParams,
                    this,
                    valueAnimator
                )
            }
            it.start()
        }
        if (firstRVHeight > 0) {
            // Returns the list to the height measured with the panel visible.
            changeRVHeight(firstRVHeight)
        }
    }

    private fun initColor() {
        // White is preselected both in the preview swatch and in the preset row below, so the two
        // agree at start.
        mViewBiding.vTextColor.setColor(resources.getColor(R.color.white))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.black)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.white), isCheck = true))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_red)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_orange)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_yellow)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_green)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_sky_blue)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_blue)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_purple)))
        mColorAdapter.notifyDataSetChanged()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presets scroll horizontally, while the materials show two per row.
        mViewBiding.rvColorChoose.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        mViewBiding.rvColorChoose.adapter = mColorAdapter
        mViewBiding.rvMaterialList.layoutManager = GridLayoutManager(requireContext(), 2)
        mViewBiding.rvMaterialList.adapter = mMaterialAdapter
        mViewBiding.cpvTextColorSelector.setOnColorPickerChangeListener(object : ColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                mViewBiding.vTextColor.setColor(color)
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            // The picked colour reaches the view model only on release; while dragging, only the
            // preview swatch follows.
            override fun onStopTrackingTouch(picker: ColorPickerView?) {
                // Returns without any change if the picker is null.
                onTextColorChange(picker?.color ?: return)
                mColorItems.forEach {
                    // A preset stays checked only if it equals the picked colour exactly, so a
                    // custom colour leaves no preset checked.
                    it.isCheck = it.color == picker.color
                }
                mColorAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun onTextColorChange(color: Int) {
        mCustomViewModel.onTextColorChange(
            color, requireContext(),
            mWidth, mHeight
        )
    }

    /**
     * When the tapped entry was already the checked one, it is cleared first and then toggled back
     * on, so it stays selected. The style is applied and the panel shown in either case.
     */
    override fun onClickTextAnimEntity(textAnimEntity: TextAnimEntity) {
        // 将原有的反选
        var checkItemCount = mMaterialItems.indexOfFirst {
            (it is TextAnimEntity && it.isCheck) || (it is TextTemplateEntity && it.isCheck)
        }
        // 如果已经有其余选项被选中了
        if (checkItemCount != -1) {
            (mMaterialItems.getOrNull(checkItemCount) as? TextAnimEntity)?.isCheck = false
            (mMaterialItems.getOrNull(checkItemCount) as? TextTemplateEntity)?.isCheck = false
            mMaterialAdapter.notifyItemChanged(checkItemCount)
        }
        textAnimEntity.isCheck = !textAnimEntity.isCheck
        checkItemCount = mMaterialItems.indexOf(textAnimEntity)
        mMaterialAdapter.notifyItemChanged(checkItemCount)
        mCustomViewModel.onTextStyleChange(
            textAnimEntity,
            requireContext(), mWidth, mHeight
        )
        showTextColor()
    }

    /**
     * The same unselect-then-toggle rule as for animations, so a tapped template that was
     * unchecked or was the one cleared above ends up checked.
     */
    override fun onClickTextTemplate(textTemplateEntity: TextTemplateEntity) {
        var checkItemCount = mMaterialItems.indexOfFirst {
            (it is TextAnimEntity && it.isCheck) || (it is TextTemplateEntity && it.isCheck)
        }
        if (checkItemCount != -1) {
            (mMaterialItems.getOrNull(checkItemCount) as? TextAnimEntity)?.isCheck = false
            (mMaterialItems.getOrNull(checkItemCount) as? TextTemplateEntity)?.isCheck = false
            mMaterialAdapter.notifyItemChanged(checkItemCount)
        }
        textTemplateEntity.isCheck = !textTemplateEntity.isCheck
        checkItemCount = mMaterialItems.indexOf(textTemplateEntity)
        mMaterialAdapter.notifyItemChanged(checkItemCount)
        if (textTemplateEntity.isCheck) {
            // 下载文字模板
            val isEmpty = mCustomViewModel.text.isNullOrEmpty()
            mGraffitiTextTemplateViewModel.downloadTextTemplate(
                cacheDirAbsolutePath,
                textTemplateEntity, isEmpty
            )
            // 需要将文字颜色选择控件隐藏
            hideTextColor()
        }
    }

    /**
     * Marks only the entries equal to the tapped one. Unlike the picker, the colour is sent to the
     * view model at once, and the picker itself is not moved.
     */
    override fun onColorItemClick(item: ColorEntity) {
        mColorItems.forEach {
            it.isCheck = it == item
        }
        mColorAdapter.notifyDataSetChanged()
        mViewBiding.vTextColor.setColor(item.color)
        onTextColorChange(item.color)
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): GraffitFragmentCustomMaterialBinding {
        // The parent gives the inflated view its layout params, but the view is never attached
        // here, whatever attachToParent says.
        return GraffitFragmentCustomMaterialBinding.bind(
            inflater.inflate(
                R.layout.graffit_fragment_custom_material,
                parent,
                false
            )
        )
    }

    companion object {

        private const val WIDTH = "WIDTH"

        private const val HEIGHT = "HEIGHT"

        /**
         * The only place the WIDTH and HEIGHT arguments are set, so fragments made this way never
         * fall back to 96 and 24.
         */
        fun getInstance(width: Int, height: Int): Fragment {
            return MaterialFragment().apply {
                arguments = Bundle().apply {
                    putInt(WIDTH, width)
                    putInt(HEIGHT, height)
                }
            }
        }

        private const val TAG = "MaterialFragment"

        private fun onHideTextColorUpdate(
            layoutParams: ViewGroup.MarginLayoutParams,
            fragment: MaterialFragment, it: ValueAnimator
        ) {
            // Writes the animated margin into the shared params object and assigns it back so the
            // panel is laid out again on each frame.
            layoutParams.topMargin = it.animatedValue as Int
            fragment.mViewBiding.clTextColor.layoutParams = layoutParams
        }

        private fun onShowTextColorUpdate(
            layoutParams: ViewGroup.MarginLayoutParams,
            fragment: MaterialFragment, it: ValueAnimator
        ) {
            // Same per-frame step as the hide update, driven by the slide-in values from −height
            // to 0.
            layoutParams.topMargin = it.animatedValue as Int
            fragment.mViewBiding.clTextColor.layoutParams = layoutParams
        }
    }

}
