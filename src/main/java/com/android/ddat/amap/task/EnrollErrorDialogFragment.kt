/*
 * Non-cancelable dialog that shows an error icon and a message on the task loading layout and
 * closes itself after a fixed delay. getInstance puts the message into the fragment arguments,
 * which initView reads back once the view exists. onStart sizes and centers the window, and
 * onDestroyView removes the pending dismiss so it does not run against a destroyed view.
 */
package com.android.ddat.amap.task

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.android.ddat.map.amap.R
import com.android.ddat.taskexport.databinding.TaskDialogLoadingBinding
import com.tornerex.libraray.utils.R as UtilsR

class EnrollErrorDialogFragment : DialogFragment() {

    companion object{
        fun getInstance(title:String): DialogFragment {
            val dialogFragment = EnrollErrorDialogFragment()
            val bundle = Bundle().apply {
                // Kept in arguments rather than a field so the fragment manager restores it when
                // the fragment is recreated.
                putString(TITLE,title)
            }
            dialogFragment.arguments = bundle
            return dialogFragment
        }
        private const val TITLE = "TITLE"
    }

    private var mViewBinding: TaskDialogLoadingBinding? = null
    private val mDismissRunnable = Runnable { dismissAllowingStateLoss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, UtilsR.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = TaskDialogLoadingBinding.inflate(inflater,container)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog?.window?.setGravity(Gravity.CENTER)
        // Back and outside touches do not close it; the delayed runnable is what dismisses it.
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Closes itself 2000 ms after the view is created, also when state is already saved.
        mViewBinding?.root?.postDelayed(
            mDismissRunnable,
            2000
        )
    }

    override fun onDestroyView() {
        mViewBinding?.root?.removeCallbacks(mDismissRunnable)
        super.onDestroyView()
    }

    private fun initView() {
        mViewBinding?.loadingImage?.setImageResource(R.drawable.task_icon_enroll_error)
        // A missing title shows as empty text instead of failing.
        mViewBinding?.loadingText?.text = arguments?.getString(TITLE).orEmpty()
    }
}
