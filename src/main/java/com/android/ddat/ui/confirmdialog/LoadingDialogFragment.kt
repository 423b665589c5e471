/*
 * Shows a loading dialog that cannot be cancelled: a centered, transparent window with no dimming,
 * holding an endlessly spinning icon and a caption. getInstance packs the title and icon into the
 * arguments bundle. onCreateView inflates the binding, and onViewCreated copies the bundle values
 * into the views and starts the rotation. onStart sizes and styles the window, and onDestroy
 * cancels the animator.
 */
package com.android.ddat.ui.confirmdialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.android.ddat.library.ui.R
import com.android.ddat.library.ui.databinding.UiDialogToastBinding

/**
 * 加载中对话框
 */
class LoadingDialogFragment : DialogFragment() {
    private var mViewBinding: UiDialogToastBinding? = null

    private fun initView() {
        // Bundle.getInt returns 0 rather than null for a missing key, so the fallback icon applies
        // only when arguments itself is null; getInstance always stores an icon.
        val icon = arguments?.getInt(ICON) ?: R.drawable.ui_icon_loading
        mViewBinding?.loadingIcon?.setImageResource(icon)
        val title = arguments?.getString(TITLE) ?: ""
        mViewBinding?.loadingText?.text = title
    }

    /**
     * Kept so onDestroy can stop the endless rotation that startAnim begins.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Needs mViewBinding from onCreateView to be set first, since the icon view is the animation
     * target; it turns once per 1000 ms and restarts at 0 degrees.
     */
    private fun startAnim() {
        //旋转0-360度
        animator = ObjectAnimator.ofFloat(mViewBinding?.loadingIcon, "rotation", 0f, 360f)
        animator?.duration = 1000
        //重复
        animator?.repeatMode = ValueAnimator.RESTART
        //无限重复
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate;
        // STYLE_NO_TITLE removes the title area.
        setStyle(
            DialogFragment.STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog
        );
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mViewBinding = UiDialogToastBinding.inflate(inflater, container, false)
        return mViewBinding?.rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repeat count is ValueAnimator.INFINITE, so the animation runs until it is cancelled
        // here.
        animator?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the dialog starts, once its window exists. setCancelable(false) ignores
        // back presses and outside touches, so the dialog has to be dismissed from code.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0f)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        startAnim()
    }

    companion object {
        private const val TAG = "EnrollErrorDialogFragment"
        private const val TITLE = "TITLE"
        private const val ICON = "ICON"

        /**
         * 获取对话框
         * @param title 标题
         * @param icon 默认：[R.drawable.ui_icon_loading]
         */
        fun getInstance(title: String, @DrawableRes icon: Int? = null): DialogFragment {
            val dialog = LoadingDialogFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            // A null icon falls back to the default loading drawable.
            bundle.putInt(ICON,icon?:R.drawable.ui_icon_loading)
            dialog.arguments = bundle
            return dialog
        }
    }
}
