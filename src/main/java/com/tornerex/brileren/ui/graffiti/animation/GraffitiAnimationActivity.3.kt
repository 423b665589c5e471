package com.tornerex.brileren.ui.graffiti.animation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.dragswipe.listener.OnItemDragListener
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.utils.log.CLog
import java.util.Collections

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {


    companion object {
        private const val TAG = "GraffitiAnimationActivity"
    }


    lateinit var mViewModel: GraffitiAnimationViewModel


    private fun initFontMap() {
        // Local fonts must be loaded before the map is read, or fonts found by that load are not
        // copied into the view model.
        FontManager.INSTANCE.loadLocalFonts()
        FontManager.INSTANCE.fontMap.forEach { (font, path) ->
            mViewModel.fontMap[font] = path
        }
    }

    private fun initFrameRecyclerView() {
        mViewBiding.rvAnimation.run {
            layoutManager = LinearLayoutManager(
                this@GraffitiAnimationActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = mAnimationFrameAdapter
            quickDragAndSwipe.attachToRecyclerView(this)
                .setItemDragListener(object : OnItemDragListener {
                    /**
                     * item 放置之后，通时只调用一次
                     */
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        CLog.d(TAG, "onItemDragEnd $pos")
                        // Runs once per drop rather than on every swap, so the reordered frames
                        // are refreshed and recorded as a single history entry for the whole drag.
                        refreshFrameListAfterTemplateAndStickers()
                        addHistoryList()
                        // Restart playback so it follows the new frame order.
                        startAnimation()
                    }

                    /**
                     * 开始拖动 只调用一次
                     */
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    }

                    /**
                     * 拖动item移动 可用多次调用
                     * 移动过程中，不断的去交互对应的Item的数据的位置
                     */
                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {
                        //更改数据源中Item数据的位置
                        Collections.swap(mAnimationFrameItems, from, to);
                        //通知Adapter去刷新Item数据的位置
                        mAnimationFrameAdapter.notifyItemMoved(from, to)
                    }
                })
        }
        // A new animation starts with one empty frame, and that state is recorded as the first
        // history entry. When editing, neither step runs.
        if (!isEdit()) {
            addEmptyFrame()
            addHistoryList()
        }
    }

}
