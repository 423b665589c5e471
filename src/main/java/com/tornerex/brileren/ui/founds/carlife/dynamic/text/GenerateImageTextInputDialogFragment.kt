/*
 * Shows a bottom dialog where the user types up to 60 characters, then hands the trimmed text back
 * through a listener. newInstance puts the starting text in the arguments and the listener in a
 * field. onCreateView inflates the layout and builds the view binding by hand. onViewCreated then
 * wires the clicks, input filters and a live character counter before it fills the field and opens
 * the keyboard. onStart stretches the window across the bottom of the screen with a transparent
 * background, and both buttons dismiss the dialog, but only done reports text.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.brileren.databinding.DynamicDialogTextToImageInputBinding
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.KeyboardUtils
import com.brileren.social.R
import android.graphics.drawable.ColorDrawable
import unnamed.EditTextLineFilter

class GenerateImageTextInputDialogFragment : BaseDialogFragment() {
    /**
     * Set in onCreateView only once every required child view is found; all later access goes
     * through it with safe calls.
     */
    private var mViewBinding: DynamicDialogTextToImageInputBinding? = null
    /**
     * Only assigned by newInstance; onDoneClick skips the callback when it is null.
     */
    private var mListener: ITextToImageEditListener? = null

    private fun onCloseClick(view: View?) {
        this.dismiss()
    }

    /**
     * Reads the field's current text, strips leading and trailing whitespace, passes it to the
     * listener and closes, so an all-blank entry arrives as an empty string.
     */
    private fun onDoneClick(view: View?) {
        val text = mViewBinding?.edtTextInput?.text.toString().trim()
        mListener?.onTextInput(text)
        this.dismiss()
    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftInput(mViewBinding?.edtTextInput)
    }

    /**
     * Runs after initView, so the text watcher is already attached and the counter shows the
     * length of the restored text at once. A missing argument gives an empty field. The keyboard
     * opens 100 ms after the focus request, so the field is in place when the soft input appears.
     */
    private fun initData() {
        val text = arguments?.getString(INPUT_TEXT) ?: ""
        mViewBinding?.edtTextInput?.setText(text)
        mViewBinding?.edtTextInput?.requestFocus()
        mViewBinding?.edtTextInput?.postDelayed({ showKeyboard() }, 100L)
    }

    private fun initView() {
        mViewBinding?.ivTextInputClose?.setOnClickListener { onCloseClick(it) }
        mViewBinding?.tvTextInputDone?.setOnClickListener { onDoneClick(it) }
        // The length filter caps the field at CONTENT_MAX_60 characters; EditTextLineFilter is
        // added next to it with the context and 8.
        mViewBinding?.edtTextInput?.setFilters(
            arrayOf<InputFilter>(
                InputFilter.LengthFilter(CONTENT_MAX_60),
                EditTextLineFilter(requireContext(), 8)
            )
        )
        mViewBinding?.edtTextInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Recomputes the counter from the field's full text after each edit. At the cap, the
            // count is drawn in #EB4E45 and "/60" in #999999, so 60 characters show a red "60"
            // then a grey "/60". Below the cap, plain text such as "12/60" is shown.
            override fun afterTextChanged(s: Editable?) {
                val contentTotal = mViewBinding?.edtTextInput?.text.toString().length
                if (contentTotal >= CONTENT_MAX_60) {
                    val spannableStringBuilder = SpannableStringBuilder()
                    SpanBuilderHelper.addSpan(spannableStringBuilder, "#EB4E45", contentTotal.toString())
                    SpanBuilderHelper.addSpan(spannableStringBuilder, "#999999", "/$CONTENT_MAX_60")
                    mViewBinding?.tvTextInputCount?.text = spannableStringBuilder
                } else {
                    mViewBinding?.tvTextInputCount?.text = "$contentTotal/$CONTENT_MAX_60"
                }
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to the container, then looks up each required child in turn.
        // The first one absent from the layout stops creation with a NullPointerException naming
        // its resource ID. Only when all six exist is the binding built and the root returned, and
        // the root must be a ConstraintLayout.
        val inflate = inflater.inflate(
            com.brileren.social.R.layout.dynamic_dialog_text_to_image_input,
            container,
            false
        )
        val edtTextInput = ViewBindings.findChildViewById<EditText>(inflate, R.id.edtTextInput)
        if (edtTextInput != null) {
            val ivTextInputClose = ViewBindings.findChildViewById<ImageView>(inflate, R.id.ivTextInputClose)
            if (ivTextInputClose != null) {
                val tvTextInputCount = ViewBindings.findChildViewById<TextView>(inflate, R.id.tvTextInputCount)
                if (tvTextInputCount != null) {
                    val tvTextInputDone = ViewBindings.findChildViewById<TextView>(inflate, R.id.tvTextInputDone)
                    if (tvTextInputDone != null) {
                        val tvTextInputTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.tvTextInputTitle)
                        if (tvTextInputTitle != null) {
                            val vDivider = ViewBindings.findChildViewById<View>(inflate, R.id.vDivider)
                            if (vDivider != null) {
                                mViewBinding = DynamicDialogTextToImageInputBinding(
                                    inflate as ConstraintLayout,
                                    edtTextInput, ivTextInputClose, tvTextInputCount,
                                    tvTextInputDone, tvTextInputTitle, vDivider
                                )
                                return inflate
                            } else {
                                val resourceName =
                                    inflate.resources.getResourceName(R.id.vDivider)
                                throw NullPointerException(("Missing required view with ID: " + resourceName))
                            }
                        } else {
                            val resourceName =
                                inflate.resources.getResourceName(R.id.tvTextInputTitle)
                            throw NullPointerException(("Missing required view with ID: " + resourceName))
                        }
                    } else {
                        val resourceName =
                            inflate.resources.getResourceName(R.id.tvTextInputDone)
                        throw NullPointerException(("Missing required view with ID: " + resourceName))
                    }
                } else {
                    val resourceName =
                        inflate.resources.getResourceName(R.id.tvTextInputCount)
                    throw NullPointerException(("Missing required view with ID: " + resourceName))
                }
            } else {
                val resourceName = inflate.resources.getResourceName(R.id.ivTextInputClose)
                throw NullPointerException(("Missing required view with ID: " + resourceName))
            }
        } else {
            val resourceName = inflate.resources.getResourceName(R.id.edtTextInput)
            throw NullPointerException(("Missing required view with ID: " + resourceName))
        }
    }

    /**
     * The window is sized here because the dialog window exists by onStart. Width -1 and height -2
     * are the framework's MATCH_PARENT and WRAP_CONTENT, gravity 80 is BOTTOM, and
     * ColorDrawable(0) is fully transparent.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = -1
        dialog?.window?.attributes?.height = -2
        dialog?.window?.setGravity(80)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * Implemented by the caller of newInstance to receive the trimmed text when done is tapped.
     */
    interface ITextToImageEditListener {
        fun onTextInput(text: String)
    }

    companion object {
        private const val TAG = "GenerateImageTextInputDialogFragment"
        private const val INPUT_TEXT = "INPUT_TEXT"
        private const val CONTENT_MAX_60 = 60
        /**
         * Passes the starting text through the fragment arguments, while the listener is held only
         * in an instance field.
         */
        fun newInstance(
            text: String,
            listener: ITextToImageEditListener
        ): GenerateImageTextInputDialogFragment {
            val generateImageTextInputDialogFragment = GenerateImageTextInputDialogFragment()
            val fragmentArgs = Bundle()
            fragmentArgs.putString(INPUT_TEXT, text)
            generateImageTextInputDialogFragment.arguments = fragmentArgs
            generateImageTextInputDialogFragment.mListener = listener
            return generateImageTextInputDialogFragment
        }
    }
}
