/*
 * Shows a dialog pinned to the bottom of the screen that offers two payment choices. Each choice
 * passes a fixed string ("aa" or "user") to the callback and then dismisses. Cancel dismisses
 * without calling the callback. getInstance sets the callback, and onViewCreated wires the
 * buttons.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogPaywayChooseBinding
import com.tornerex.common.base.view.BaseDialogFragment
import ui.WindowHelper

class ActivityPayWayChooseDialogFragment : BaseDialogFragment() {
    private var mViewBinding: ActivityDialogPaywayChooseBinding? = null
    /**
     * Defaults to a lambda that does nothing, so a choice made when no callback was set is simply
     * dropped.
     */
    private var mCallback: (String) -> Unit = { _: String -> }
    private fun initView() {
        mViewBinding?.tvPayWayAA?.setOnClickListener {
            mCallback("aa")
            dismiss()
        }
        mViewBinding?.tvPayWayUser?.setOnClickListener {
            mCallback("user")
            dismiss()
        }
        // The caller gets no callback on cancel and must not wait for one.
        mViewBinding?.tvCancel?.setOnClickListener { dismiss() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.activity_dialog_payway_choose, container, false)
        val binding = ActivityDialogPaywayChooseBinding.bind(fragmentView)
        mViewBinding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window fills the screen width, is only as tall as its content, and sits at the
        // bottom edge.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { window ->
            WindowHelper.setBackgroundColor(0, window)
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        private const val TAG = "ActivityPayWayChooseDialogFragment"

        /**
         * The callback is kept only in a field of the new instance, not in fragment arguments.
         */
        fun getInstance(callback: (String) -> Unit): DialogFragment {
            val dialogFragment = ActivityPayWayChooseDialogFragment()
            dialogFragment.mCallback = callback
            return dialogFragment
        }
    }
}
