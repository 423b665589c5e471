package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.SoftKeyboardHelper
import com.chad.library.adapter4.BaseQuickAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.quarotra.highlightpro.util.dp

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    private var softKeyboardHelper: SoftKeyboardHelper? = null
    /**
     * When true, confirm edits the checked existing template; when false, confirm adds a new one.
     */
    private var isEditTextTemplate = false


    /**
     * 起始位置列表-条目点击事件
     */
    private fun onTextTemplateStartPositionSelected(fragment: GraffitiFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        var position1 = position
        // return@forEachIndexed only skips the rest of this entry, like continue, so the loop
        // still clears every other entry. At most one frame ends up marked; if position is outside
        // the list, none is marked and currentTemplateStartPosition keeps its previous value.
        fragment.mAnimFrameItems.forEachIndexed { index, animationEntity ->
            if (index == position1) {
                animationEntity.startPosition = true
                fragment.mViewModel.currentTemplateStartPosition = position
                return@forEachIndexed
            }
            animationEntity.startPosition = false
        }
        //只要更改一次，就更新adapter视图
        fragment.textTemplateStartPositionAdapter.submitList(fragment.mAnimFrameItems.toMutableList())
    }

    /**
     * 删除按钮按下事件
     */
    private fun onTextTemplateDeleteClick(fragment: GraffitiFragment, view: View) {
        // Only the first checked template is taken. If nothing is checked, no dialog is shown and
        // the click does nothing.
        val wantDeleteTextTemplate = fragment.mViewModel.templatePreviewList.find {
            val check = it.isCheck
            check
        }
        if (wantDeleteTextTemplate != null)
            HisignDialog.MessageDialogBuilder(fragment.context)
                .setMessage(R.string.is_delete_template)
                .addAction(R.string.cancel) { dialog: HisignDialog, index: Int -> dialog.dismiss() }
                .addAction(R.string.delete) { dialog: HisignDialog, index: Int ->
                    fragment.onClickDeleteTextTemplate(wantDeleteTextTemplate)
                    /**当列表全部删除时，显示模板添加*/
                    if (fragment.mViewModel.templatePreviewList.size == 0) {
                        fragment.showTemplateAdd()
                    }
                }
                .show()
    }

    /**
     * 确定按钮按下事件
     */
    private fun onTextTemplateConfirmClick(fragment: GraffitiFragment, view: View) {
        /**是否从已存在的模板被编辑*/
        if (fragment.isEditTextTemplate) {
            val page = fragment.mViewModel.templatePreviewList
            // -1 means no checked template was found. In that case confirm still runs in edit
            // mode, just without a template or index.
            var foundIndex = -1
            for (whichIndex in page.indices) {
                if (page[whichIndex].isCheck) {
                    foundIndex = whichIndex
                    break
                }
            }

            if (foundIndex != -1) {
                fragment.onClickConfirmUseTextTemplate(true, fragment.mViewModel.templatePreviewList[foundIndex], foundIndex)
            } else {
                fragment.onClickConfirmUseTextTemplate(true)
            }
        } else {
            fragment.onClickConfirmUseTextTemplate(false)
        }
    }

    private fun onSaveClick(fragment: GraffitiFragment, view: View) {
        fragment.save2Animation()
    }

    private fun onVaryStartClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.templateGroup.visibility = View.VISIBLE
        fragment.mViewBiding.scrollRightPanelB.visibility = View.VISIBLE
        // This cast throws if scrollRightPanelB is not laid out inside a ConstraintLayout.
        val params = fragment.mViewBiding.scrollRightPanelB.layoutParams as ConstraintLayout.LayoutParams // Get the layout parameters
        // dp comes from the highlightpro util and converts 22 to pixels for the current screen
        // density.
        params.rightMargin = 22.dp
        // Changing the margin on the params object does not relayout the view by itself, so
        // requestLayout is needed for the new margin to show.
        fragment.mViewBiding.scrollRightPanelB.requestLayout()
        fragment.mViewBiding.scrollLeftView.visibility = View.GONE
        fragment.mViewBiding.scrollRightPanelA.visibility = View.GONE
        // Vary type codes: 1 to 4 are whole move, copy, rotate and vary, and 5 to 8 are the same
        // four for part, so a part code is the whole code + 4. modeRadio2 selects whole and
        // penRadio selects part. alignRadio1, eraserRadio, fontRadio3 and modeRadio1 select move,
        // copy, rotate and vary. This mapping is repeated in onVaryRadioGroupChange and
        // onVaryTypeRadioChange, and all three must stay in sync.
        when {
            fragment.mViewBiding.modeRadio2.isChecked -> {
                fragment.mViewBiding.separator17.visibility = View.VISIBLE
                fragment.mViewBiding.separator2.visibility = View.GONE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_move)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(1)
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_copy)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(2)
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_rotate)
                        // scrollRightPanelC, which holds the revolve buttons, is shown only for
                        // the rotate types, 3 and 7.
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(3)
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_vary)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(4)
                    }
                }
            }

            fragment.mViewBiding.penRadio.isChecked -> {
                fragment.mViewBiding.separator17.visibility = View.GONE
                fragment.mViewBiding.separator2.visibility = View.VISIBLE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(5)
                        fragment.mViewBiding.labelText18.setText(R.string.part_move)
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(6)
                        fragment.mViewBiding.labelText18.setText(R.string.part_copy)
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(7)
                        fragment.mViewBiding.labelText18.setText(R.string.part_rotate)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(8)
                        fragment.mViewBiding.labelText18.setText(R.string.part_vary)
                    }
                }
            }
        }
        // startVary is called even when no branch above matched, so the type last set on
        // pixelGraffitiView stays in effect.
        fragment.mViewBiding.pixelGraffitiView.startVary()
    }

    private fun onRevolveLeftClick(fragment: GraffitiFragment, view: View) {
        // Each click turns by a fixed step of 10. The sign picks the direction and matches
        // onRevolveRightClick.
        fragment.mViewBiding.pixelGraffitiView.revolve(-10)
    }

    private fun onRevolveRightClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.revolve(+10)
    }

    private fun onVaryFinishClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.varyFinishClick()
        fragment.mViewBiding.templateGroup.visibility = View.GONE
        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
        fragment.showOperationWindow()
        // Sending the frame to the device is the last step, after varyFinishClick has run and the
        // panels have been reset.
        fragment.sendCurrentFrameGifToDevice()
    }

    private fun onVaryRadioGroupChange(fragment: GraffitiFragment, group: RadioGroup, checkedId: Int) {
        // rb_whole gets the same codes as modeRadio2 in onVaryStartClick, and rb_area the same as
        // penRadio. Here each branch also sets scrollRightPanelC explicitly, so switching away
        // from rotate hides it.
        when (checkedId) {
            R.id.rb_whole -> {
                fragment.mViewBiding.separator17.visibility = View.VISIBLE
                fragment.mViewBiding.separator2.visibility = View.GONE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {//移动
                        fragment.mViewBiding.labelText18.setText(R.string.whole_move)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(1)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {//复制
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(2)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_copy)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(3)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_rotate)//旋转
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(4)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_vary)//变换
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }
                }
            }

            R.id.rb_area -> {
                fragment.mViewBiding.separator17.visibility = View.GONE
                fragment.mViewBiding.separator2.visibility = View.VISIBLE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(5)
                        fragment.mViewBiding.labelText18.setText(R.string.part_move)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(6)
                        fragment.mViewBiding.labelText18.setText(R.string.part_copy)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(7)
                        fragment.mViewBiding.labelText18.setText(R.string.part_rotate)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(8)
                        fragment.mViewBiding.labelText18.setText(R.string.part_vary)//变换
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }
                }
            }
        }

    }

    private fun onVaryTypeRadioChange(fragment: GraffitiFragment, group: RadioGroup, checkedId: Int) {
        // The checked scope radio decides between the whole code and the part code. If neither
        // modeRadio2 nor penRadio is checked, no type is set, but scrollRightPanelC is still
        // updated.
        when (checkedId) {
            R.id.rb_move -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(1)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_move)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(5)
                        fragment.mViewBiding.labelText18.setText(R.string.part_move)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
            }

            R.id.rb_copy -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(2)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_copy)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(6)
                        fragment.mViewBiding.labelText18.setText(R.string.part_copy)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
            }

            R.id.rb_transformation -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(4)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_vary)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(8)
                        fragment.mViewBiding.labelText18.setText(R.string.part_vary)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
            }

            R.id.rb_revolve -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(3)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_rotate)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(7)
                        fragment.mViewBiding.labelText18.setText(R.string.part_rotate)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
            }
        }

    }

    private fun onVaryBackClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.varyBack()
    }

    private fun onVaryNextClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.varyNext()
    }

    /**
     * bottomPanel and separator10 always change visibility together.
     */
    private fun onOperationWindowToggle(fragment: GraffitiFragment, view: View) {
        if (fragment.mViewBiding.bottomPanel.visibility == View.VISIBLE) {
            fragment.mViewBiding.bottomPanel.visibility = View.GONE
            fragment.mViewBiding.separator10.visibility = View.GONE
        } else {
            // The right windows are hidden before the bottom panel opens, so the two are not shown
            // at the same time.
            fragment.hideRightWindows()
            fragment.mViewBiding.bottomPanel.visibility = View.VISIBLE
            fragment.mViewBiding.separator10.visibility = View.VISIBLE
        }
    }

    private fun onKeyboardHideClick(fragment: GraffitiFragment, view: View) {
        if (fragment.mViewBiding.leftPanel.visibility == View.VISIBLE) {
            fragment.mViewBiding.leftPanel.visibility = View.GONE
        }
        // softKeyboardHelper may be null. Then the keyboard stays up, but leftPanel has already
        // been hidden.
        fragment.softKeyboardHelper?.hideKeyboard(fragment.mViewBiding.textInput)
    }

}
