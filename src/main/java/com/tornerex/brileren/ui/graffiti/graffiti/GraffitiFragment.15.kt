package com.tornerex.brileren.ui.graffiti.graffiti

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.entity.LottieParseCallback
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import kotlinx.coroutines.launch

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    internal lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    /**
     * Each row holds an x offset, a y offset and an end scale for one diffusion square.
     * playDiffusionAnimator reads rows 0 to 3, so at least four rows of three values must be set
     * before it runs.
     */
    private lateinit var animatorConfig: ArrayList<ArrayList<Float>>
    internal lateinit var textTemplateSelectorAdapter: GraffitiTextTemplateSelectorAdapter

    private fun onOperationLongClick(type: Int) {
        // Other side windows close first. Each type then toggles its own panel, and a panel being
        // opened shows the current setting of k.
        hideRightWindows()
        mViewBiding.b2.visibility = View.VISIBLE
        when (type) {
            4 -> {
                onOperationClick(type)
                if (mViewBiding.y0.visibility == View.VISIBLE) {
                    mViewBiding.y0.visibility = View.GONE
                } else {
                    mViewBiding.y0.visibility = View.VISIBLE
                    // An empty listener makes the panel clickable, so taps on it do not reach the
                    // views beneath.
                    mViewBiding.y0.setOnClickListener { }
                    // A value outside 1 to 3 leaves every option as it was.
                    when (mViewBiding.k.mirrorDirection) {
                        1 -> {
                            mViewBiding.S0.isChecked = true
                        }
                        2 -> {
                            mViewBiding.T0.isChecked = true
                        }
                        3 -> {
                            mViewBiding.U0.isChecked = true
                        }
                    }
                }
            }
            3 -> {
                onOperationClick(type)
                if (mViewBiding.r0.visibility == View.VISIBLE) {
                    mViewBiding.r0.visibility = View.GONE
                } else {
                    mViewBiding.r0.visibility = View.VISIBLE
                    mViewBiding.r0.setOnClickListener { }
                    when (mViewBiding.k.figureType) {
                        1 -> mViewBiding.L0.isChecked = true
                        2 -> mViewBiding.M0.isChecked = true
                        3 -> mViewBiding.N0.isChecked = true
                        4 -> mViewBiding.O0.isChecked = true
                        5 -> mViewBiding.P0.isChecked = true
                    }
                }
            }
            2 -> {
                onOperationClick(type)
                // The paint-type option and icon are synced on both open and close, unlike the
                // other panels, which sync only when opening.
                if (mViewBiding.k.paintType == 0) {
                    mViewBiding.E0.isChecked = true
                    mViewBiding.V.setImageResource(R.mipmap.ic_paint_checked)
                } else if (mViewBiding.k.paintType == 1) {
                    mViewBiding.Q0.isChecked = true
                    mViewBiding.V.setImageResource(R.mipmap.ic_paint_gradient_checked)
                }
                if (mViewBiding.z0.visibility == View.VISIBLE) {
                    mViewBiding.z0.visibility = View.GONE
                } else {
                    mViewBiding.z0.visibility = View.VISIBLE
                }
                mViewBiding.z0.setOnClickListener { }
            }
            1 -> {
                onOperationClick(type)
                if (mViewBiding.q0.visibility == View.VISIBLE) {
                    mViewBiding.q0.visibility = View.GONE
                } else {
                    mViewBiding.q0.visibility = View.VISIBLE
                    mViewBiding.q0.setOnClickListener { }
                    when (mViewBiding.k.eraserSize) {
                        1 -> mViewBiding.H0.isChecked = true
                        2 -> mViewBiding.I0.isChecked = true
                        3 -> mViewBiding.J0.isChecked = true
                        4 -> mViewBiding.K0.isChecked = true
                    }
                }
            }
            0 -> {
                onOperationClick(type)
                if (mViewBiding.A0.visibility == View.VISIBLE) {
                    mViewBiding.A0.visibility = View.GONE
                } else {
                    mViewBiding.A0.visibility = View.VISIBLE
                    mViewBiding.A0.setOnClickListener { }
                    when (mViewBiding.k.panSize) {
                        1 -> mViewBiding.W0.isChecked = true
                        2 -> mViewBiding.X0.isChecked = true
                        3 -> mViewBiding.Y0.isChecked = true
                        4 -> mViewBiding.Z0.isChecked = true
                    }
                }
            }
        }
    }


    internal fun onTextDelete() {
        // The order is: delete in the view model, clear the text drawn on the view, then close the
        // edit state.
        mViewModel.deleteText()
        resetGraffitiViewText()
        textEditFinish()
    }

    private fun onTextTemplateEditItemClick(textTemplatePreviewBea: GraffitiTemplatePreviewBean?) {
        if (textTemplatePreviewBea != null) {
            if (textTemplateDataBiding.b.visibility == View.VISIBLE) {
                // Every frame is unchecked, and only the frame whose index equals sIdx is marked
                // as the start position. Nothing happens unless panel b is visible.
                val list = mAnimFrameItems.mapIndexed { index, item ->
                    item.isCheck = false
                    item.startPosition = index == textTemplatePreviewBea.sIdx
                    item
                }.toMutableList()
                val pos = list.indexOfFirst { it.isCheck }
                mViewModel.setCurrentTemplateStartPosition(textTemplatePreviewBea.sIdx)
                textTemplateStartPositionAdapter.submitList(list)
                textTemplateDataBiding.l.scrollToPosition(pos)
            }
        }
    }

    private fun onTextTemplateParseCallback(callback: LottieParseCallback) {
        CLog.d("GraffitiFragment", "onTextTemplateParseCallback callback $callback")
        mViewBiding.k.templateMode = true
        mViewBiding.k.templateMinX = callback.oX ?: 0
        mViewBiding.k.templateMinY = callback.oY ?: 0
        // Bounds are origin plus size, with missing values taken as 0; for example oX = 10 and nW
        // = 40 give templateMinX 10, templateMaxX 50 and templateDX 40.
        mViewBiding.k.templateMaxX = mViewBiding.k.templateMinX + (callback.nW ?: 0)
        mViewBiding.k.templateMaxY = mViewBiding.k.templateMinY + (callback.nH ?: 0)
        mViewBiding.k.templateDX = mViewBiding.k.templateMaxX - mViewBiding.k.templateMinX
        mViewBiding.k.templateDY = mViewBiding.k.templateMaxY - mViewBiding.k.templateMinY
        mViewBiding.k.invalidate()
        val templateBean = callback.textTemplate
        mViewModel.lotties[templateBean.tId] = callback.jsonText
        val startPosition = callback.startPosition
        CLog.d("GraffitiFragment", "startPosition $startPosition")
        // Adds one frame for each template bitmap whose position is past lastFramePosition and
        // below 60, so existing frames are reused and the count stays under 60. A bitmapCount of 0
        // adds nothing.
        repeat(callback.bitmapCount) {
            val p = startPosition + it
            if (p < 60 && p > lastFramePosition) addFrame(null, true, false)
        }
        // A template that is being edited, or is already in the list, replaces the entry at
        // callback.position, or at index 0 if that is null. Any other template is appended and
        // becomes the current position.
        if (callback.isEdit == true || mViewModel.templatePreviewList.indexOf(templateBean) >= 0) {
            mViewModel.templatePreviewList[callback.position ?: 0] = templateBean
            textTemplateSelectorAdapter.set(callback.position ?: 0, templateBean)
        } else {
            mViewModel.templatePreviewList.add(templateBean)
            mViewModel.currentTemplatePreviewPosition = mViewModel.templatePreviewList.size - 1
        }
        // Only the template just parsed is left checked, and this is set before the list is
        // submitted.
        mViewModel.templatePreviewList.forEach {
            it.isCheck = false
        }
        templateBean.isCheck = true
        CLog.d("GraffitiFragment", "textTemplateSelectorAdapter.submitList 2")

        textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)

        textTemplateDataBiding.w.visibility = View.GONE
        textTemplateDataBiding.c.visibility = View.GONE
        textTemplateDataBiding.d.visibility = View.GONE
        refreshTemplateEdit()
        cancelLoadingDialog()
        mViewBiding.k.startScaleAnim()
    }

    /**
     * 播放扩散动画
     */
    internal fun playDiffusionAnimator(ox: Float, oy: Float) {
        val imageSize = 35
        // Four squares of 35 px start at (ox, oy) and move outward over 300 ms. For example, with
        // ox = 100 and a row x offset of -50, x goes from 100 to 50.
        repeat(4) { i ->
            val imageView = AppCompatImageView(requireActivity())
            imageView.setBackgroundColor(mViewBiding.k.currentColor)
            imageView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
            // Kept invisible until the animation starts, then removed from j when it ends, so
            // finished squares do not pile up in the container.
            imageView.alpha = 0f
            mViewBiding.j.addView(imageView)
            imageView.x = ox
            imageView.y = oy
            val animatorSet = AnimatorSet()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    imageView.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    mViewBiding.j.removeView(imageView)
                }
            })
            // This animator drives scaleX and scaleY from 1 to the row's third value, not alpha.
            val animatorAlpha = ValueAnimator.ofFloat(1f, animatorConfig[i][2]).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { playDiffusionScale(imageView, it) }
            }
            val animatorScaleX = ValueAnimator.ofFloat(imageView.x, imageView.x + animatorConfig[i][0]).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { playDiffusionX(imageView, it) }
            }

            val animatorScaleY = ValueAnimator.ofFloat(imageView.y, imageView.y + animatorConfig[i][1]).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { playDiffusionY(imageView, it) }
            }
            animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY)
            animatorSet.start()
        }
    }


    private fun playDiffusionScale(view: AppCompatImageView, values: ValueAnimator) {
        // The cast holds because every animator here is built with ofFloat.
        val animatedValue = values.animatedValue as Float
        view.scaleX = animatedValue
        view.scaleY = animatedValue
    }

    private fun playDiffusionX(view: AppCompatImageView, values: ValueAnimator) {
        val animatedValue = values.animatedValue as Float
        view.x = animatedValue
    }

    private fun playDiffusionY(view: AppCompatImageView, values: ValueAnimator) {
        val animatedValue = values.animatedValue as Float
        view.y = animatedValue
    }

    private fun previewAnim() {
        lifecycleScope.launch {
        }
    }


}
