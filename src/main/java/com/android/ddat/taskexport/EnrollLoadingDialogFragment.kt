/*
 * Shows a borderless, centred loading dialog that spins an image until its view is destroyed. The
 * style is set in onCreate, and the spin starts in onViewCreated once the binding exists. Window
 * size and cancelability are set in onStart, when the dialog window is available, and
 * onDestroyView stops the animation.
 */
package com.android.ddat.taskexport

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.taskexport.databinding.TaskDialogLoadingBinding
import com.tornerex.libraray.utils.R

class EnrollLoadingDialogFragment : DialogFragment() {
    private var mViewBinding: TaskDialogLoadingBinding? = null
    private var mAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = TaskDialogLoadingBinding.inflate(inflater, container)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // These settings are made in onStart because the dialog and its window exist by then.
        // Calling setCancelable(false) keeps a back press from dismissing the dialog.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
    }

    private fun initView() {
        // 设置loading动画
        val animator = ObjectAnimator.ofFloat(mViewBinding?.loadingImage, "rotation", 0f, 360f)
        animator.duration = 1000 // 动画时长为1秒
        animator.repeatCount = ObjectAnimator.INFINITE // 无限循环
        animator.start()
        mAnimator = animator
    }

    override fun onDestroyView() {
        // Cancelling before super stops the endless animation from running on a view that is being
        // torn down.
        mAnimator?.cancel()
        mAnimator = null
        super.onDestroyView()
    }
}
