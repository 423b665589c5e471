/*
 * Shows a bottom-anchored dialog offering to take a picture or choose one, and forwards the pick
 * to IOnChoosePictureTypeListener. onCreateView binds the layout, onViewCreated attaches the click
 * handlers, and onStart sizes the window. Each option notifies the listener and then dismisses;
 * cancel only dismisses.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogChoosePictureTypeBinding
import ui.WindowHelper

class ChoosePictureTypeDialogFragment : DialogFragment() {
    private var mViewBinding: ActivityDialogChoosePictureTypeBinding? = null
    private var mChoosePictureTypeListener: IOnChoosePictureTypeListener? = null

    companion object {
        /**
         * The listener is kept in a field, not in the arguments, so a recreated fragment has none
         * and its options then only dismiss.
         */
        fun newInstance(listener: IOnChoosePictureTypeListener): DialogFragment {
            return ChoosePictureTypeDialogFragment().apply {
                mChoosePictureTypeListener = listener
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialogView =
            inflater.inflate(R.layout.activity_dialog_choose_picture_type, container, false)
        // id tracks the last lookup so the exception names the missing view; all three children
        // must exist before the binding is created.
        var id = R.id.tv_choose
        val tvChoose: TextView? = ViewBindings.findChildViewById(dialogView, id)
        if (tvChoose != null) {
            id = R.id.tv_more_cancel
            val tvMoreCancel: TextView? = ViewBindings.findChildViewById(dialogView, id)
            if (tvMoreCancel != null) {
                id = R.id.tv_take_picture
                val tvText: TextView? = ViewBindings.findChildViewById(dialogView, id)
                if (tvText != null) {
                    mViewBinding = ActivityDialogChoosePictureTypeBinding.bind(dialogView)
                    return dialogView
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + dialogView.resources.getResourceName(id))
    }

    override fun onStart() {
        super.onStart()
        // setGravity runs last, so it also passes the width and height written into the attributes
        // to the window.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The listener is called before dismiss, while the dialog is still showing.
        mViewBinding?.tvTakePicture?.setOnClickListener {
            mChoosePictureTypeListener?.onClickTakePicture()
            dismiss()
        }
        mViewBinding?.tvChoose?.setOnClickListener {
            mChoosePictureTypeListener?.onClickChoosePicture()
            dismiss()
        }
        mViewBinding?.tvMoreCancel?.setOnClickListener {
            dismiss()
        }
    }

    interface IOnChoosePictureTypeListener {
        fun onClickTakePicture()
        fun onClickChoosePicture()
    }
}
