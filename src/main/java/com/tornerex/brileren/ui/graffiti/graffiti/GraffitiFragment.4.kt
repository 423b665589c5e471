package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Color
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.getHorizontalFlip
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationViewModel
import com.tornerex.brileren.ui.graffiti.animation.GraffitiFragmentViewModel
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.dragswipe.listener.OnItemDragListener
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.noober.background.drawable.DrawableCreator
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
        GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
        GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
        TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {
    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    /**
     * The adapter wraps this same list instance, so change it in place and then notify the adapter
     * rather than replacing it.
     */
    internal val mPreviewItems: ArrayList<GraffitiPreviewBean> by lazy {
        arrayListOf()
    }

    internal val mPreviewAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mPreviewItems).apply {
            register(GraffitiPreviewBean::class.java, GraffitiPreviewBeanViewBinder(this@GraffitiFragment))
        }
    }
    internal val mAnimFrameItems: ArrayList<GraffitiAnimationEntity> by lazy {
        arrayListOf()
    }
    private val mAnimFrameAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mAnimFrameItems).apply {
            register(
                GraffitiAnimationEntity::class.java, GraffitiAnimationFrameViewBinder(
                    this@GraffitiFragment,
                    false,
                    R.layout.item_graffiti_frame
                )
            )
            // Stable ids let the frame strip animate drag moves without rebinding every row.
            setHasStableIds(true)
        }
    }
    private val mTextTemplateItems: ArrayList<TextTemplateEntity> by lazy {
        arrayListOf()
    }
    private val mTextTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mTextTemplateItems).apply {
            register(
                TextTemplateEntity::class.java, TextTemplateViewBinder(
                    this@GraffitiFragment
                )
            )
        }
    }

    private val mGraffitiFragmentViewModel by lazy {
        activityViewModels<GraffitiFragmentViewModel>().value
    }
    internal val mViewModel: GraffitiAnimationViewModel by lazy {
        activityViewModels<GraffitiAnimationViewModel>().value
    }
    private val mPausePreviewIconDrawable by lazy {
        DrawableCreator.Builder().setSolidColor(Color.parseColor("#669966"))
            .setCornersRadius(SizeUtils.dp2px(2f).toFloat())
            .setStrokeColor(Color.parseColor("#5C935C"))
            .setStrokeWidth(SizeUtils.dp2px(1f).toFloat())
            .setSizeWidth(SizeUtils.dp2px(3.5f))
            .setSizeHeight(SizeUtils.dp2px(9f))
            .build()
    }
    private val mPlayPreviewIconDrawable by lazy {
        DrawableCreator.Builder().setShapePolygonValue(3, SizeUtils.dp2px(-6.5f))
            .setCornersRadius(SizeUtils.dp2px(2f).toFloat())
            .setSolidColor(Color.parseColor("#669966"))
            .setCornersRadius(SizeUtils.dp2px(2f).toFloat())
            .setStrokeColor(Color.parseColor("#5C935C"))
            .setStrokeWidth(SizeUtils.dp2px(1f).toFloat())
            .setRotate(30).setSizeWidth(
                SizeUtils.dp2px(9f)
            )
            .setSizeHeight(SizeUtils.dp2px(9f))
            .build()
    }

    /**
     * This is -1 when there are no frames.
     */
    internal val lastFramePosition: Int
        get() = mAnimFrameItems.lastIndex

    private fun hideOperationWindow() {
        getMViewBiding().n2.visibility = View.GONE
        getMViewBiding().j2.visibility = View.GONE
        getMViewBiding().l2.visibility = View.GONE
    }

    private fun hideRightWindows() {
        getMViewBiding().b2.visibility = View.GONE
        getMViewBiding().A0.visibility = View.GONE
        getMViewBiding().q0.visibility = View.GONE
        getMViewBiding().r0.visibility = View.GONE
        getMViewBiding().y0.visibility = View.GONE
        getMViewBiding().z0.visibility = View.GONE
        getMViewBiding().f.visibility = View.GONE
        getMViewBiding().o.visibility = View.GONE
        getMViewBiding().m.visibility = View.GONE
        getMViewBiding().e.visibility = View.GONE
        getMViewBiding().x0.visibility = View.GONE
        getMViewBiding().p0.visibility = View.GONE
        // textTemplateDataBiding is lateinit and must be assigned before this runs, or the access
        // throws.
        textTemplateDataBiding.c.visibility = View.GONE
        textTemplateDataBiding.d.visibility = View.GONE
        textTemplateDataBiding.b.visibility = View.GONE
        textTemplateDataBiding.w.visibility = View.GONE
        stickersBiding.e.visibility = View.GONE
        stickersBiding.d.visibility = View.GONE
        stickersBiding.b.visibility = View.GONE
        stickersBiding.v.visibility = View.GONE
    }

    private fun horizontalFlipLayer(position: Int) {
        // An out-of-range position returns here, so the canvas is never flipped without its
        // preview row.
        mPreviewItems.getOrNull(position)?.let { layer ->
            layer.layer = layer.layer.getHorizontalFlip()
            mPreviewItems[position] = layer
            mPreviewAdapter.notifyItemChanged(position)
        } ?: return
        getMViewBiding().k.horizontalFlipLayer(position)
    }

    /**
     * Each layer is rebuilt at the canvas's current array size and scale 1.0, and only the first
     * one (index 0) is marked selected.
     */
    private fun initAddPreviewLayers(layerList: MutableList<GraffitiPreviewBean>) {
        mPreviewItems.clear()
        layerList.forEachIndexed { index, graffitiPreviewBean ->
            mPreviewItems.add(
                GraffitiPreviewBean(
                    graffitiPreviewBean.layer,
                    getMViewBiding().k.getArrayWidthSize(),
                    getMViewBiding().k.getArrayHeightSize(),
                    1.0,
                    index == 0,
                    graffitiPreviewBean.isVisiable
                )
            )
        }
        mPreviewAdapter.notifyDataSetChanged()
    }

    private fun initAnimData() {
        CLog.d("GraffitiFragment", " initAnimData")
        mAnimFrameItems.clear()
        CLog.d("GraffitiFragment", "mAnimFrameItems add 9")
        // This copies the entity references from the view model, so changes to a frame's fields
        // are seen through both lists.
        mAnimFrameItems.addAll(mViewModel.animationFrameList)

        CLog.d("GraffitiFragment", "mViewModel.frameList :${mViewModel.animationFrameList.size}")
        CLog.d("GraffitiFragment", "mViewModel.templatePreviewList :${mViewModel.templatePreviewList.size}")
        // Only the frame at currentFramePosition is checked; all others are cleared.
        mAnimFrameItems.forEachIndexed { index, graffitiAnimationEntity ->
            graffitiAnimationEntity.check = index == mViewModel.currentFramePosition
        }
        mAnimFrameAdapter.notifyDataSetChanged()
        updateFramePositionView()
        // This throws if currentFramePosition is outside the frame list, including when the list
        // is empty.
        val currentItem = mAnimFrameItems[mViewModel.currentFramePosition]
        val textDataList = mViewModel.textData
        val width = mViewModel.arrayWidthSize
        val height = mViewModel.arrayHeightSize
        getMViewBiding().k.changeArraySize(width, height)
        // The frame label is 1-based: position 0 shows 1.
        getMViewBiding().q1.text =
            "${resources.getString(R.string.di)}${mViewModel.currentFramePosition + 1}${
                resources.getString(
                                    R.string.zhen
                                )
                            }"
        // Layers are rebuilt only when the frame has some; a frame with none leaves the canvas's
        // existing layers in place.
        if (currentItem.layers.size > 0) {
            getMViewBiding().k.setLayerList(arrayListOf())
            mPreviewItems.clear()
            mPreviewAdapter.notifyDataSetChanged()
            currentItem.layers.forEach {
                addLayer(it)
            }
        }

        getMViewBiding().k.saveCurrentFrame(currentItem)
        // The item is read again after saveCurrentFrame, which has the current frame written into
        // it.
        val currentItem2 = mAnimFrameItems[mViewModel.currentFramePosition]
        // A null or empty templatePreview clears the text template preview on the canvas.
        if (currentItem2.templatePreview?.isNotEmpty() != true) {
            getMViewBiding().k.updateTextTemplatePreview(null)
        } else {
            currentItem2.let {
                getMViewBiding().k.updateTextTemplatePreview(it.templateForKeyFramePreview)
            }
        }
        getMViewBiding().k.updateStickerTemplatePreview(currentItem2.stickersPreview)
        restoreTextData(textDataList)
    }

    private fun initAnimFrameRv() {
        getMViewBiding().j1.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        getMViewBiding().j1.adapter = mAnimFrameAdapter
        animFrameQuickDragAndSwipe.attachToRecyclerView(getMViewBiding().j1)
            .setItemDragListener(
                object : OnItemDragListener {
                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {
                        // Swap the two frames and rebuild the merged preview of each
                        Collections.swap(mAnimFrameItems, from, to)
                        // The indices are read again after the swap, so each one now holds the
                        // other frame, and its merged preview is rebuilt.
                        mAnimFrameItems.getOrNull(from)?.mergePreview()
                        mAnimFrameItems.getOrNull(to)?.mergePreview()
                        // notifyItemMoved, not a full refresh, keeps the dragged row attached
                        // while the drag goes on.
                        mAnimFrameAdapter.notifyItemMoved(from, to)
                    }

                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

                    }

                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        // The dropped position becomes the current frame before refreshing, so
                        // refreshFrame loads the frame that was just moved.
                        mViewModel.currentFramePosition = pos
                        refreshFrameListAfterTemplateAndStickers()
                        refreshFrame(mViewModel.currentFramePosition, true)
                        // The view model receives this same list instance, so the new order is
                        // what it keeps.
                        mViewModel.animationFrameList = mAnimFrameItems
                    }
                }
            )
    }

    /**
     * The canvas size and text bounds are read on the calling thread before switching to IO, so
     * the mapping below never touches the view.
     */
    internal suspend fun getMapListFormFrameList(): List<CompactCanvas> {
        val arrayWidthSize = getMViewBiding().k.getArrayWidthSize()
        val arrayHeightSize = getMViewBiding().k.getArrayHeightSize()
        val textMinX = getMViewBiding().k.textMinX()
        val textMaxX = getMViewBiding().k.textMaxX()
        val textMinY = getMViewBiding().k.textMinY()
        val textMaxY = getMViewBiding().k.textMaxY()
        return withContext(
            Dispatchers.IO
        ) {
            // There is one CompactCanvas per frame, in strip order, with the frame index passed to
            // getMaskBitmap. requireContext throws if the fragment is detached while this runs.
            mAnimFrameItems.mapIndexed { index, graffitiAnimationEntity ->
                CompactCanvas(
                    graffitiAnimationEntity.layers,
                    graffitiAnimationEntity.getMaskBitmap(
                        arrayWidthSize,
                        arrayHeightSize,
                        textMaxY,
                        textMinY,
                        textMaxX,
                        textMinX,
                        requireContext(),
                        index
                    )
                )
            }
        }
    }
}
