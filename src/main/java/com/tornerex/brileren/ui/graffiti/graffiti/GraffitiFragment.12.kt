package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.widgets.RoundCornerOutlineProvider
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.quarotra.highlightpro.util.getDp

// Click handlers of the gradient panel: switching between linear, radial and reflected
// gradients, picking a gradient direction and setting up the gradient color swatches.
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener, GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    // 打开渐变面板
    private fun showGradientPanel(view: View) {
        mViewBiding.toolPanel.visibility = View.GONE
        mViewBiding.topPanel.visibility = View.VISIBLE
        mViewBiding.topPanel.setOnClickListener(ElementClickListener(10))
        // initPaintGradient() runs before the swatches and the preview read pixelGraffitiView, so
        // they show the state it leaves.
        initPaintGradient()
        //设置渐变色显示区域
        mViewBiding.userAvatar.setBackgroundColor(mViewBiding.pixelGraffitiView.getGradientStartColor())
        // Rounded clipping needs both setClipToOutline(true) and an outline provider. The start
        // and end swatches both get 5 dp corners.
        mViewBiding.userAvatar.setClipToOutline(true)
        mViewBiding.userAvatar.setOutlineProvider(RoundCornerOutlineProvider(getDp(5.0f)))

        mViewBiding.avatarImage.setBackgroundColor(mViewBiding.pixelGraffitiView.getGradientEndColor())
        mViewBiding.avatarImage.setClipToOutline(true)
        mViewBiding.avatarImage.setOutlineProvider(RoundCornerOutlineProvider(getDp(5.0f)))

        //设置渐变色预览区域
        mViewBiding.previewAvatar.setBackgroundDrawable(generateGradientDrawable())
        mViewBiding.previewAvatar.setClipToOutline(true)
        mViewBiding.previewAvatar.setOutlineProvider(RoundCornerOutlineProvider(getDp(2.0f)))
    }

    // 显示渐变类型选择
    private fun showGradientTypeMenu(view: View) {
        // separator8 is shared with the direction menu. Hiding either menu hides it, so closing
        // one while the other is open also removes the other's divider.
        mViewBiding.shapeRow.visibility = View.VISIBLE
        mViewBiding.separator8.visibility = View.VISIBLE
    }

    // 隐藏渐变类型选择
    private fun hideGradientTypeMenu(view: View) {
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    // 选择线性渐变
    private fun selectLinearGradient(view: View) {
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
        mViewBiding.labelText7.setText(R.string.linear_gradient)
        mViewBiding.pixelGraffitiView.setGradientType(0)
        // 方向 1..4 只用于反射渐变
        if (mViewBiding.pixelGraffitiView.getGradientDirection() in 1..4) {
            mViewBiding.pixelGraffitiView.setGradientDirection(6)
        }
        // initPaintGradient() runs after both the type and a possible direction swap, so it sees
        // the final pair.
        initPaintGradient()
    }

    // 选择放射渐变
    private fun selectRadialGradient(view: View) {
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
        mViewBiding.labelText7.setText(R.string.radial_gradient)
        mViewBiding.pixelGraffitiView.setGradientType(1)
        initPaintGradient()
    }

    // 选择反射渐变
    private fun selectReflectedGradient(view: View) {
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
        mViewBiding.labelText7.setText(R.string.reflected_gradient)
        mViewBiding.pixelGraffitiView.setGradientType(2)
        // 方向 5..12 只用于线性渐变
        if (mViewBiding.pixelGraffitiView.getGradientDirection() in 5..12) {
            mViewBiding.pixelGraffitiView.setGradientDirection(4)
        }
        initPaintGradient()
    }

    // 显示渐变方向选择，按渐变类型切换可选方向
    private fun showGradientDirectionMenu(view: View) {
        mViewBiding.gradientDirectionRow.visibility = View.VISIBLE
        mViewBiding.separator8.visibility = View.VISIBLE
        // Type 1 (radial) matches neither branch, so the row keeps whichever direction group was
        // visible last.
        if (mViewBiding.pixelGraffitiView.getGradientType() == 0) {
            mViewBiding.linearDirectionRow1.visibility = View.VISIBLE
            mViewBiding.linearDirectionRow2.visibility = View.VISIBLE
            mViewBiding.reflectedDirectionRow.visibility = View.GONE
        } else if (mViewBiding.pixelGraffitiView.getGradientType() == 2) {
            mViewBiding.reflectedDirectionRow.visibility = View.VISIBLE
            mViewBiding.linearDirectionRow1.visibility = View.GONE
            mViewBiding.linearDirectionRow2.visibility = View.GONE
        }
    }

    // 隐藏渐变方向选择
    private fun hideGradientDirectionMenu(view: View) {
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection1(view: View) {
        // The label's start drawable mirrors the chosen direction, and the dropdown arrow stays at
        // the end.
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction1, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        // Directions 1..4 are shown by iconFill, iconText, iconSticker and iconShape. Only the
        // chosen icon gets its _check image and the other three are reset, so exactly one stays
        // marked.
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1_check)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.pixelGraffitiView.setGradientDirection(1)
        // Picking a direction also closes the direction menu, the same way
        // hideGradientDirectionMenu does.
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection2(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction2, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2_check)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.pixelGraffitiView.setGradientDirection(2)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection3(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction3, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3_check)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.pixelGraffitiView.setGradientDirection(3)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection4(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction4, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4_check)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.pixelGraffitiView.setGradientDirection(4)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection5(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction5, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        // Directions 5..12 form a separate icon group. Selecting here resets only icons 5..12 and
        // leaves the marks on 1..4 untouched, since that row is hidden for linear gradients.
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5_check)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(5)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection6(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction6, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6_check)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(6)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection7(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction7, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7_check)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(7)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    private fun selectGradientDirection8(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction8, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8_check)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(8)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

}
