package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiLayerOperationDialog
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {
    /**
     * 显示图层操作对话框
     */
    private fun showLayerEditChooseDialog(
        graffitiPreviewBean: GraffitiPreviewBean,
        absoluteAdapterPosition: Int
    ) {
        GraffitiLayerOperationDialog(
            requireActivity(),
            absoluteAdapterPosition,
            mPreviewItems.size,
            graffitiPreviewBean.isVisiable,
            true,
            object : GraffitiLayerOperationDialog.OnDialogLayerOperationListener {
                override fun onClickClearLayer(absoluteAdapterPosition: Int) {
                    //清空图层
                    mViewBiding.pixelGraffitiView.clearLayer(absoluteAdapterPosition)
                    validateConnect()
                }

                override fun onClickCopy2Frame(absoluteAdapterPosition: Int) {
                    showCopy2FrameDialog(absoluteAdapterPosition)
                }

                override fun onClickCopyLayer(absoluteAdapterPosition: Int) {
                    //先判断下数量
                    if (mPreviewItems.size < 10) {
                        //在涂鸦视图中复制
                        mViewBiding.pixelGraffitiView.copyLayer(absoluteAdapterPosition)

                        // 先找到 isCheck 为 true 的 index
                        val checkedIndex = mPreviewItems.indexOfFirst { it.isCheck }
                        // indexOfFirst returns -1 when nothing is checked, so there is nothing to
                        // uncheck.
                        if (checkedIndex >= 0) {
                            mPreviewItems.getOrNull(checkedIndex)?.isCheck = false
                            mPreviewAdapter.notifyItemChanged(checkedIndex)
                        }
                        // The source stays checked. The copy goes in at the same index, which
                        // pushes the checked original to position + 1. For example, copying B in
                        // [A,B,C] gives [A,B',B,C] with B checked at index 2.
                        mPreviewItems.getOrNull(absoluteAdapterPosition)?.let {
                            it.isCheck = true
                            mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                        }

                        //在图层列表视图中复制
                        mPreviewItems.getOrNull(absoluteAdapterPosition)?.let {
                            val copyItem = it.copy()
                            //复制后自然是未选中
                            copyItem.isCheck = false
                            //插入复制的部分
                            mPreviewItems.add(absoluteAdapterPosition, copyItem)
                            mPreviewAdapter.notifyItemInserted(absoluteAdapterPosition)
                        }
                        validateConnect()
                    } else {
                        val string = resources.getString(com.brileren.social.R.string.add_up_10_layers)
                        string.toast()
                    }
                }

                override fun onClickDeleteLayer(absoluteAdapterPosition: Int) {
                    // The last remaining layer is reset to an empty bean instead of removed, so
                    // the list never becomes empty.
                    if (mPreviewItems.size == 1 && absoluteAdapterPosition == 0) {
                        //图层数量只有一层图层，重置为空白
                        //在涂鸦视图中删除
                        mViewBiding.pixelGraffitiView.setLayer(null, absoluteAdapterPosition)

                        //在图层列表视图中删除
                        mPreviewItems[0] =
                            GraffitiPreviewBean.createEmptyPreviewBean(
                                mViewBiding.pixelGraffitiView.arrayWidthSize,
                                mViewBiding.pixelGraffitiView.arrayHeightSize
                            )
                        mPreviewAdapter.notifyItemChanged(0)
                        //重置当前选中图层对应数组
                        mViewBiding.pixelGraffitiView.resetCurrentLayerMap()
                        // Select index 0 again, since it is the only layer left.
                        mViewBiding.pixelGraffitiView.resetCurrentLayer(0)
                    } else if (mViewBiding.pixelGraffitiView.currentLayerPosition == absoluteAdapterPosition) {
                        //删除的是当前图层
                        //在涂鸦视图中删除
                        mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)

                        //在图层列表视图中删除
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                        mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)
                        //重新设置当前选中图层，这时候选中最后一个图层
                        val toIndex = mPreviewItems.size - 1
                        mPreviewItems.getOrNull(toIndex)?.let {
                            it.isCheck = true
                            mPreviewAdapter.notifyItemChanged(toIndex)
                        }
                        mViewBiding.pixelGraffitiView.resetCurrentLayer(mPreviewItems.size - 1)
                    } else {
                        //删除的不是当前图层
                        mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)
                        //在图层列表视图中删除
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                        mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)
                        //当前选中需要重新获取选中的index位置
                        for ((index, value) in mPreviewItems.withIndex()) {
                            if (value.isCheck) {
                                mViewBiding.pixelGraffitiView.resetCurrentLayer(index)
                            }
                        }
                    }
                    validateConnect()
                }

                override fun onClickGoToBottom(
                    absoluteAdapterPosition: Int,
                    revertPositionToReal: Int
                ) {
                    //在图层列表视图中置底
                    for (item in mPreviewItems) {
                        // Every item is unchecked first, so the moved layer is the only checked
                        // one afterwards.
                        item.isCheck = false
                    }

                    // Removing and reinserting at 0 shifts every earlier layer up by one. For
                    // example, [A,B,C] with C sent to the bottom becomes [C,A,B].
                    val from =
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                    from.isCheck = true
                    mPreviewItems.add(0, from)

                    // Every position up to the old index shifted and all check flags changed, so
                    // the whole range is refreshed rather than a single item.
                    mPreviewAdapter.notifyItemRangeChanged(0, mPreviewItems.size)

                    //在保存的图层容器中图层置底
                    mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)
                    mViewBiding.pixelGraffitiView.addLayer(0, from)

                    //置底之后需要选取第一层作为当前图层
                    mViewBiding.pixelGraffitiView.clickLayer(0)

                    validateConnect()
                }

                override fun onClickGoToTop(
                    absoluteAdapterPosition: Int,
                    revertPositionToReal: Int
                ) {
                    for (item in mPreviewItems) {
                        item.isCheck = false
                    }

                    //图层置顶
                    val from =
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                    from.isCheck = true
                    //图层置顶需要放在最右边的位置
                    mPreviewItems.add(from)
                    mPreviewAdapter.notifyItemRangeChanged(0, mPreviewItems.size)

                    // Read the size before the delete and add. The pair leaves the count
                    // unchanged, so layerSize - 1 is the index where the moved layer lands.
                    val layerSize = mViewBiding.pixelGraffitiView.layerSize()
                    //在涂鸦视图部分完成图层置顶操作
                    mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)
                    mViewBiding.pixelGraffitiView.addLayer(from)

                    //最后一层图层置顶
                    mViewBiding.pixelGraffitiView.clickLayer(layerSize - 1)
                    validateConnect()
                }

                override fun onClickHorizontalFlip(absoluteAdapterPosition: Int) {
                    horizontalFlipLayer(absoluteAdapterPosition)
                }

                override fun onClickMergeLastLayer(absoluteAdapterPosition: Int) {
                    //合并上一个图层
                    val mergeLast =
                        mViewBiding.pixelGraffitiView.mergeLast(absoluteAdapterPosition)
                    // 将 absoluteAdapterPosition + 1 的值替换为合并结果 mergeLast ,然后删除
                    // absoluteAdapterPosition 位置的数据
                    mPreviewItems[absoluteAdapterPosition + 1] = mergeLast
                    mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition + 1)
                    mPreviewItems.removeAt(absoluteAdapterPosition)
                    mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)

                    // After the removal the merged layer sits at absoluteAdapterPosition, so
                    // selecting that index selects the merge result.
                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition)
                    validateConnect()
                }

                override fun onClickMergeNextLayer(absoluteAdapterPosition: Int) {
                    //合并下一个图层
                    val mergeNext =
                        mViewBiding.pixelGraffitiView.mergeNext(absoluteAdapterPosition)
                    // 将 absoluteAdapterPosition - 1 的值替换为合并结果 mergeNext ,然后删除
                    // absoluteAdapterPosition 位置的数据
                    mPreviewItems[absoluteAdapterPosition - 1] = mergeNext
                    mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition - 1)
                    mPreviewItems.removeAt(absoluteAdapterPosition)
                    mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)

                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition - 1)
                    //当前页看图数据
                    mAnimFrameItems[mViewModel.currentFramePosition].layers =
                        mViewBiding.pixelGraffitiView.layerList
                    mAnimFrameItems[mViewModel.currentFramePosition].mergePreview()
                    mAnimFrameAdapter.notifyItemChanged(mViewModel.currentFramePosition)
                    validateConnect()
                }

                override fun onClickMoveToLast(absoluteAdapterPosition: Int) {
                    //移动到后一个图层之后，也就是说，之后的图层索引变小
                    mViewBiding.pixelGraffitiView.moveLast(absoluteAdapterPosition)
                    //插入到后一个位置就行了
                    val first = mPreviewItems.getOrNull(absoluteAdapterPosition)
                    // Swap the entries at position and position + 1 so the preview list mirrors
                    // moveLast.
                    val second = mPreviewItems.getOrNull(absoluteAdapterPosition + 1)
                    if (second != null) {
                        mPreviewItems[absoluteAdapterPosition] = second
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                    }
                    if (first != null) {
                        mPreviewItems[absoluteAdapterPosition + 1] = first
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition + 1)
                    }
                    // The selection follows the moved layer to its new index.
                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition + 1)

                    //当前页看图数据
                    mAnimFrameItems[mViewModel.currentFramePosition].layers =
                        mViewBiding.pixelGraffitiView.layerList

                    mAnimFrameItems[mViewModel.currentFramePosition].mergePreview()
                    mAnimFrameAdapter.notifyItemChanged(mViewModel.currentFramePosition)
                    validateConnect()
                }

                override fun onClickMoveToNext(absoluteAdapterPosition: Int) {
                    //移动到前一个图层之前，也就是说，之前的图层索引变大
                    mViewBiding.pixelGraffitiView.moveNext(absoluteAdapterPosition)

                    val first = mPreviewItems.getOrNull(absoluteAdapterPosition)
                    // Swap the entries at position and position - 1 so the preview list mirrors
                    // moveNext.
                    val second = mPreviewItems.getOrNull(absoluteAdapterPosition - 1)

                    //RecyclerView中交换数据
                    if (second != null) {
                        mPreviewItems[absoluteAdapterPosition] = second
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                    }

                    if (first != null) {
                        mPreviewItems[absoluteAdapterPosition - 1] = first
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition - 1)
                    }
                    // The moved layer now sits at position - 1, so that index is selected.
                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition - 1)
                    validateConnect()
                }

                override fun onClickShowOrHideLayer(
                    absoluteAdapterPosition: Int,
                    isShow: Boolean
                ) {
                    mPreviewItems.getOrNull(absoluteAdapterPosition)?.let {
                        it.isVisiable = isShow
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                    }
                    //在涂鸦视图中显示隐藏图层
                    val layerList = mViewBiding.pixelGraffitiView.layerList

                    // Visibility is written to the view's layer as well as the preview bean, so
                    // the drawing and the list agree.
                    val layer = mViewBiding.pixelGraffitiView.layerList[absoluteAdapterPosition]
                    layer.isVisiable = isShow
                    layerList[absoluteAdapterPosition] = layer

                    // The divider is shown only while the current layer is hidden.
                    if (absoluteAdapterPosition == mViewBiding.pixelGraffitiView.currentLayerPosition) {
                        mViewBiding.divider.visibility = if (isShow) View.GONE else View.VISIBLE
                    }
                    // Redraw so the visibility change shows right away.
                    mViewBiding.pixelGraffitiView.invalidate()
                    validateConnect()
                }

                override fun onClickVerticalFlip(absoluteAdapterPosition: Int) {
                    verticalFlipLayer(absoluteAdapterPosition)
                }

            }).show()
    }

    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding
    private val row: Int = 0
    private var page: Int = 0

    companion object

    fun showLoading() {
        LoadingDialog.showLoadingDialogCantCancel(
            requireActivity(),
            resources.getString(com.brileren.social.R.string.loading)
        )
    }

    private fun showNewTemplate(){
        //新建模版肯定需要先清空数据
        CLog.d("GraffitiFragment", "showNewTemplate")
        // Clear any previous text before the editor is shown.
        textTemplateDataBiding.textTemplateEditText.setText("")
        //显示内容编辑
        textTemplateDataBiding.textTemplateLayout.visibility = View.VISIBLE
        //请求模版列表
        mViewModel.templateList(
            TemplateListRequest(
                mViewBiding.pixelGraffitiView.arrayHeightSize,
                page = page,
                row = row,
                width = mViewBiding.pixelGraffitiView.arrayWidthSize
            )
        )
        // Start on the first template in the list.
        onChooseTextTemplate(0)
    }

}
