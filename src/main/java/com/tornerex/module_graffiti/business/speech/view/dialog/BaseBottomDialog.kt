/*
 * A base dialog that sits at the bottom of the screen. It is 150 dp tall and as wide as the
 * shorter side of the screen, and it closes on back press or on a touch outside it. Subclasses
 * call super.onCreate to get this window setup. They then pass their content view to animateUp to
 * slide it in, or to animateDown to slide it out and dismiss the dialog. mIsAnimating is true only
 * while the exit animation runs, because animateUp never changes it.
 */
package com.tornerex.module_graffiti.business.speech.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import com.tornerex.library.commondialog.DisplayUtil
import com.tornerex.library.utils.log.CLog
import com.quarotra.highlightpro.util.getDp

open class BaseBottomDialog(context: Context) : Dialog(context) {
    /**
     * Only animateDown's listener sets this: true when the exit animation starts, false when it
     * ends. Callers can read it.
     */
    var mIsAnimating = false
    private fun initDialog() {
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            // This full width is replaced below by the shorter screen side, so it has no lasting
            // effect.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = 150.getDp()
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            //宽度取屏幕宽高中较短的一边
            val width: Int = DisplayUtil.getScreenWidth(it.context)
            val height: Int = DisplayUtil.getScreenHeight(it.context)
            // Example: a 1080x2340 screen gives 1080, and the same screen in landscape (2340x1080)
            // also gives 1080, so the width stays the same after rotation.
            val scale = if(width >= height) height else width
            lp.width = scale
            it.attributes = lp
        }

        //设置点击空白区域消失
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun animateDown(mContentView: ViewGroup) {
        // Moves the view from its own position down by one full height of itself, so it ends
        // completely below its starting point.
        val translateAni = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f
        )
        val alphaAni = AlphaAnimation(1f, 0f)
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAni)
        animationSet.addAnimation(alphaAni)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = 200
        // Keeps the view at its faded, lowered end state until dismiss runs, so it does not jump
        // back into view first.
        animationSet.fillAfter = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mIsAnimating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                mIsAnimating = false
                // dismiss is queued on the view's message queue rather than called inside the
                // animation callback, and any exception it throws is ignored.
                mContentView.post {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                        //忽略关闭弹框时的异常
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        mContentView.startAnimation(animationSet)
    }

    fun animateUp(mContentView: ViewGroup) {
        // Starts one full height of the view lower and moves up to its normal position, the
        // reverse of animateDown.
        val translateAni = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        )
        val alphaAni = AlphaAnimation(0f, 1f)
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAni)
        animationSet.addAnimation(alphaAni)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = 200
        animationSet.fillAfter = true
        // No listener is attached, so mIsAnimating is not touched by the entry animation.
        mContentView.startAnimation(animationSet)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.d("BaseBottomDialog" , "BaseBottomDialog onCreate ${javaClass.simpleName}")
        initDialog()
    }
}
