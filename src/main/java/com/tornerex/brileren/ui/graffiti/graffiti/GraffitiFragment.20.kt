package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.BitmapFactory
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiTextEditDialogFragment
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.quarotra.highlightpro.util.getDp
import com.tornerex.brileren.ui.imagepicker.ImagePicker

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {
    private fun showPreviewStatusUI() {
        mViewBiding.labelText9.setCompoundDrawablesWithIntrinsicBounds(mPausePreviewIconDrawable, null, null, null)
        mViewBiding.graffitiView.hide()
        mViewBiding.previewPixelView.show()
        // The flag is set only after the graffiti view is hidden and the pixel preview is shown.
        mIsShowingPreview = true
    }

    private fun showOperationWindow() {
        if (mViewBiding.gridCheck.isChecked) {
            mViewBiding.scrollRightPanelA.visibility = View.VISIBLE
        } else {
            mViewBiding.scrollRightPanelA.visibility = View.GONE
        }
        if (mViewBiding.boldCheck.isChecked) {
            mViewBiding.scrollRightPanelB.visibility = View.VISIBLE
            /**
             *  动态题改右边框距离
             */
            if (mViewBiding.scrollRightPanelA.visibility == View.VISIBLE) {
                (mViewBiding.scrollRightPanelB.layoutParams as ConstraintLayout.LayoutParams).let {
                    // The margin is only raised to 79dp while panel A is visible and is never
                    // lowered here, so a larger margin set earlier is kept.
                    if (it.rightMargin < getDp(79)) {
                        it.rightMargin = getDp(79)
                        mViewBiding.scrollRightPanelB.requestLayout()
                    }
                }
            }
        } else {
            mViewBiding.scrollRightPanelB.visibility = View.GONE
        }
        if (mViewBiding.underlineCheck.isChecked) {
            mViewBiding.scrollLeftView.visibility = View.VISIBLE
        } else {
            mViewBiding.scrollLeftView.visibility = View.GONE
        }
    }

    private fun showQuitTextTemplateEdit() {
        HisignDialog.MessageDialogBuilder(context)
            .setMessage(R.string.save_editing_text_temp)
            .addAction(R.string.not_save) { dialog: HisignDialog, index: Int ->
                CLog.d("GraffitiFragment", "点击不保存")
                // The snapshot is restored before leaving edit mode, so unsaved template edits are
                // dropped.
                mGraffitiFragmentViewModel.restoreSnapShotTextTemplate()
                exitTextTemplateEditMode()
            }
            .addAction(R.string.save) { dialog: HisignDialog, index: Int ->
                //点击保存
                saveTextTemplate()
            }
            .show()
    }

    /**
     * @param requestCode 0、2、4：选图后按对应模式导入画布
     */
    private fun showSelectImage(requestCode: Int) {
        val builder = ImagePicker.withMulti(RedBookPresenter())
        // One image at most, so only list[0] is ever read below.
        builder.setMaxCount(1)
        builder.setColumnCount(4)
        builder.mimeTypes(MimeType.ofImage())
        builder.showCamera(true)
        builder.setPreview(true)
        builder.setSinglePickWithAutoComplete(false)
        builder.setDefaultOriginal(false)
        (builder.selectConfig as MultiSelectConfig).selectMode = 0
        builder.pick(requireActivity()) { list ->
            if (list != null && list.size > 0) {
                // Only codes 0, 2 and 4 import anything; any other code imports nothing, yet the
                // frame below is still sent.
                when (requestCode) {
                    0 -> {
                        // decodeFile returns null when the file cannot be decoded, so bm may be
                        // null here.
                        val bm = BitmapFactory.decodeFile(list[0].path)
                        val view = mViewBiding.graffitiView
                        view.importBitmap(bm, 0)
                    }
                    2 -> {
                        val bm = BitmapFactory.decodeFile(list[0].path)
                        val view = mViewBiding.graffitiView
                        view.importBitmap(bm, 2)
                    }
                    4 -> {
                        val bm = BitmapFactory.decodeFile(list[0].path)
                        val view = mViewBiding.graffitiView
                        view.importBitmap(bm, 4)
                    }
                }
            }
            //执行图片导入后，发送当前帧到设备。
            sendCurrentFrameGifToDevice()
        }
    }

    private fun showTemplateAdd() {
        // Marks the panel as adding rather than editing, which showTemplateEdit flips back to
        // true.
        isEditTextTemplate = false
        textTemplateDataBiding.run {
            rootContainer.visibility = View.VISIBLE
            shadowView.visibility = View.VISIBLE
            // 消费点击事件
            textTemplateLayout.setOnClickListener { }
            textTemplateAddLayout.visibility = View.VISIBLE
            startPositionLayout.visibility = View.GONE
            textTemplateAddView.setOnClickListener { view: View ->
                showNewTemplate()
            }
            when {
                // With no preview records the add view is skipped and a new template is started
                // straight away.
                mViewModel.templatePreviewList.isEmpty() -> {
                    /**
                     * 没有模板预览记录
                     */
                    showNewTemplate()
                }
                else -> {
                    /**
                     * 有模板预览记录
                     */
                    val item = mViewModel.currentTextTemplatePreviewBean()
                    textTemplateLayout.visibility = View.GONE
                    val startPosition = item?.sIdx ?: 0
                    val endPosition = item?.eIdx ?: 0
                    // The range is inclusive at both ends. With no current item it becomes 0..0,
                    // so only frame 0 enters template mode.
                    if (mViewModel.currentFramePosition in startPosition..endPosition) {
                        mViewBiding.graffitiView.templateMode = true
                        mViewBiding.graffitiView.templateMinX = item?.x ?: 0
                        mViewBiding.graffitiView.templateMinY = item?.y ?: 0
                        // The max bound is the origin plus the size, e.g. x = 3 and nw = 10 give
                        // templateMaxX = 13.
                        mViewBiding.graffitiView.templateMaxX =
                            mViewBiding.graffitiView.templateMinX + (item?.nw ?: 0)
                        mViewBiding.graffitiView.templateMaxY =
                            mViewBiding.graffitiView.templateMinY + (item?.nh ?: 0)
                        mViewBiding.graffitiView.run {
                            // Recomputed from the bounds, so templateDX equals nw (10 in the
                            // example above), or 0 when there is no item.
                            templateDX = this.templateMaxX - this.templateMinX
                            templateDY = this.templateMaxY - this.templateMinY
                        }
                        mViewBiding.graffitiView.invalidate()
                        updateFramePositionView()
                        refreshFrame(mViewModel.currentFramePosition, false)
                    }
                }
            }
        }
    }

    private var page = 0
    /**
     * Always 0, and it is sent as the row value of every template list request.
     */
    private val row = 0
    private var isEditTextTemplate = false
    internal fun showTemplateEdit(
        item: GraffitiTemplatePreviewBean, position: Int
    ) {
        isEditTextTemplate = true
        mViewModel.templateList(
            TemplateListRequest(
                mViewBiding.graffitiView.arrayHeightSize,
                0,
                page,
                row,
                mViewBiding.graffitiView.arrayWidthSize,
                item.tId
            )
        )
        textTemplateDataBiding.run {
            rootContainer.visibility = View.VISIBLE
            shadowView.visibility = View.VISIBLE
            textTemplateLayout.visibility = View.VISIBLE
            textTemplateAddLayout.visibility = View.GONE
            startPositionLayout.visibility = View.GONE
            textTemplateEditText.setText(item.text)
            // Only entities whose id matches the template's tId are marked checked, and all others
            // are cleared.
            mTextTemplateItems.forEachIndexed { index, textTemplateEntity ->
                textTemplateEntity.isCheck = (textTemplateEntity.id == item.tId)
            }
            // The first checked entry is selected. When no id matched, nothing is chosen and the
            // previous choice stays.
            mTextTemplateItems.indexOfFirst { true == it.isCheck }.let {
                if (it >= 0) {
                    onChooseTextTemplate(it)
                }
            }
        }

    }

    /**
     * 展示文字编辑界面
     */
    internal fun showTextEditView() {
        val arrayWidthSize = mViewModel.arrayWidthSize
        val arrayHeightSize = mViewModel.arrayHeightSize
        val textData = mViewModel.textData
        // Text mode and template mode are set as a pair, and the view is redrawn before the dialog
        // opens.
        mViewBiding.graffitiView.textMode = true
        mViewBiding.graffitiView.templateMode = false
        mViewBiding.graffitiView.invalidate()
        mViewBiding.colorGroup.visibility = View.VISIBLE
        val dialog = GraffitiTextEditDialogFragment.getInstance(
            textData,
            arrayWidthSize,
            arrayHeightSize,
            this@GraffitiFragment
        )
        dialog.show(childFragmentManager, "GraffitiTextEditDialogFragment")
    }

    /**
     * requestCode is only passed through to showSelectImage when the user taps turn_on.
     */
    private fun showTipsDialog(requestCode: Int) {
        HisignDialog.MessageDialogBuilder(requireActivity())
            .setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel) { dialog: HisignDialog, which: Int ->
                dialog.dismiss()
            }
            .addAction(R.string.turn_on) { dialog: HisignDialog, which: Int ->
                showSelectImage(requestCode)
            }
            .show()
    }

    private var mIsShowingPreview = false

    /**
     * 编辑模板文字的 View 集合
     */
    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding


}
