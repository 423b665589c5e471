package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ResponseHelper
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.chad.library.adapter4.dragswipe.listener.OnItemDragListener
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment

/**
 * 动图绘制
 */
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    private val stickersRow = 0

    /**
     * Starts at 0 and only grows in onLoad.
     */
    private var stickersPage = 0


    /**
     * 渐变
     */
    private fun initPaintGradient() {
        // Every label and icon is first reset to its unselected state, so only the branch below
        // marks one as selected.
        mViewBiding.drawableText1.setTextColor(resources.getColor(R.color.text_black))
        mViewBiding.drawableText2.setTextColor(resources.getColor(R.color.text_black))
        mViewBiding.drawableText3.setTextColor(resources.getColor(R.color.text_black))
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)
        // Directions 1 to 12 each map to one icon and its checked image. Any other value leaves
        // all icons unchecked and leaves the labelText4 drawable as it was.
        when (mViewBiding.pixelGraffitiView.gradientDirection) {
            1 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction1,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1_check)
            }

            2 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction2,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2_check)
            }

            3 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction3,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3_check)
            }

            4 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction4,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4_check)
            }

            5 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction5,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5_check)
            }

            6 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction6,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6_check)
            }

            7 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction7,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7_check)
            }

            8 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction8,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8_check)
            }

            9 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction9,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9_check)
            }

            10 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction10,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10_check)
            }

            11 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction11,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11_check)
            }

            12 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction12,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12_check)
            }
        }
        // Types 0, 1 and 2 are linear, radial and reflected, as the label strings show. Any other
        // value leaves these views as they were.
        when (mViewBiding.pixelGraffitiView.gradientType) {
            0 -> {
                mViewBiding.labelText7.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient1_dark,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.labelText7.setText(R.string.linear_gradient)
                // Clickability is restored here because the radial branch turns it off.
                mViewBiding.labelText4.isClickable = true
                mViewBiding.labelText4.setTextColor(
                    resources.getColor(
                        R.color.text_black
                    )
                )
                mViewBiding.drawableText1.setTextColor(
                    resources.getColor(
                        R.color.text_yellow
                    )
                )
                mViewBiding.labelText4.visibility = View.VISIBLE
                mViewBiding.labelText5.visibility = View.GONE
            }

            1 -> {
                mViewBiding.labelText7.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient2_dark,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.labelText7.setText(R.string.radial_gradient)
                // For radial, the direction picker is greyed out and made unclickable, and
                // labelText5 is shown in its place.
                mViewBiding.labelText4.isClickable = false
                mViewBiding.labelText4.setTextColor(
                    resources.getColor(
                        R.color.graffiti_bg_cb_unchecked
                    )
                )
                // INVISIBLE keeps the view's layout space, unlike GONE in the other branches.
                mViewBiding.labelText4.visibility = View.INVISIBLE
                mViewBiding.labelText5.visibility = View.VISIBLE
                mViewBiding.drawableText2.setTextColor(
                    resources.getColor(
                        R.color.text_yellow
                    )
                )
            }

            2 -> {
                mViewBiding.labelText7.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient3_dark,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.labelText7.setText(R.string.reflected_gradient)
                mViewBiding.labelText4.isClickable = true
                mViewBiding.labelText4.setTextColor(
                    resources.getColor(
                        R.color.text_black
                    )
                )
                mViewBiding.drawableText3.setTextColor(
                    resources.getColor(
                        R.color.text_yellow
                    )
                )
                mViewBiding.labelText4.visibility = View.VISIBLE
                mViewBiding.labelText5.visibility = View.GONE
            }

            else -> {}
        }
    }


    /**
     * 初始化预览图
     */
    private fun initPreviewLayerRv() {
        mViewBiding.layerList.run {
            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.stackFromEnd = true
            // With reverseLayout, item 0 is drawn at the bottom, so the last entry of layerList
            // appears at the top.
            mLayoutManager.reverseLayout = true
            layoutManager = mLayoutManager
            adapter = mPreviewAdapter
        }
        // The adapter is attached before the layers are added to it.
        initAddPreviewLayers(mViewBiding.pixelGraffitiView.layerList)
    }



    /**
     * 初始化贴纸
     */
    private fun initStickers() {
        // The number tells the shared GraffitiActionClickListener which action was pressed.
        mViewBiding.addStickersButton.setOnClickListener(GraffitiActionClickListener(this, 17))
        // NavigationClickListener gets only a code and no fragment reference.
        stickersBiding.backButton.setOnClickListener(NavigationClickListener(11))
        stickersBiding.confirmButton.setOnClickListener(NavigationClickListener(12))
        stickersBiding.editButton.setOnClickListener(GraffitiActionClickListener(this, 22))
        stickersBiding.deleteButton.setOnClickListener(GraffitiActionClickListener(this, 23))
        stickersBiding.sortButton.setOnClickListener(GraffitiActionClickListener(this, 24))
        stickersBiding.clearButton.setOnClickListener(GraffitiActionClickListener(this, 25))
        stickersBiding.flipButton.setOnClickListener(NavigationClickListener(13))
        stickersBiding.copyButton.setOnClickListener(NavigationClickListener(14))


        stickersBiding.moveButton.setOnClickListener(GraffitiActionClickListener(this, 26))
        stickersBiding.startButton.setOnClickListener(GraffitiActionClickListener(this, 18))
        stickersBiding.endButton.setOnClickListener(GraffitiActionClickListener(this, 19))
        stickersBiding.durationButton.setOnClickListener(GraffitiActionClickListener(this, 20))
        stickersBiding.loopButton.setOnClickListener(GraffitiActionClickListener(this, 21))

        stickersBiding.addRecycler.run {
            // Stickers show three per row.
            layoutManager = GridLayoutManager(context, 3)
            stickersAddAdapter = StickersAddAdapter()

            // Item-click id 2 marks clicks from the add list. The edit and start-position lists
            // use 3 and 4.
            stickersAddAdapter.setOnItemClickListener(GraffitiItemClickListener(this@GraffitiFragment, 2))
            val loadMoreAdapter = CustomLoadMoreAdapter().apply {
                setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                    override fun onFailRetry() {
                        mViewModel.queryStickerTemplateImageList(
                            queryTemplateImageListRequest = TemplateImageListRequest(
                                businessType = mViewBiding.pixelGraffitiView.arrayHeightSize,
                                pageIndex = stickersPage,
                                pageSize =stickersRow,
                                templateCategory = mViewBiding.pixelGraffitiView.arrayWidthSize,
                            ),
                            downloadFileFolderPath = cacheDirAbsolutePath
                        )
                    }

                    override fun onLoad() {
                        // Loading stops once pages times page size reaches the total reported by
                        // the view model.
                        if (stickersPage * stickersRow >= mViewModel.stickersTotal) {
                            // 已无更多数据，true表示不再加载
                            ResponseHelper.setNotLoading(true, stickersHelper)
                        } else {
                            // The page is advanced before the request, so onLoad asks for the next
                            // page. onFailRetry sends the current stickersPage unchanged, so it
                            // requests the same page again.
                            stickersPage++

                            mViewModel.queryStickerTemplateImageList(
                                queryTemplateImageListRequest = TemplateImageListRequest(
                                    businessType = mViewBiding.pixelGraffitiView.arrayHeightSize,
                                    pageIndex = stickersPage,
                                    pageSize = stickersRow,
                                    templateCategory = mViewBiding.pixelGraffitiView.arrayWidthSize,
                                ),
                                downloadFileFolderPath = cacheDirAbsolutePath
                            )
                            // Passing false keeps the trailing load state able to trigger further
                            // loads.
                            ResponseHelper.setNotLoading(false, stickersHelper)
                        }
                    }

                    // This listener never blocks a load. Only the total check in onLoad ends
                    // paging.
                    override fun isAllowLoading(): Boolean {
                        return true
                    }
                } )
            }
            // The helper wraps stickersAddAdapter together with the load-more footer.
            stickersHelper = QuickAdapterHelper.Builder(stickersAddAdapter)
                .setTrailingLoadStateAdapter(loadMoreAdapter).build()
            // The helper's combined adapter is set here, not stickersAddAdapter, so the trailing
            // load state is shown and triggered.
            adapter = stickersHelper.adapter
        }

        stickersBiding.editRecycler.run {
            layoutManager = GridLayoutManager(context, 3)
            stickersEditAdapter = StickersEditAdapter()
            stickersEditAdapter.setOnItemClickListener(GraffitiItemClickListener(this@GraffitiFragment, 3))
            // Drag works in all four directions to suit the grid. Swipe is off, so items cannot be
            // removed by swiping.
            val mQuickDragAndSwipe =
                QuickDragAndSwipe().setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
                    .setItemViewSwipeEnabled(false)
            // The data callback lets the helper move items inside stickersEditAdapter while the
            // drag runs.
            mQuickDragAndSwipe.attachToRecyclerView(this)
                .setDataCallback(stickersEditAdapter)
                .setItemDragListener(object : OnItemDragListener {
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                        // The copy is taken before the drag helper reorders the adapter items, so
                        // dragStartPos indexes the order from before the drag.
                        mViewModel.stickersDragList = stickersEditAdapter.items.toMutableList()
                        mViewModel.dragStartPos = pos
                    }

                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {
                        // This is overwritten on every step of the drag, so when the drag ends it
                        // holds the last target position.
                        mViewModel.dragEndPos = to
                    }

                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        // 取出起始位置的贴纸
                        val remove = mViewModel.stickersDragList[mViewModel.dragStartPos]
                        if (remove != null) {
                            // 从起始位置移除后插入到结束位置
                            mViewModel.stickersDragList.removeAt(mViewModel.dragStartPos)
                            mViewModel.stickersDragList.add(mViewModel.dragEndPos, remove)
                        }
                        stickersEditAdapter.submitList(mViewModel.stickersDragList)
                        // The items are read back from the adapter after submitList, so indexes
                        // match what is displayed.
                        val itemCount = stickersEditAdapter.items.size
                        // If several items are checked, the last one wins. If none is checked,
                        // currentStickersStartPosition keeps its earlier value.
                        for (i in 0 until itemCount) {
                            val item = stickersEditAdapter.getItem(i)
                            if (item?.isCheck == true) {
                                // 记录选中项的位置
                                mViewModel.currentStickersStartPosition = i
                            }
                        }
                        // The preview list is copied from the adapter after submitList, so it
                        // follows the new order.
                        mViewModel.stickersPreviewList = stickersEditAdapter.items.toMutableList()
                        // The frame list is rebuilt before refreshFrame so that the redraw uses
                        // the reordered stickers.
                        refreshFrameListAfterTemplateAndStickers()
                        // 刷新视图
                        refreshFrame(
                            mViewModel.currentFramePosition,
                            isNeedAnim = false
                        )
                    }
                })
            adapter = stickersEditAdapter
        }

        stickersBiding.startPositionRecycler.run {
            // Start positions scroll horizontally in a single row.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            stickersStartPositionAdapter = StickersStartPositionAdapter()
            stickersStartPositionAdapter.setOnItemClickListener(
                GraffitiItemClickListener(
                    this@GraffitiFragment,
                    4
                )
            )
            adapter = stickersStartPositionAdapter
        }
    }

}
