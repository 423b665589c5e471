package com.tornerex.brileren.ui.graffiti.animation

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiLayerSizeEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    /**
     * Gathers the layers of every checked frame into one entity, sized by the checked count, so
     * one delete call covers them all.
     */
    private fun deleteCheckFrameData() {
        val checkList = mAnimationFrameItems.filter { it.isCheck }
        val animationEntity = GraffitiAnimationEntity(checkList.size)
        checkList.forEach {
            animationEntity.addLayers(it.layers, 0)
        }
        AnimationUtils.deleteBitGifs(mContext, animationEntity, object : InsertCallback {
            override fun onStart() {

            }

            override fun insert(status: Int, str: String) {

            }

            override fun failed(status: Int, msg: String) {
                mViewBiding.progressTip.text = msg
                val string = getString(R.string.delete_failed_you_can_try_again)
                showToast(string)
            }

            // The list changes only after the delete succeeds. On failure every checked frame
            // stays.
            override fun success(status: Int) {
                // Re-filters by isCheck rather than by the positions captured before the dialog.
                // The check state at this moment decides what goes.
                mAnimationFrameItems.removeAll { it.isCheck }
                //取消全选
                mViewModel.cancelCheckAllFrame(mAnimationFrameItems)
                mAnimationFrameAdapter.notifyDataSetChanged()
            }
        }, 0)

    }

    private val mAnimationFrameItems = ArrayList<GraffitiAnimationEntity>()
    private val mAnimationFrameAdapter = MultiTypeAdapter()
    private var animationStart = false
    private var isFirstTimeLoad = false
    private lateinit var mViewModel: GraffitiAnimationViewModel
    private var mImportPosition = 0
    private var isConnectDevice = false

    private val quickDragAndSwipe: QuickDragAndSwipe by lazy {
        QuickDragAndSwipe()
            .setDragMoveFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            )
            .setDragListener(object : OnItemDragListener {
                override fun onItemDragStart(
                    viewHolder: RecyclerView.ViewHolder,
                    from: Int
                ) {
                }

                override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder,
                    from: Int, target: RecyclerView.ViewHolder,
                    to: Int
                ) {
                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, from: Int, to: Int) {
                    //交换数据
                    clearItems()
                    // By drag end the adapter's own items are already reordered. They are copied
                    // back so mAnimationFrameItems follows the on-screen order.
                    val dragAdapter = viewHolder.bindingAdapter
                    if (dragAdapter is MultiTypeAdapter) {
                        mAnimationFrameItems.clear()
                        mAnimationFrameItems.addAll(dragAdapter.items as List<GraffitiAnimationEntity>)
                        addHistoryList(false)
                    }
                }
            })
    }

    override fun onLayerSizeChoose(layerSize: GraffitiLayerSizeEntity) {
        // The size string is "height x width", so s[0] is height and s[1] is width. For "16x32",
        // h=16 and w=32.
        val s = layerSize.size.split("x")
        val w = s[1].toInt()
        val h = s[0].toInt()
        mViewModel.arrayWidthSize = w
        mViewModel.arrayHeightSize = h
        val params = mViewBiding.previewView.layoutParams as ConstraintLayout.LayoutParams
        // Integer division truncates the ratio. 16x32 gives 2 and "H,2:1", 16x40 also gives 2, and
        // a height of 0 throws ArithmeticException.
        params.dimensionRatio = when (w / h) {
            1 -> {
                "W,1:1"
            }
            2 -> {
                "H,2:1"
            }
            3 -> {
                "H,3:1"
            }
            else -> {
                "H,${w / h}:1"
            }
        }
        mViewBiding.previewView.layoutParams = params

        //重新配置矩阵大小
        mViewBiding.previewView.previewChangeArraySize(w, h)
        // Shown in the same height-first order as the chosen size string.
        mViewBiding.sizeText.text = "${mViewModel.arrayHeightSize}x${mViewModel.arrayWidthSize}"
        clearItems()
    }


    override fun onLongClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int
    ) {
        quickDragAndSwipe.startDrag(position)
    }

    override fun onMultiEditFrameClickCopy(copyChecked: Boolean) {
        val size = mAnimationFrameItems.filter { it.isCheck }.size
        if (size == 0) {
            showToast(getString(R.string.please_select_copy_frame))
            return
        }
        showToast(getString(R.string.please_select_to_paste))
    }

    override fun onMultiEditFrameClickDelete() {
        val size = mAnimationFrameItems.count { it.isCheck }
        // Captured before the dialog opens. It only gates the call, and deleteCheckFrameData
        // checks isCheck again on confirm.
        val positions = mAnimationFrameItems.indices.filter { mAnimationFrameItems[it].isCheck }
        if (size == 0) {
            showToast(getString(R.string.please_choose_delete_frame))
            return
        }
        val message = getString(R.string.confirm_delete_tips, size)
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(message)
            .addAction(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(R.string.delete) { dialog, _ ->
                dialog.dismiss()
                // the checked frames at these positions are removed
                if (positions.isNotEmpty()) {
                    deleteCheckFrameData()
                }
            }
            .show()
    }

    override fun onMultiEditFrameClickExchange() {
        val checkFrames = mAnimationFrameItems.filter { it.isCheck }
        if (checkFrames.size != 2) {
            showToast(getString(R.string.please_select_two_frame))
            return
        }
        // Exactly two frames are checked here, so the first and last checked indices are the pair
        // to swap.
        val first = mAnimationFrameItems.indexOfFirst { it.isCheck }
        val firstValue = mAnimationFrameItems[first]
        val last = mAnimationFrameItems.indexOfLast { it.isCheck }
        val lastValue = mAnimationFrameItems[last]

        //交换图层以及预览图
        val firstLayer = firstValue.copyLayer()
        val firstPreview = firstValue.createPreview()

        firstValue.layers = lastValue.layers
        firstValue.preview = lastValue.createPreview()
        // Unchecks both frames, so the swap clears the selection.
        firstValue.isCheck = false
        firstValue.mergePreview()

        lastValue.layers = firstLayer
        lastValue.preview = firstPreview
        lastValue.isCheck = false
        lastValue.mergePreview()

        mAnimationFrameAdapter.notifyItemChanged(first)
        mAnimationFrameAdapter.notifyItemChanged(last)
        mViewModel.animationFrameList = mAnimationFrameItems
        addHistoryList()
        startAnimation()
        showToast(getString(R.string.operation_done))
    }

    override fun onMultiEditFrameClickImport() {
        val checkFrames = mAnimationFrameItems.filter { it.isCheck }
        if (checkFrames.size > 1) {
            val string = getString(R.string.please_select_frame_to_import)
            showToast(string)
            return
        }
        val first = mAnimationFrameItems.indexOfFirst { it.isCheck }
        // With nothing checked the position is Int.MAX_VALUE, not a real index. Otherwise the
        // import goes right after the single checked frame.
        mImportPosition = if (first == -1) {
            Int.MAX_VALUE
        } else {
            first + 1
        }
        showImportImageSelectDialog()
    }

    override fun onMultiEditFrameClickRevoke() {
        revoke()
    }

    override fun onPause() {
        super.onPause()
        stopAnimation()
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val params = mViewBiding.previewView.layoutParams as ConstraintLayout.LayoutParams
        val w = mViewModel.arrayWidthSize
        val h = mViewModel.arrayHeightSize
        // Same ratio rule as onLayerSizeChoose, rebuilt from the sizes kept in the view model.
        params.dimensionRatio = when (w / h) {
            1 -> {
                "W,1:1"
            }
            2 -> {
                "H,2:1"
            }
            3 -> {
                "H,3:1"
            }
            else -> {
                "H,${w / h}:1"
            }
        }
        //重新配置矩阵大小
        mViewBiding.previewView.previewChangeArraySize(w, h)
        mViewBiding.sizeText.text = "${mViewModel.arrayHeightSize}x${mViewModel.arrayWidthSize}"
        mViewBiding.previewView.layoutParams = params
        mAnimationFrameItems.clear()
        mAnimationFrameItems.addAll(mViewModel.animationFrameList)
        mAnimationFrameAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        isConnectDevice = hasConnectDevice()
        // onPause stops the animation, so it restarts here unless it is already running.
        if (!animationStart) {
            startAnimation()
        }
        // Runs loadLocalTxt once only; the flag is cleared before the call.
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false
            loadLocalTxt()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A new list is filled, so later changes to the frame list itself do not reach the saved
        // copy.
        mViewModel.animationAdapterList = ArrayList()
        mViewModel.animationAdapterList.addAll(mAnimationFrameItems)
    }


    override fun onStop() {
        super.onStop()
    }
}
