/*
 * Shows a small centred, toast-like dialog with an icon and a title, then closes itself.
 * getInstance stores the title and icon in the arguments, and onCreateView inflates the binding.
 * onViewCreated fills the views and posts mDismissRunnable on the root view. onStart makes the
 * window transparent, undimmed and not cancelable, and onDestroyView removes the pending runnable.
 */
package com.android.ddat.ui.confirmdialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.android.ddat.library.ui.R
import com.android.ddat.library.ui.databinding.UiDialogToastBinding
import com.tornerex.libraray.utils.R as UtilsR
import ui.WindowHelper

class AutoDismissDialogFragment : DialogFragment() {
    private var mViewBinding: UiDialogToastBinding? = null
    /**
     * Uses dismissAllowingStateLoss so the timed close does not throw when it runs after the host
     * has saved its state.
     */
    private val mDismissRunnable = Runnable { dismissAllowingStateLoss() }

    companion object {
        private const val TAG = "EnrollErrorDialogFragment"
        private const val TITLE = "TITLE"
        private const val ICON = "ICON"

        /**
         * The values go into the arguments Bundle rather than into fields, so they survive the
         * fragment being recreated.
         */
        fun getInstance(title: String, @DrawableRes icon: Int): DialogFragment {
            val result = AutoDismissDialogFragment()
            val bundle = Bundle()
            bundle.putString(AutoDismissDialogFragment.TITLE, title)
            bundle.putInt(AutoDismissDialogFragment.ICON, icon)
            result.arguments = bundle
            return result
        }


    }


    private fun initView() {
        // Bundle.getInt returns 0 for a missing key, so the done icon is the fallback only when
        // there are no arguments at all.
        val drawableId = arguments?.getInt(ICON) ?: R.drawable.ui_icon_done
        mViewBinding?.loadingIcon?.setImageResource(drawableId)
        val value = arguments?.getString(TITLE) ?: ""
        mViewBinding?.loadingText?.text = value

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, UtilsR.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = UiDialogToastBinding.inflate(inflater, container)
        return mViewBinding?.rootLayout
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setDimAmount(0f)
        // Back presses and outside touches cannot close the dialog, which leaves the posted
        // runnable to close it.
        dialog?.setCancelable(false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Closes itself two seconds after being shown, also when state is already saved
        mViewBinding?.rootLayout?.postDelayed(mDismissRunnable, 2000)
    }

    override fun onDestroyView() {
        // Cancels the pending close when the view goes away first, so the runnable never dismisses
        // a dialog whose view is gone.
        mViewBinding?.rootLayout?.removeCallbacks(mDismissRunnable)
        super.onDestroyView()
    }


}
