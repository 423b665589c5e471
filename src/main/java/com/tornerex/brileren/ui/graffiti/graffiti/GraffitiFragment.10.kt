package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.color.ColorPickerActivity
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.SoftKeyboardHelper
import com.ixdarex.czh.common.base.view.BaseFragment
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.coroutines.launch

/**
 * Each handler takes the fragment as an explicit parameter and reaches views only through its
 * binding, so it works on whichever fragment it is handed.
 */
class GraffitiFragment :
    BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    /**
     * Chooses which branch the preview toggle takes: false starts preview and animation, true
     * stops them and redraws the current frame.
     */
    private var mIsShowingPreview = false

    /**
     * Nullable, so keyboard attachment is skipped when no helper is set.
     */
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    /**
     * Read by the preview toggle and the text handlers; touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    private fun onEyedropperClick(fragment: GraffitiFragment, view: View) {
        // The tip appears only while the stored flag is false, which is also its default when
        // unset.
        if (!DataStoreUtils.getSyncData("eyedropper_tiped", false)) {
            fragment.showTipsType(66)
        }
        // Entering eyedropper mode shows the preview and row/column guides and sets unchecked
        // icons on every tool, so only the eyedropper icon looks selected.
        fragment.mViewBiding.eyedropperPreview.visibility = View.VISIBLE
        fragment.mViewBiding.eyedropperRowView.visibility = View.VISIBLE
        fragment.mViewBiding.eyedropperColumnView.visibility = View.VISIBLE
        fragment.mViewBiding.eyedropperLayout.visibility = View.VISIBLE
        fragment.mViewBiding.graffitiView.eyedropperTyoe = true
        fragment.mViewBiding.ivPen.setImageResource(com.brileren.social.R.mipmap.ic_pan)
        fragment.mViewBiding.ivEraser.setImageResource(com.brileren.social.R.mipmap.ic_eraser)
        fragment.mViewBiding.ivText.setImageResource(com.brileren.social.R.mipmap.ic_text)
        fragment.mViewBiding.ivPaint.setImageResource(com.brileren.social.R.mipmap.ic_paint)
        fragment.mViewBiding.ivFigure.setImageResource(com.brileren.social.R.mipmap.ic_figure)
        fragment.mViewBiding.ivMirror.setImageResource(com.brileren.social.R.mipmap.ic_mirror)
        fragment.mViewBiding.ivEyedropper.setImageResource(com.brileren.social.R.mipmap.ic_eyedropper_checked)
    }
    private fun onEyedropperCancelClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.eyedropperLayout.visibility = View.GONE
        // The flag is cleared before the draw mode is re-applied, so the view is back out of
        // eyedropper mode when the tool is re-selected.
        fragment.mViewBiding.graffitiView.eyedropperTyoe = false
        fragment.mViewBiding.ivEyedropper.setImageResource(com.brileren.social.R.mipmap.ic_eyedropper)
        // Re-selects the draw mode the view still holds, restoring the tool highlight that
        // entering eyedropper mode removed.
        fragment.onOperationClick(fragment.mViewBiding.graffitiView.drawMode)
        fragment.showOperationWindow()
    }
    private fun onColorPickClick(fragment: GraffitiFragment, view: View) {
        // The current color is passed so the picker opens on it; the result comes back under
        // request code 3.
        fragment.startActivityForResult(
            Intent(fragment.requireActivity(), ColorPickerActivity::class.java)
                .putExtra("currentColor", fragment.mViewBiding.graffitiView.currentColor),
            3
        )
    }
    private fun onShowPanelClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.VISIBLE
        fragment.mViewBiding.selectImageLayout.visibility = View.VISIBLE
    }
    private fun onHidePanelClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
    }
    private fun onSelectImageFirstClick(fragment: GraffitiFragment, view: View) {
        // Each image choice closes the panel and its mask before selecting, so the mask never
        // stays over the canvas.
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
        fragment.selectImage(0)
    }
    private fun onSelectImageSecondClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
        fragment.selectImage(2)
    }
    private fun onSelectImageThirdClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
        fragment.selectImage(4)
    }
    private class SaveEditingNoAction(val fragment: GraffitiFragment):
        QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }

    }
    /**
     * Sends the current frame to the device before dismissing; the No action only dismisses.
     */
    private class SaveEditingYesAction(val fragment: GraffitiFragment) : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            fragment.sendCurrentFrameGifToDevice()
            dialog.dismiss()
        }
    }

    private fun onTextEditClick(fragment: GraffitiFragment, view: View) {
        fragment.hideOperationWindow()
        fragment.hideRightWindows()
        fragment.mViewBiding.maskView.visibility = View.VISIBLE
        fragment.showTextEditView()
    }
    private fun onSaveEditingClick(fragment: GraffitiFragment, view: View) {
        HisignDialog.MessageDialogBuilder(fragment.requireActivity())
            .setMessage(com.brileren.social.R.string.save_editing)
            .addAction(com.brileren.social.R.string.no, SaveEditingNoAction(fragment))
            .addAction(com.brileren.social.R.string.yes, SaveEditingYesAction(fragment))
            .show()
    }
    private fun onShowTextEditClick(fragment: GraffitiFragment, view: View) {
        fragment.showTextEditView()
    }
    private fun onPreviewClick(fragment: GraffitiFragment, view: View) {
        // A visible play-animation layout means playback is running, so preview and send are
        // skipped until it is stopped.
        if (fragment.mViewBiding.playAnimLayout.visibility == View.GONE) {
            fragment.lifecycleScope.launch(block = SendPreviewCoroutine(fragment))
            fragment.sendDevice()
        }
    }
    private fun onTextEditFinishClick(fragment: GraffitiFragment, view: View) {
        fragment.textEditFinish()
    }
    private fun onStopAnimClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.playAnimLayout.visibility = View.GONE
        fragment.stopAnim()
    }
    /**
     * Playback is stopped first, then a coroutine stops the preview.
     */
    private fun onStopAnimAndPreviewClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.playAnimLayout.visibility = View.GONE
        fragment.stopAnim()
        fragment.lifecycleScope.launch(block = StopPreviewCoroutine(fragment))
    }
    private fun onSendDeviceClick(fragment: GraffitiFragment, view: View) {
        fragment.sendDevice()
    }
    private fun onPreviewToggleClick(fragment: GraffitiFragment, view: View) {
        // The toggle does nothing while the text template layout is showing.
        if (fragment.textTemplateDataBiding.textTemplateLayout.visibility != View.GONE) {
            return
        }
        fragment.hideRightWindows()
        if (!fragment.mIsShowingPreview) {
            fragment.showPreviewStatusUI()
            fragment.previewAnim()
            fragment.sendDevice(false)
        } else {
            fragment.showUnPreviewStatusUI()
            fragment.stopAnim()
            fragment.stopPreviewAnim()
            // Leaving preview redraws the frame at the view model's current position so the canvas
            // shows the edited frame again.
            fragment.refreshFrame(fragment.mViewModel.currentFramePosition, false)
        }
    }
    private fun onTextInputClick(fragment: GraffitiFragment, view: View) {
        // In template mode the typed text is copied back into the template field before the input
        // row closes.
        if (fragment.mViewBiding.graffitiView.isTemplateMode) {
            fragment.textTemplateDataBiding.textTemplateEditText.setText(
                fragment.mViewBiding.etTempalte.text.toString())
        } else if (fragment.mViewBiding.graffitiView.isTextMode) {
        }
        fragment.softKeyboardHelper?.attach(fragment.mViewBiding.etTempalte)
        if (fragment.mViewBiding.templateInputLayout.visibility == View.VISIBLE) {
            fragment.mViewBiding.templateInputLayout.visibility = View.GONE
        }
    }
    /**
     * Moves the template text into the input field, then focuses it and raises the keyboard.
     */
    private fun onTextTemplateEditClick(fragment: GraffitiFragment,  view: View) {

        fragment.mViewBiding.etTempalte.setText(
            fragment.textTemplateDataBiding.textTemplateEditText.text.toString())
        fragment.mViewBiding.etTempalte.requestFocus()

        // Puts the cursor after the last character: for "abc" lastIndex is 2, so the selection is
        // 3.
        if (!TextUtils.isEmpty(fragment.mViewBiding.etTempalte.text)) {
            fragment.mViewBiding.etTempalte.setSelection(fragment.mViewBiding.etTempalte.text.lastIndex + 1)
        }
        val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(fragment.mViewBiding.etTempalte, InputMethodManager.SHOW_IMPLICIT)
        fragment.mViewBiding.templateInputLayout.visibility = View.VISIBLE
    }
    private fun onSave2AnimationClick(fragment: GraffitiFragment, view: View) {
        fragment.save2Animation()
    }
    /**
     * Every overlay takes the canvas's measured width, so grid, frame and eyedropper guides line
     * up with its pixels.
     */
    private fun onMeasureScreenWidth(fragment: GraffitiFragment, ) {
        fragment.mViewBiding.eyedropperPreview.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.screenGridView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.screenFrameView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.eyedropperRowView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.eyedropperColumnView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
    }
    private fun onOperationWindowToggleClick(fragment: GraffitiFragment, view: View) {
        // The settings panel and the mask always change together; other right windows are closed
        // before it opens.
        if (fragment.mViewBiding.settingsLayout.visibility == View.VISIBLE) {
            fragment.mViewBiding.settingsLayout.visibility = View.GONE
            fragment.mViewBiding.maskView.visibility = View.GONE
        } else {
            fragment.hideRightWindows()
            fragment.mViewBiding.settingsLayout.visibility = View.VISIBLE
            fragment.mViewBiding.maskView.visibility = View.VISIBLE
        }
    }
    private fun onColorCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // setCompoundDrawables draws with the drawable's bounds, so they must be set first or
            // the check mark would not appear.
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbColor.setCompoundDrawables(null, null, image, null)
            // The checked state is persisted under a per-option key so it can be restored later.
            DataStoreUtils.putSyncData("show_rb_color", true)
        } else {
            fragment.mViewBiding.rbColor.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_color", false)
        }
        fragment.showOperationWindow()
    }
    private fun onLayerCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbLayer.setCompoundDrawables(null, null, image, null)
            DataStoreUtils.putSyncData("show_rb_layer", true)
        } else {
            fragment.mViewBiding.rbLayer.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_layer", false)
        }
        fragment.showOperationWindow()
    }
    private fun onToolCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {

        if (isChecked) {
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbTool.setCompoundDrawables(null, null, image, null)
            DataStoreUtils.putSyncData("show_rb_tool", true)
        } else {
            fragment.mViewBiding.rbTool.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_tool", false)
        }
        fragment.showOperationWindow()
    }
    private fun onDividerCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Divider color follows the pixel background: graffiti_line on black,
            // graffiti_division otherwise.
            if (fragment.mViewBiding.graffitiView.pixelBackgroundColor == Color.BLACK) {
                fragment.mViewBiding.graffitiView.dividerLineColor =
                    fragment.resources.getColor(com.brileren.social.R.color.graffiti_line)
            } else {
                fragment.mViewBiding.graffitiView.dividerLineColor =
                    fragment.resources.getColor(com.brileren.social.R.color.graffiti_division)
            }
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbDivider.setCompoundDrawables(null, null, image, null)
            DataStoreUtils.putSyncData("show_rb_divider", true)
        } else {
            // Zero is a fully transparent ARGB color, which hides the divider lines.
            fragment.mViewBiding.graffitiView.dividerLineColor = 0
            fragment.mViewBiding.rbDivider.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_divider", false)
        }
        // Forces a redraw so the new divider color shows at once.
        fragment.mViewBiding.graffitiView.invalidate()
    }
    /**
     * Runs on click, after the button has already toggled, so isChecked is the new state.
     */
    private fun onSynchronousCheckedClick(fragment: GraffitiFragment,  v: View) {
        if (fragment.mViewBiding.rbSynchronous.isChecked) {
            // When the screen check fails the box is unchecked again and nothing is stored or
            // sent.
            if (fragment.checkScreenParam()) {
                val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
                image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
                fragment.mViewBiding.rbSynchronous.setCompoundDrawables(null, null, image, null)
                DataStoreUtils.putSyncData("show_rb_synchronous", true)
                fragment.sendCurrentFrameGifToDevice()
            } else {
                fragment.mViewBiding.rbSynchronous.isChecked = false
            }
        } else {
            fragment.mViewBiding.rbSynchronous.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_synchronous", false)
            // Unchecking also ends edit mode on top of clearing the stored flag.
            fragment.finishEditMode()
        }
    }
    private fun onHideShapeGroupClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.shapeGroupLayout.visibility = View.GONE
    }
    private fun onInitHighLightGuideRun(fragment: GraffitiFragment) {
        fragment.initHighLightGuide()
    }
    private fun onAddFrameClick(fragment: GraffitiFragment, view: View) {
        fragment.onClickAddNewFrame()
    }
}
