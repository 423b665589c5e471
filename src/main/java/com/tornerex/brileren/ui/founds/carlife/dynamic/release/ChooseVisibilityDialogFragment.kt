/*
 * Shows a dialog pinned to the bottom of the screen for choosing public or private, checks the
 * current option, and reports the pick through IChooseVisibilityClickListener before closing.
 * getInstance stores the current value in the arguments and the listener in a field, which
 * onAttach refills from the parent fragment or host context when empty. The binding comes from
 * onCreateView and is filled in onViewCreated; window layout is set in onStart.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.brileren.databinding.DynamicReleaseChooseVisiableBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

class ChooseVisibilityDialogFragment : BaseDialogFragment() {

    private var mViewBinding: DynamicReleaseChooseVisiableBinding? = null
    /**
     * Read once on first access; null when arguments are missing, so initData then matches no
     * branch.
     */
    private val mVisibility by lazy { arguments?.getInt(CURRENT_VISIBILITY) }
    /**
     * Kept only in memory, not in the arguments bundle.
     */
    private var mListener: IChooseVisibilityClickListener? = null

    companion object {
        private const val CURRENT_VISIBILITY = "CURRENT_VISIBILITY"
        private const val PUBLIC = 1
        private const val PRIVATE = 2

        fun getInstance(currentVisibility: Int, listener: IChooseVisibilityClickListener): DialogFragment {
            val fragment = ChooseVisibilityDialogFragment()
            val bundle = Bundle()
            bundle.putInt(CURRENT_VISIBILITY, currentVisibility)
            fragment.arguments = bundle
            fragment.mListener = listener
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // After recreation the field is empty; take the host as listener when it implements the interface.
        if (mListener == null) {
            mListener = parentFragment as? IChooseVisibilityClickListener
                ?: context as? IChooseVisibilityClickListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = DynamicReleaseChooseVisiableBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Full width and content height; with bottom gravity below, the dialog sits along the
        // bottom edge of the screen.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)

        // Zero dim leaves the screen behind the dialog undarkened.
        dialog?.window?.setDimAmount(0F)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // Any other value, e.g. 0, leaves both check icons as the layout sets them.
        when (mVisibility) {
            PUBLIC -> {
                mViewBinding?.ivVisibilityPublic?.show()
                mViewBinding?.ivVisibilityPrivate?.hide()
            }
            PRIVATE -> {
                mViewBinding?.ivVisibilityPublic?.hide()
                mViewBinding?.ivVisibilityPrivate?.show()
            }
        }
    }

    private fun initView() {
        mViewBinding?.tvVisibilityPublic?.setOnClickListener {
            // The code goes to the listener before the dialog closes; with no listener the dialog
            // still closes.
            mListener?.onChooseVisibility(PUBLIC)
            dismiss()
        }
        mViewBinding?.tvVisibilityPrivate?.setOnClickListener {
            mListener?.onChooseVisibility(PRIVATE)
            dismiss()
        }

    }

    interface IChooseVisibilityClickListener {
        fun onChooseVisibility(visibility: Int)
    }
}
