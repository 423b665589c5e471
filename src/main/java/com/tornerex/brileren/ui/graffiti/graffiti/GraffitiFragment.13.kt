package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.mergeToOneReversed
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.color.ColorPickerActivity
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    /**
     * Measures text at a fixed 16f text size. Only the exact name "Unifont" selects the unifont
     * asset, and any other name falls back to dt-unifont. The typeface is read from assets on
     * every call.
     */
    private fun measureTextWidth(text: String, textFontName: String): Int {
        val paint = Paint()
        if (textFontName == "Unifont") {
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/unifont-15.0.06.otf")
            paint.typeface = typeface
        } else {
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/dt-unifont.otf")
            paint.typeface = typeface
        }
        paint.textSize = 16f
        // toInt truncates, so a measured width of 37.8 becomes 37.
        return paint.measureText(text).toInt()
    }

    private fun mergeLayerPreview(list: List<GraffitiPreviewBean>): CompactCanvas {
        // Only layers flagged visible are merged. Hidden layers are dropped before merging, and
        // the remaining layers keep their list order when passed to mergeToOneReversed.
        return list.filter { it.isVisiable }.map { it.layer }.toList().mergeToOneReversed()
    }

    /**
     * 渐变
     */
    private fun initViewClick74(view: View) {
        // Directions 9 to 12 are shown on reused slots: iconCopy for 9, iconStroke for 10,
        // iconEraser for 11 and iconPicker for 12. Each handler checks its own slot and resets
        // every other slot to its plain icon, so exactly one direction appears checked. The slot
        // mapping must stay the same in all four handlers.
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction9, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)


        // The number passed here must match the icon set on labelText4 above. The opacity row and
        // separator8 are hidden after every direction pick.
        mViewBiding.pixelGraffitiView.setGradientDirection(9)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 渐变方向 10
     */
    private fun initViewClick75(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction10, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)


        mViewBiding.pixelGraffitiView.setGradientDirection(10)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 渐变方向 11
     */
    private fun initViewClick76(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction11, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)

        mViewBiding.pixelGraffitiView.setGradientDirection(11)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 渐变方向 12
     */
    private fun initViewClick77(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction12, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)

        mViewBiding.pixelGraffitiView.setGradientDirection(12)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 显示渐变起始颜色选项
     */
    private fun initViewClick78(view: View) {
        // This state is the reverse of initViewClick79. A visible iconOpacity is what makes
        // initViewClick80 edit the start colour.
        mViewBiding.iconOpacity.visibility = View.VISIBLE
        mViewBiding.separator12.visibility = View.VISIBLE
        mViewBiding.separator13.visibility = View.VISIBLE
        mViewBiding.separator4.visibility = View.GONE
        mViewBiding.separator5.visibility = View.GONE
        mViewBiding.iconMirror.visibility = View.GONE
    }

    /**
     * 显示渐变结束颜色选项
     */
    private fun initViewClick79(view: View) {
        // A visible iconMirror is what makes initViewClick80 edit the end colour. Both views must
        // never be visible together, or the start colour always wins.
        mViewBiding.iconOpacity.visibility = View.GONE
        mViewBiding.separator12.visibility = View.GONE
        mViewBiding.separator13.visibility = View.GONE
        mViewBiding.separator4.visibility = View.VISIBLE
        mViewBiding.separator5.visibility = View.VISIBLE
        mViewBiding.iconMirror.visibility = View.VISIBLE
    }

    /**
     * 选择渐变的两种颜色
     */
    private fun initViewClick80(view: View) {
        // If neither iconOpacity nor iconMirror is visible, no picker is launched.
        if (mViewBiding.iconOpacity.visibility == View.VISIBLE) {
            // Both branches and the plain colour picker use request code 3, so the code alone
            // cannot tell start, end and plain colour apart. Which of iconOpacity or iconMirror is
            // visible is what distinguishes them.
            startActivityForResult(Intent(requireActivity(), ColorPickerActivity::class.java).putExtra("currentColor", mViewBiding.pixelGraffitiView.gradientStartColor), 3)
        } else if (mViewBiding.iconMirror.visibility == View.VISIBLE) {
            startActivityForResult(Intent(requireActivity(), ColorPickerActivity::class.java).putExtra("currentColor", mViewBiding.pixelGraffitiView.gradientEndColor), 3)
        }
    }

    /**
     * 设置颜色
     */
    private fun initViewClick81(view: View) {
        startActivityForResult(Intent(requireActivity(), ColorPickerActivity::class.java).putExtra("currentColor", mViewBiding.pixelGraffitiView.currentColor), 3)
    }

    private fun initViewClick82(view: View) {
        // The right-side windows are closed before long-click operation 2 is triggered.
        hideRightWindows()
        onOperationLongClick(2)
    }

    /**
     * 设置渐变画笔
     */
    private fun initViewClick83(view: View) {
        // 设置渐变画笔
        mViewBiding.pixelGraffitiView.setPaintType(1)
        // iconBold shows the checked gradient icon to reflect paint type 1.
        mViewBiding.iconBold.setImageResource(R.mipmap.ic_paint_gradient_checked)
        hideRightWindows()
    }

    private fun initViewClick84(view: View) {
        // Hides the shape row together with the opacity row and its separator.
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun initViewClick85(view: View) {
        onOperationLongClick(3)
    }

    private fun initViewClick86(view: View) {
        // The figure type number N is paired with the ic_figure_checkedN icon on zoomOutButton.
        // Handlers 86 to 90 cover types 1 to 5.
        mViewBiding.pixelGraffitiView.setFigureType(1)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked1)
        hideRightWindows()
    }

    private fun initViewClick87(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(2)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked2)
        hideRightWindows()
    }

    private fun initViewClick88(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(3)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked3)
        hideRightWindows()
    }

    private fun initViewClick89(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(4)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked4)
        hideRightWindows()
    }

    private fun initViewClick9(view: View) {
        // Hides the brush row and separator10 together.
        mViewBiding.brushRow.visibility = View.GONE
        mViewBiding.separator10.visibility = View.GONE
    }

    private fun initViewClick90(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(5)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked5)
        hideRightWindows()
    }

    private fun initViewClick91(view: View) {
        onOperationLongClick(4)
    }

    /**
     * 镜像方向 1
     */
    private fun initViewClick92(view: View) {
        // Mirror direction N is paired with its icon on iconAlignLeft. Direction 1 uses the
        // unnumbered ic_mirror_checked icon.
        mViewBiding.pixelGraffitiView.setMirrorDirection(1)
        mViewBiding.iconAlignLeft.setImageResource(R.mipmap.ic_mirror_checked)
        hideRightWindows()
    }

    /**
     * 镜像方向 2
     */
    private fun initViewClick93(view: View) {
        mViewBiding.pixelGraffitiView.setMirrorDirection(2)
        mViewBiding.iconAlignLeft.setImageResource(R.mipmap.ic_mirror_checked2)
        hideRightWindows()
    }

    /**
     * 镜像方向 3
     */
    private fun initViewClick94(view: View) {
        mViewBiding.pixelGraffitiView.setMirrorDirection(3)
        mViewBiding.iconAlignLeft.setImageResource(R.mipmap.ic_mirror_checked3)
        hideRightWindows()
    }
}
