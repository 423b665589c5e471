/*
 * Lets the user pick a graffiti background, either an entry from a paged background list or a
 * solid color from preset chips or a color picker, and reports each choice to an activity-scoped
 * CustomViewModel. Background entries come from BackgroundViewModel: initData registers the
 * observer, seeds the color presets and asks for a refresh sized by the width and height
 * arguments. A refresh replaces the list and then stretches the grid down the screen, while later
 * pages are appended. Click callbacks from the two view binders uncheck the previous choice, check
 * the new one and send either a selection or an unselect to the shared view model.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.databinding.GraffitFragmentCustomBackgroundBinding
import com.tornerex.brileren.ui.graffiti.template.entity.GraffitiBackgroundEntity
import com.tornerex.brileren.widgets.colorpicker.ColorPickerChangeListener
import com.tornerex.brileren.widgets.colorpicker.ColorPickerView
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.StatusBarUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.tornerex.library.commondialog.DisplayUtil

class BackgroundFragment : BaseFragment<GraffitFragmentCustomBackgroundBinding>(),
    ColorChooseEntityViewBinder.IColorChooseListener, GraffitiBackgroundEntityViewBinder.IBackgroundClickListener{
    /**
     * Read lazily from the arguments set by getInstance; these defaults apply only when there are
     * no arguments at all, since a Bundle missing the key yields 0.
     */
    private val mWidth by lazy { arguments?.getInt(WIDTH) ?: 96 }
    private val mHeight by lazy { arguments?.getInt(HEIGHT) ?: 24 }
    private val mBackgroundViewModel by lazy { getViewModel(BackgroundViewModel::class.java) }
    /**
     * Always inflates without attaching to container, whatever attachToRoot says.
     */
    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): GraffitFragmentCustomBackgroundBinding {
        return GraffitFragmentCustomBackgroundBinding.inflate(inflater, container, false)
    }

    /**
     * Both adapters hold these exact list instances as items, so the code below mutates the lists
     * in place and then notifies the matching adapter.
     */
    private val mColorItems by lazy { ArrayList<ColorEntity>() }
    private val mColorAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ColorEntity::class.java, ColorChooseEntityViewBinder(this@BackgroundFragment))
            items = mColorItems
        }
    }
    internal val mBackgroundItems by lazy { ArrayList<GraffitiBackgroundEntity>() }
    internal val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                GraffitiBackgroundEntity::class.java,
                GraffitiBackgroundEntityViewBinder(this@BackgroundFragment)
            )
            items = mBackgroundItems
        }
    }
    /**
     * Scoped to the activity, so the selection reported here is shared with anything else in that
     * activity that reads the same CustomViewModel.
     */
    private val mCustomViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            CustomViewModel::class.java
        )
    }

    companion object {
        // Stretches the background list down to the bottom of the screen
        @JvmStatic
        private fun adjustListHeight(fragment: BackgroundFragment) {
            val location = IntArray(2)
            fragment.mViewBiding.c.getLocationOnScreen(location)
            val distanceFromTop = location[1]
            CLog.d("BackgroundFragment","distanceFromTop = $distanceFromTop")
            val screenHeight = DisplayUtil.getScreenHeight(fragment.requireContext())
            val statusBarHeight =
                StatusBarUtils.getStatusBarHeight(fragment.requireActivity())
            val navigationBarHeight =
                StatusBarUtils.getNavigationBarHeight(fragment.requireActivity())
            val all = screenHeight + statusBarHeight + navigationBarHeight
            CLog.d("BackgroundFragment","statusBarHeight = $statusBarHeight")
            CLog.d("BackgroundFragment","navigationBarHeight = $navigationBarHeight")
            CLog.d("BackgroundFragment","screenHeight = $screenHeight")
            CLog.d("BackgroundFragment","all = $all")
            // Adding and then subtracting navigationBarHeight cancels out, so the height is
            // screenHeight + statusBarHeight - distanceFromTop - 80dp; for example 2000 + 60 - 900
            // - 240 (80dp at 3x density) = 920 px for the view holding the background grid.
            val v = all - distanceFromTop - 80.dp - navigationBarHeight
            fragment.mViewBiding.c.layoutParams = fragment.mViewBiding.c.layoutParams.apply {
                height = v
            }
        }

        private const val WIDTH = "WIDTH"

        private const val HEIGHT = "HEIGHT"
        /**
         * Packs the requested size into arguments so it survives the fragment being recreated;
         * initData reads it back through mWidth and mHeight.
         */
        fun getInstance(width: Int, height: Int): Fragment {
            return BackgroundFragment().apply {
                arguments = Bundle().apply {
                    putInt(WIDTH, width)
                    putInt(HEIGHT, height)
                }
            }
        }
    }


    private fun initColor() {
        // The preview starts on black to match the one preset that is marked checked below.
        mViewBiding.e.setColor(resources.getColor(R.color.black))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.black), isCheck = true))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.white)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_red)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_orange)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_yellow)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_green)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_sky_blue)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_blue)))
        mColorItems.add(ColorEntity(color = resources.getColor(R.color.adapter_purple)))
        mColorAdapter.notifyDataSetChanged()
    }

    private fun initObserver() {
        mBackgroundViewModel.backgroundListResponseCallback.observe(this) {
            // A refresh result replaces the list; any other result is treated as the next page and
            // appended.
            if (it.refresh) {
                mBackgroundItems.clear()
                mBackgroundItems.addAll(it.list)
                mAdapter.notifyDataSetChanged()
                // Posted so the grid's on-screen position is read after the pending layout for the
                // new items rather than before it.
                mViewBiding.c.post {
                    adjustListHeight(this)
                }
            } else {
                mBackgroundItems.addAll(it.list)
                // The inserted range starts at the old size: with 20 items after appending 10,
                // this notifies positions 10 to 19.
                mAdapter.notifyItemRangeInserted(mBackgroundItems.size - it.list.size, it.list.size)
            }
        }
    }

    private fun onBackgroundColorChange(color: Int) {
        mCustomViewModel.onBackgroundColorChange(color)
    }

    override fun initData() {
        // Observer first, then the presets, then the request, so the response arrives with both
        // lists and adapters in place.
        initObserver()
        initColor()
        mBackgroundViewModel.refresh(mWidth,mHeight)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Colors scroll in a single horizontal row, while backgrounds use a two-column grid.
        mViewBiding.d.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.d.adapter = mColorAdapter
        mViewBiding.c.layoutManager = GridLayoutManager(context, 2)
        mViewBiding.c.adapter = mAdapter
        mViewBiding.b.setOnColorPickerChangeListener(object:ColorPickerChangeListener{
            // While dragging, only the preview follows the picker; nothing reaches the view model
            // until the touch ends.
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                mViewBiding.e.setColor(color)
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {
                picker?.apply {
                    val color = picker.color
                    onBackgroundColorChange(color)
                    // A preset stays checked only when the released color equals it exactly, so
                    // most custom colors leave every preset unchecked.
                    mColorItems.forEach {
                        it.isCheck = it.color == color
                    }
                    mColorAdapter.notifyDataSetChanged()
                }
            }

        })
    }


    override fun onBackgroundClick(graffitiBackgroundEntity: GraffitiBackgroundEntity) {
        // isCheck is nullable; null counts as unchecked in both decisions below.
        val backgroundCheck = graffitiBackgroundEntity.isCheck
        if (backgroundCheck != true) {
            var find = -1
            // Stops at the first checked entry, so only that one is cleared before the clicked
            // entry is checked.
            run find@{
                mBackgroundItems.forEachIndexed { index, graffitiBackgroundEntity ->
                    if (graffitiBackgroundEntity.isCheck == true) {
                        find = index
                        return@find
                    }
                }
            }
            // A value of -1 means no entry was checked yet, so there is nothing to clear.
            if (find != -1) {
                mBackgroundItems[find].isCheck = false
                mAdapter.notifyItemChanged(find)
            }
            graffitiBackgroundEntity.isCheck = true
            val indexOf = mBackgroundItems.indexOf(graffitiBackgroundEntity)
            mAdapter.notifyItemChanged(indexOf)
        } else {
            // Clicking the checked entry again unchecks it, leaving no background selected.
            graffitiBackgroundEntity.isCheck = false
            val indexOf = mBackgroundItems.indexOf(graffitiBackgroundEntity)
            mAdapter.notifyItemChanged(indexOf)
        }
        // Decided from the state before the click: a newly checked entry is reported as the
        // background, and a deselected one as an unselect.
        if (backgroundCheck == null || backgroundCheck == false)
            mCustomViewModel.onBackgroundChange(graffitiBackgroundEntity)
        else
            mCustomViewModel.onBackgroundUnSelect()

    }

    override fun onColorItemClick(item: ColorEntity) {
        val colorCheck = item.isCheck
        // Only the clicked chip can end up checked, and only if it was unchecked: with black
        // checked, clicking white checks white and clears black, and clicking white again clears
        // every chip.
        mColorItems.forEach {
            it.isCheck = it == item && !item.isCheck
        }
        mColorAdapter.notifyDataSetChanged()
        // The preview shows the clicked color even when the click deselects it.
        mViewBiding.e.setColor(item.color)
        // Uses the state captured before the loop flipped it.
        if (!colorCheck)
            onBackgroundColorChange(item.color)
        else
            mCustomViewModel.onBackgroundColorUnSelect()
    }
}
