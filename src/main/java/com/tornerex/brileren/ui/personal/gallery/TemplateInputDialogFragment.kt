/*
 * Shows a bottom-anchored, full-width text entry dialog that is opened through getInstance with
 * prefilled text, a length limit, an edit type and a position. Arguments travel in the fragment's
 * bundle, while the listener is kept only in a field. Once the view exists, initView installs the
 * length filter, the text watcher and the click handlers, and then initData loads the prefilled
 * text. Confirming hands the text, position and edit type to the listener and dismisses. Every
 * dismissal also calls onInputDismiss.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.tornerex.brileren.databinding.GraffitiDialogTeamplateInputBinding
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import ui.WindowHelper

class TemplateInputDialogFragment : DialogFragment() {
    private var mIInputListener: IInputListener? = null
    private var mViewBinding: GraffitiDialogTeamplateInputBinding? = null

    companion object {
        private const val TEXT = "TEXT"
        private const val POSITION = "POSITION"
        private const val EDIT_TYPE = "EDIT_TYPE"
        private const val MAX_LENGTH = "MAX_LENGTH"

        fun getInstance(
            text: String? = null,
            maxLength: Int? = 100,
            editType: Int,
            position: Int,
            listener: IInputListener
        ): DialogFragment {
            val fragment = TemplateInputDialogFragment()
            val bundle = Bundle()
            bundle.putString(TEXT, text)
            bundle.putInt(EDIT_TYPE, editType)
            // A null maxLength is stored as 100, so getInstance(maxLength = null, ...) and the
            // default both put 100 in the bundle.
            bundle.putInt(MAX_LENGTH, maxLength ?: 100)
            bundle.putInt(POSITION, position)
            fragment.arguments = bundle
            // The listener lives only in this field, not in the arguments.
            fragment.mIInputListener = listener
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.graffiti_dialog_teamplate_input, container, false)
        mViewBinding = GraffitiDialogTeamplateInputBinding.bind(view)
        return view
    }

    /**
     * The window is sized here because the dialog's window exists by onStart. With
     * SOFT_INPUT_ADJUST_NOTHING, the window is neither resized nor panned when the keyboard
     * appears.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    /**
     * This fires on every dismissal, including the one after confirm, so a confirm is always
     * followed by onInputDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mIInputListener?.onInputDismiss()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first. That way the watcher and the filter are already attached when
        // initData sets the prefilled text, and the confirm button's state and the clear icon
        // follow that text.
        initView()
        initData()
    }

    private fun initData() {
        // A missing argument or missing arguments both become an empty string, which leaves the
        // field untouched.
        val text = arguments?.getString(TEXT) ?: ""

        if(text.isNotEmpty()) {
            mViewBinding?.etTemplate?.apply {
                setText(text)
                // Puts the cursor after the last character.
                setSelection(text.length)
            }
        }

    }


    private fun initView() {
        // Focus and the keyboard are deferred 100 ms by posting to the field's queue.
        mViewBinding?.etTemplate?.postDelayed({
            mViewBinding?.etTemplate?.requestFocus()
            KeyboardUtils.showSoftInput(mViewBinding?.etTemplate)
        }, 100)
        mViewBinding?.tvConfirmTemplate?.setOnClickListener {
            // getInt already returns 0 for a missing key, so the elvis defaults apply only when
            // arguments is null.
            val position = arguments?.getInt(POSITION) ?: 0
            val editType = arguments?.getInt(EDIT_TYPE) ?: 1
            mIInputListener?.onInputConfirm(
                mViewBinding?.etTemplate?.text.toString(), position,
                editType
            )
            dismiss()
        }

        val maxLength = arguments?.getInt(MAX_LENGTH) ?: 100
        val inputFilter = MaxLengthInputFilter(requireContext(), maxLength, 1)
        // This replaces any filters the layout set on the field.
        mViewBinding?.etTemplate?.filters = arrayOf(inputFilter)
        mViewBinding?.etTemplate?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text enables and highlights confirm and shows the clear icon. Empty
                // text greys it out, makes it unclickable and hides the icon.
                if (!s.isNullOrEmpty() && s.isNotEmpty()) {
                    mViewBinding?.tvConfirmTemplate?.setTextColor(resources.getColor(R.color.text_black))
                    mViewBinding?.tvConfirmTemplate?.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow)
                    mViewBinding?.tvConfirmTemplate?.isClickable = true
                    mViewBinding?.ivClear?.show()
                } else {
                    mViewBinding?.tvConfirmTemplate?.setTextColor(resources.getColor(R.color.text_gray_light))
                    mViewBinding?.tvConfirmTemplate?.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow_unchecked)
                    mViewBinding?.tvConfirmTemplate?.isClickable = false
                    mViewBinding?.ivClear?.hide()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        mViewBinding?.ivClear?.setOnClickListener {
            // Clearing triggers the watcher's empty branch, which disables confirm.
            mViewBinding?.etTemplate?.setText("")
        }
    }


    /**
     * onInputConfirm receives the edit type as textType.
     */
    interface IInputListener {
        fun onInputConfirm(text: String, position: Int, textType: Int)
        fun onInputDismiss()
    }
}
