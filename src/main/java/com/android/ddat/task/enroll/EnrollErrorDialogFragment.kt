/*
 * Shows a centered, non-cancelable error dialog with an error icon and the message passed to
 * getInstance, then closes itself after 2 seconds. It reuses the loading dialog layout and swaps
 * in its own image and text. The close timer is posted on the root view once the view is created
 * and removed in onDestroyView, so it does not fire after the view is gone.
 */
package com.android.ddat.task.enroll

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.android.ddat.task.R
import com.android.ddat.taskexport.databinding.TaskDialogLoadingBinding

class EnrollErrorDialogFragment : DialogFragment() {
    private var mViewBinding: TaskDialogLoadingBinding? = null
    /**
     * Kept as one field so onDestroyView can remove exactly this runnable from the root view.
     */
    private val mDismissRunnable = Runnable { dismissAllowingStateLoss() }

    companion object {
        private const val TAG = "EnrollErrorDialogFragment"
        private const val TITLE = "TITLE"
        /**
         * The message travels in the arguments bundle, so it survives when the framework recreates
         * the fragment.
         */
        fun getInstance(title: String): DialogFragment {
            val fragment = EnrollErrorDialogFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = TaskDialogLoadingBinding.inflate(inflater, container)
        return mViewBinding?.root
    }

    /**
     * Window size and gravity are set in onStart, after the dialog window exists;
     * setCancelable(false) blocks dismissal by back press or an outside tap.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
    }

    private fun initView() {
        mViewBinding?.loadingImage?.setImageResource(R.drawable.task_icon_enroll_error)
        // A missing argument gives an empty text instead of null.
        mViewBinding?.loadingText?.text = arguments?.getString(TITLE) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Closes itself 2000 ms after the view is created, also when state is already saved.
        mViewBinding?.root?.postDelayed(mDismissRunnable, 2000)
    }

    /**
     * Removing the callback before the view is torn down keeps the delayed dismiss from running
     * against a view that no longer exists.
     */
    override fun onDestroyView() {
        mViewBinding?.root?.removeCallbacks(mDismissRunnable)
        super.onDestroyView()
    }
}
