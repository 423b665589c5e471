/*
 * Shows a non-cancelable, transparent dialog pinned to the screen bottom with a sign-in reward
 * value and tip text, then slides its background image upward and closes itself. getInstance
 * stores the texts in arguments, and onViewCreated reads them and posts the animation to start 500
 * ms later. The animator set dismisses the dialog when it ends, and onDismiss then calls the
 * stored callback. onDestroyView removes the pending runnable and cancels the animator so no frame
 * update or dismiss runs after the view is gone.
 */
package com.android.ddat.login.sign

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import com.android.ddat.user.databinding.UserDialogSignInResultBinding
import com.tornerex.library.utils.getDp
import app.network.ResponseHelper
import ui.WindowHelper

/**
 * 签到结果对话窗
 */
class SignInDialogFragment: DialogFragment() {

    /**
     * 对话窗关闭回调
     * */
    private var mDismissCallback: (() -> Unit)? = null

    /**
     * Set in onCreateView and read by the later lifecycle methods and the animation.
     */
    private var mViewBinding: UserDialogSignInResultBinding? = null

    private var mShowAnimator: AnimatorSet? = null

    /**
     * Kept as one instance so onDestroyView can remove the same object that onViewCreated posted.
     */
    private val mStartAnimRunnable = Runnable { startAnim() }

    private fun startAnim() {
        val slideMargin = getDp(104)
        // 位移 -104dp -> 104dp
        val onStartValueAnimator = ValueAnimator.ofInt(-slideMargin, slideMargin).apply {
            duration = 500
            interpolator = LinearInterpolator()
            // The same params object is changed on every frame and assigned back, so the view lays
            // out again with the new bottom margin.
            val margin = mViewBinding?.ivSignInBg?.layoutParams as ViewGroup.MarginLayoutParams
            addUpdateListener {
                margin.bottomMargin = it.animatedValue as Int
                mViewBinding?.ivSignInBg?.layoutParams = margin
            }
        }
        // 等待时间
        val waitValueAnimator = ValueAnimator.ofInt(slideMargin, slideMargin).apply {
            duration = 2000
        }
        // 执行动画
        val onShowAnimator = AnimatorSet().apply {
            playSequentially(onStartValueAnimator, waitValueAnimator)
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The state-loss variant avoids an exception if the animation ends after
                        // the host has saved its state.
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
        mShowAnimator = onShowAnimator
        onShowAnimator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UserDialogSignInResultBinding.inflate(inflater, container, false).apply {
            mViewBinding = this
        }.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback lives only in a field set by getInstance, so a fragment recreated by the
        // system has none and this does nothing.
        mDismissCallback?.invoke()
    }

    override fun onDestroyView() {
        mViewBinding?.ivSignInBg?.removeCallbacks(mStartAnimRunnable)
        // Listeners are removed before cancel, because cancelling also fires onAnimationEnd, which
        // would dismiss during teardown.
        mShowAnimator?.removeAllListeners()
        mShowAnimator?.cancel()
        mShowAnimator = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            setCancelable(false)
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.setDimAmount(0f)
            window?.setGravity(Gravity.BOTTOM)
            window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding?.tvSignInResult?.let {
            val value = arguments?.getString(VALUE)
            ResponseHelper.setConcatText("+", value, it)
        }
        mViewBinding?.tvSignInResultTips?.let {
            // getInstance always stores a TIPS string, so this fallback applies only to instances
            // created another way.
            val tips = arguments?.getString(TIPS) ?: "获得今日登录能量值"
            it.text = tips
        }
        mViewBinding?.ivSignInBg?.postDelayed(mStartAnimRunnable, 500)
    }

    companion object {

        private const val VALUE = "VALUE"

        private const val TIPS = "TIPS"

        fun getInstance(
            value: String,
            tips: String,
            dismissCallback: () -> Unit,
        ): DialogFragment {
            val fragment = SignInDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(VALUE, value)
                putString(TIPS, tips)
            }
            //监听结束，回调函数
            fragment.mDismissCallback = dismissCallback
            return fragment
        }

    }

}
