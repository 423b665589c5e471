/*
 * Shows a dialog pinned to the bottom of the screen with its own keypad (digits 0-9, X, delete,
 * cancel, confirm) for editing a single EditText capped at 18 characters. getInstance puts the
 * starting text into the arguments and sets the listener on the new instance. onCreateView
 * inflates the layout and checks that every required child view exists; onViewCreated then wires
 * the clicks, fills in the starting text and puts the cursor at the end. Key presses edit the text
 * at the current selection through onTextInput and onDeleteClick, and each edit copies the result
 * into mInputText. Confirm passes the trimmed field text to the listener and dismisses the dialog.
 */
package com.android.ddat.social.withdraw

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserDialogIdCardInputBinding
import com.tornerex.common.base.view.BaseDialogFragment
import android.graphics.drawable.ColorDrawable

class IDCardInputDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Arguments key for the starting text.
         */
        private const val TEXT = "TEXT"

        /**
         * The listener is kept in a field, not in the bundle. A null text is stored as null, and
         * initData reads it back as an empty string.
         */
        fun getInstance(text: String? = null, listener: IIdCardInputDialogListener): DialogFragment {
            val fragment = IDCardInputDialogFragment()
            val bundle = Bundle()
            bundle.putString(TEXT, text)
            fragment.arguments = bundle
            fragment.mInputCallbackListener = listener
            return fragment
        }
    }

    interface IIdCardInputDialogListener {
        fun onIdCardInput(text: String)
    }

    /**
     * Stays null until onCreateView finds every required view, so each helper bails out early
     * while it is null.
     */
    private var mViewBinding: UserDialogIdCardInputBinding? = null
    /**
     * Updated after each successful insert or delete so it holds the field's current text.
     */
    private var mInputText: String = ""
    private var mInputCallbackListener: IIdCardInputDialogListener? = null

    /**
     * Runs after initView, so the binding and the length filter are already in place when the
     * starting text is set.
     */
    private fun initData() {
        val input = arguments?.getString(TEXT) ?: ""
        mInputText = input
        onTextChange(input)
        // Posting delays the focus request until the view is attached to its window, where
        // requestFocus can take effect.
        mViewBinding?.etInput?.post {
            focusEditTextAtEnd()
        }
    }

    private fun focusEditTextAtEnd() {
        val editText = mViewBinding?.etInput ?: return
        editText.isCursorVisible = true
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        if (editText.hasFocus().not()) {
            editText.requestFocus()
        }
        // Puts the cursor after the last character; for the text "1234" the selection becomes 4.
        editText.setSelection(editText.text?.length ?: 0)
    }

    private fun initView() {
        mViewBinding?.run {
            mViewBinding?.tvInput0?.setOnClickListener(::onDigit0Click)
            mViewBinding?.tvInput1?.setOnClickListener(::onDigit1Click)
            mViewBinding?.tvInput2?.setOnClickListener(::onDigit2Click)
            mViewBinding?.tvInput3?.setOnClickListener(::onDigit3Click)

            mViewBinding?.tvInput4?.setOnClickListener(::onDigit4Click)
            mViewBinding?.tvInput5?.setOnClickListener(::onDigit5Click)
            mViewBinding?.tvInput6?.setOnClickListener(::onDigit6Click)
            mViewBinding?.tvInput7?.setOnClickListener(::onDigit7Click)

            mViewBinding?.tvInput8?.setOnClickListener(::onDigit8Click)
            mViewBinding?.tvInput9?.setOnClickListener(::onDigit9Click)

            mViewBinding?.tvInputX?.setOnClickListener(::onXClick)
            mViewBinding?.tvInputDelete?.setOnClickListener(::onDeleteClick)
            mViewBinding?.tvCancelInput?.setOnClickListener(::onCancelClick)
            mViewBinding?.tvSureInput?.setOnClickListener(::onSureClick)

            // Any change made directly to the field is also capped at 18 characters; onTextInput
            // checks the same limit first, so a key press that would go over it is dropped.
            mViewBinding?.etInput?.filters = arrayOf(InputFilter.LengthFilter(18))
        }
    }

    private fun onDigit0Click(view: View) {
        onTextInput("0")
    }

    private fun onDigit1Click(view: View) {
        onTextInput("1")
    }

    private fun onDigit2Click(view: View) {
        onTextInput("2")
    }

    private fun onDigit3Click(view: View) {
        onTextInput("3")
    }

    private fun onDigit4Click(view: View) {
        onTextInput("4")
    }

    private fun onDigit5Click(view: View) {
        onTextInput("5")
    }

    private fun onDigit6Click(view: View) {
        onTextInput("6")
    }

    private fun onDigit7Click(view: View) {
        onTextInput("7")
    }

    private fun onDigit8Click(view: View) {
        onTextInput("8")
    }

    private fun onDigit9Click(view: View) {
        onTextInput("9")
    }

    private fun onXClick(view: View) {
        onTextInput("X")
    }

    /**
     * With a range selected, the range is removed and the cursor goes to its start. Otherwise the
     * character before the cursor is removed: "12345" with the cursor at 3 becomes "1245" with the
     * cursor at 2. At position 0 nothing changes and mInputText is left as it is.
     */
    private fun onDeleteClick(view: View) {
        val editText = mViewBinding?.etInput ?: return
        val editable = editText.text
        // selectionStart and selectionEnd return -1 when the text has no selection, so both are
        // clamped to 0.
        val start = editText.selectionStart.coerceAtLeast(0)
        val end = editText.selectionEnd.coerceAtLeast(0)
        if (start != end) {
            editable.delete(start, end)
            editText.setSelection(start)
        } else if (start > 0) {
            editable.delete(start - 1, start)
            editText.setSelection(start - 1)
        } else {
            return
        }
        mInputText = editable.toString()
    }

    private fun onCancelClick(view: View){
        dismiss()
    }

    /**
     * An empty field still reaches the listener, as an empty string, before the dialog closes.
     */
    private fun onSureClick(view: View){
        val amount = mViewBinding?.etInput?.text.toString().trim()
        mInputCallbackListener?.onIdCardInput(amount)
        dismiss()
    }

    /**
     * Replaces the whole text and moves the cursor to the end; does nothing if the binding is not
     * set.
     */
    private fun onTextChange(text: String) {
        val editText = mViewBinding?.etInput ?: return
        editText.setText(text)
        editText.setSelection(editText.text?.length ?: 0)
    }

    /**
     * Works out the length after the insert before changing anything. With 17 characters and no
     * selection, adding "1" gives 18 and is allowed. With 18 characters and no selection, the
     * result would be 19, so the press is ignored. With 18 characters and 2 selected, 18 - 2 + 1 =
     * 17, so the press is allowed.
     */
    private fun onTextInput(text: String) {
        val editText = mViewBinding?.etInput ?: return
        val editable = editText.text
        val start = editText.selectionStart.coerceAtLeast(0)
        val end = editText.selectionEnd.coerceAtLeast(0)
        val current = editable.length
        val selectedLength = end - start
        val afterInsertLength = current - selectedLength + text.length
        if (afterInsertLength > 18) {
            return
        }
        // Typing over a selection replaces it; with no selection start equals end and the text is
        // inserted at the cursor.
        editable.replace(start, end, text)
        val newPos = start + text.length
        // Puts the cursor just after the inserted text, never past the end of the text.
        editText.setSelection(newPos.coerceAtMost(editable.length))
        mInputText = editable.toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each required child is looked up in order. missingId always holds the id being looked
        // up, so the first one that is missing is named in the exception.
        val view = inflater.inflate(R.layout.user_dialog_id_card_input, container, false)
        // Holds the id currently being looked up, so a missing view can be reported
        var missingId = R.id.etInput
        run {
            val etInput = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@run
            missingId = R.id.tvCancelInput
            val tvCancelInput = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput0
            val tvInput0 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput1
            val tvInput1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput2
            val tvInput2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput3
            val tvInput3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput4
            val tvInput4 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput5
            val tvInput5 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput6
            val tvInput6 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput7
            val tvInput7 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput8
            val tvInput8 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInput9
            val tvInput9 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvInputDelete
            val tvInputDelete = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.tvInputX
            val tvInputX = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tvSureInput
            val tvSureInput = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.vInputPriceBg
            val vInputPriceBg = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run
            // The layout root must be a ConstraintLayout; any other root type makes this cast
            // throw.
            val rootLayout = view as ConstraintLayout
            mViewBinding = UserDialogIdCardInputBinding.bind(rootLayout)
            return rootLayout
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onStart() {
        super.onStart()
        // Makes the window full width and only as tall as its content.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Colour 0 is fully transparent, so only the layout's own background is drawn.
        dialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(0)) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Keeps the system soft keyboard hidden, since the dialog supplies its own keypad.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clicks are wired before initData fills the field and posts the focus request.
        initView()
        initObserver()
        initData()
    }

    private fun initObserver() {

    }

}
