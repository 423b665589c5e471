package com.tornerex.brileren.ui.graffiti.graffiti

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.BaseQuickAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {
    private lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding
    private lateinit var textTemplateSelectorAdapter: GraffitiTextTemplateSelectorAdapter

    @SuppressLint("RestrictedApi")
    private fun initTextTemplate() {
        textTemplateDataBiding.templateList.run {
            layoutManager = GridLayoutManager(context, 2)
            adapter = mTextTemplateAdapter
        }
        textTemplateDataBiding.templateTextEditList.run {
            layoutManager = LinearLayoutManager(context)
        }
        textTemplateSelectorAdapter = GraffitiTextTemplateSelectorAdapter()
        textTemplateSelectorAdapter.addOnItemChildClickListener(R.id.tv_text) { adapter, view, position ->
            onTemplateItemSelected(this, adapter, view, position)
        }
        // Toggles whether the template is hidden
        textTemplateSelectorAdapter.addOnItemChildClickListener(R.id.iv_visiable) { adapter, view, position ->
            onTemplateItemChildClick(this, adapter, view, position)
        }
        textTemplateDataBiding.templateTextEditList.adapter = textTemplateSelectorAdapter
        textTemplateDataBiding.templateEditText.setOnClickListener {
            onTemplateEditClick(this, it)
        }
        textTemplateDataBiding.templateStartPositionText.setOnClickListener {
            onTemplateStartPositionShow(this, it)
        }
        textTemplateDataBiding.startPositionCommitText.setOnClickListener {
            onTemplateStartPositionHide(this, it)
        }
        textTemplateDataBiding.startPositionFrameList.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        textTemplateStartPositionAdapter = GraffitiTextTemplateStartPositionAdapter()
        textTemplateStartPositionAdapter.setOnItemClickListener { adapter, view, position ->
            if (mViewModel.templatePreviewList.any { item -> item.isCheck }) {
                editStartFramePosition(position)
            }
        }
        textTemplateDataBiding.startPositionFrameList.adapter = textTemplateStartPositionAdapter
        textTemplateDataBiding.templateDeleteText.setOnClickListener {
            if (mViewModel.templatePreviewList.any { item -> item.isCheck }) {
                // Delete drops the whole template list, not only the checked entry, and resets
                // both positions to -1.
                mViewModel.templatePreviewList = arrayListOf()
                mViewModel.currentTemplateStartPosition = -1
                mViewModel.currentTemplatePreviewPosition = -1
                mViewModel.tempalte = null
                // Clear the view's template before saving the frame, so the saved frame no longer
                // contains it.
                mViewBiding.pixelGraffitiView.setTemplate(null)
                mTextTemplateAdapter.notifyDataSetChanged()
                refreshFrameListAfterTemplateAndStickers()
                saveCurrentFrame()
                refreshFrame(mViewModel.currentFramePosition, false)
            }
        }
        textTemplateDataBiding.templateCommitIcon.setOnClickListener {
            onTemplateStartPositionHide(this, it)
        }
        mViewModel.templatePreviewList.size.toString()
        // The selector is only filled when templates already exist in the view model, such as when
        // the view is rebuilt.
        if (mViewModel.templatePreviewList.size > 0) {
            CLog.d(TAG_NAME, "textTemplateSelectorAdapter.submitList 4")
            textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
        }
    }

    companion object {
        private const val TAG_NAME = "GraffitiFragment"
        /**
         * These handlers live in the companion object, so the click lambdas pass the fragment in
         * explicitly.
         */
        private fun onTemplateItemSelected(
            fragment: GraffitiFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Clear every check before setting one, so at most one template is checked at a time.
            // Edit, start-position and delete all look the checked template up by isCheck.
            for (mTemplatePreviewListBean in fragment.mViewModel.templatePreviewList) {
                mTemplatePreviewListBean.isCheck = false
            }
            fragment.mViewModel.currentTemplatePreviewPosition = position
            fragment.mViewModel.templatePreviewList[position].isCheck = true
            // Bounds come from the bean's origin and size. For example, x=3 and nW=10 give MinX=3,
            // MaxX=13 and DX=10. DX and DY always equal nW and nH.
            fragment.mViewModel.templateMinX = fragment.mViewModel.templatePreviewList[position].x
            fragment.mViewModel.templateMinY = fragment.mViewModel.templatePreviewList[position].y
            fragment.mViewModel.templateMaxX =
                fragment.mViewModel.templatePreviewList[position].nW + fragment.mViewModel.templatePreviewList[position].x
            fragment.mViewModel.templateMaxY =
                fragment.mViewModel.templatePreviewList[position].nH + fragment.mViewModel.templatePreviewList[position].y
            fragment.mViewModel.templateDX =
                fragment.mViewModel.templateMaxX - fragment.mViewModel.templateMinX
            fragment.mViewModel.templateDY =
                fragment.mViewModel.templateMaxY - fragment.mViewModel.templateMinY
            fragment.mViewBiding.pixelGraffitiView.setTemplateMode(true)
            // If the adapter item is not a GraffitiTemplatePreviewBean, the cast gives null. That
            // item is then treated as visible and the real bounds are drawn.
            val item = adapter.getItem(position) as? GraffitiTemplatePreviewBean
            // A hidden template gets all-zero bounds in the view. The view model still keeps the
            // real bounds, so unhiding can restore them.
            if (item != null && item.isHidden) {
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMaxX(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDX(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDY(0)
            } else {
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(fragment.mViewModel.templateMinX)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(fragment.mViewModel.templateMinY)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMaxX(fragment.mViewModel.templateMaxX)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(fragment.mViewModel.templateMaxY)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDX(fragment.mViewModel.templateDX)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDY(fragment.mViewModel.templateDY)
            }
            fragment.mViewBiding.pixelGraffitiView.invalidate()
            CLog.d(TAG_NAME, "textTemplateSelectorAdapter.submitList 3")
            // Resubmit the list so the selector redraws the moved check mark.
            fragment.textTemplateSelectorAdapter.submitList(fragment.mViewModel.templatePreviewList)
            val currentTextTemplatePreviewBean = fragment.mViewModel.currentTextTemplatePreviewBean()
            val sIdx = currentTextTemplatePreviewBean?.sIdx ?: 0
            val eIdx = currentTextTemplatePreviewBean?.eIdx ?: 0
            // When the current frame falls outside the template's sIdx..eIdx range, jump to sIdx.
            // For example, sIdx=5, eIdx=9 and current frame 2 moves to frame 5. With no current
            // bean, both bounds are 0, so any frame other than 0 jumps to 0.
            if (sIdx > fragment.mViewModel.currentFramePosition || fragment.mViewModel.currentFramePosition > eIdx) {
                fragment.mViewModel.currentFramePosition = currentTextTemplatePreviewBean?.sIdx ?: 0
                fragment.updateFramePositionView()
                fragment.refreshFrame(fragment.mViewModel.currentFramePosition, false)
            }
            fragment.onTextTemplateEditItemClick(fragment.mViewModel.templatePreviewList[position])
        }

        private fun onTemplateItemChildClick(
            fragment: GraffitiFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val item = adapter.getItem(position) as? GraffitiTemplatePreviewBean
            if (item != null && item.isHidden) {
                (adapter.getItem(position) as? GraffitiTemplatePreviewBean)?.isHidden = false
                fragment.mViewModel.templatePreviewList[position].isHidden = false
                fragment.mViewBiding.pixelGraffitiView.setTemplateMode(true)
                // The view's bounds are only pushed when the toggled row is the selected template.
                // Unhiding any other row only flips its flag.
                if (fragment.mViewModel.currentTemplatePreviewPosition == position) {
                    fragment.mViewModel.templateMinX =
                        fragment.mViewModel.templatePreviewList[position].x
                    fragment.mViewModel.templateMinY =
                        fragment.mViewModel.templatePreviewList[position].y
                    fragment.mViewModel.templateMaxX =
                        fragment.mViewModel.templatePreviewList[position].nW + fragment.mViewModel.templatePreviewList[position].x
                    fragment.mViewModel.templateMaxY =
                        fragment.mViewModel.templatePreviewList[position].nH + fragment.mViewModel.templatePreviewList[position].y
                    fragment.mViewModel.templateDX =
                        fragment.mViewModel.templateMaxX - fragment.mViewModel.templateMinX
                    fragment.mViewModel.templateDY =
                        fragment.mViewModel.templateMaxY - fragment.mViewModel.templateMinY
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(fragment.mViewModel.templateMinX)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(fragment.mViewModel.templateMinY)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMaxX(fragment.mViewModel.templateMaxX)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(fragment.mViewModel.templateMaxY)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDX(fragment.mViewModel.templateDX)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDY(fragment.mViewModel.templateDY)
                    fragment.mViewBiding.pixelGraffitiView.invalidate()
                }
            } else {
                (adapter.getItem(position) as? GraffitiTemplatePreviewBean)?.isHidden = true
                fragment.mViewModel.templatePreviewList[position].isHidden = true
                if (fragment.mViewModel.currentTemplatePreviewPosition == position) {
                    // Hiding the selected template also closes the start-position panel, because
                    // that panel edits the now-hidden template.
                    fragment.textTemplateDataBiding.startPositionLayout.visibility = View.GONE
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMaxX(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDX(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDY(0)
                    fragment.mViewBiding.pixelGraffitiView.invalidate()
                }
            }
            // Whether the row was shown or hidden, the frame list is rebuilt, the current frame is
            // saved and then redrawn. This keeps stored frames in step with the new visibility.
            adapter.notifyItemChanged(position)
            fragment.refreshFrameListAfterTemplateAndStickers()
            fragment.saveCurrentFrame()
            fragment.refreshFrame(fragment.mViewModel.currentFramePosition, false)
        }

        private fun onTemplateEditClick(
            fragment: GraffitiFragment,
            view: View
        ) {
            val checkedTemplate =
                fragment.mViewModel.templatePreviewList.firstOrNull { item -> item.isCheck }
            if (checkedTemplate != null) {
                // showTemplateEdit runs for each checked index but always receives the first
                // checked bean. Because only one item is checked, it runs once.
                for (index in 0 until fragment.mViewModel.templatePreviewList.size) {
                    if (fragment.mViewModel.templatePreviewList[index].isCheck) {
                        fragment.showTemplateEdit(checkedTemplate, index)
                    }
                }
            }
        }

        private fun onTemplateStartPositionShow(
            fragment: GraffitiFragment,
            view: View
        ) {
            val checkedTemplate =
                fragment.mViewModel.templatePreviewList.firstOrNull { item -> item.isCheck }
            if (checkedTemplate != null) {
                fragment.textTemplateDataBiding.startPositionLayout.visibility = View.VISIBLE
                fragment.onTextTemplateEditItemClick(checkedTemplate)
            }
        }

        private fun onTemplateStartPositionHide(
            fragment: GraffitiFragment,
            view: View
        ) {
            fragment.textTemplateDataBiding.startPositionLayout.visibility = View.GONE
            // Closing the panel reapplies the start position stored in the view model, which is -1
            // after a delete.
            fragment.editStartFramePosition(fragment.mViewModel.currentTemplateStartPosition)
        }
    }
}
