/*
 * Shows a bottom-anchored dialog for entering a whole-number price and reports it back through
 * IActivityPriceSettingListener. newInstance puts the starting price in the arguments and the
 * listener in a field. onCreateView binds the layout, onViewCreated wires the input and buttons,
 * and onStart sizes the window. The confirm button and the keyboard's done action both end in
 * onClickDone.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogPriceSettingBinding
import com.tornerex.common.utils.MinMaxInputFilter
import com.tornerex.common.utils.NumberInputFilter
import com.tornerex.library.utils.KeyboardUtils
import ui.WindowHelper

class ActivityPriceSettingDialogFragment : DialogFragment() {
    private var mViewBinding: ActivityDialogPriceSettingBinding? = null
    /**
     * The listener is held only in this field and not in the arguments, so a fragment recreated by
     * the system has none and the safe calls send nothing.
     */
    private var mIActivityPriceSettingListener: IActivityPriceSettingListener? = null

    companion object {
        private const val PRICE = "PRICE"
        private const val TAG = "ActivityPriceSettingDialogFragment"

        /**
         * A null price is stored as -1, which initView's check then leaves out of the input.
         */
        fun newInstance(
            price: Int? = null,
            listener: IActivityPriceSettingListener
        ): DialogFragment {
            return ActivityPriceSettingDialogFragment().apply {
                arguments = Bundle().apply {
                    // -1 means no price has been set yet
                    putInt(PRICE, price ?: -1)
                }
                mIActivityPriceSettingListener = listener
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_dialog_price_setting, container, false)
        // id always holds the view looked up last, so the exception below names the first missing
        // child; all five must exist before the binding is created.
        var id = R.id.etInputPrice
        val etInputPrice = ViewBindings.findChildViewById<EditText>(view, id)
        if (etInputPrice != null) {
            id = R.id.spaceBottom
            val spaceBottom = ViewBindings.findChildViewById<Space>(view, id)
            if (spaceBottom != null) {
                id = R.id.tvCancelInputPrice
                val tvCancelInputPrice = ViewBindings.findChildViewById<TextView>(view, id)
                if (tvCancelInputPrice != null) {
                    id = R.id.tvSureInputPrice
                    val tvSureInputPrice = ViewBindings.findChildViewById<TextView>(view, id)
                    if (tvSureInputPrice != null) {
                        id = R.id.vInputPriceBg
                        val vInputPriceBg = ViewBindings.findChildViewById<View>(view, id)
                        if (vInputPriceBg != null) {
                            mViewBinding = ActivityDialogPriceSettingBinding.bind(view)
                            return view
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onStart() {
        super.onStart()
        // Width and height are written straight into the attributes object; the setGravity call
        // after them passes the changed attributes to the window.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        mViewBinding?.tvCancelInputPrice?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.etInputPrice?.let {
            // focus the input and open the keyboard once the dialog is shown
            it.postDelayed({
                // When the runnable fires 100 ms later, it looks the input up again through the
                // binding instead of using the captured view.
                mViewBinding?.etInputPrice?.requestFocus()
                KeyboardUtils.showSoftInput(mViewBinding?.etInputPrice)
            }, 100)
        }
        mViewBinding?.tvSureInputPrice?.setOnClickListener {
            onClickDone()
        }
        mViewBinding?.etInputPrice?.let {
            it.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickDone()
                }
                // Returning false lets the default handling of the action still run after
                // onClickDone.
                return@OnEditorActionListener false
            })
        }
        val price = arguments?.getInt(PRICE)
        // Skips the -1 placeholder; a price of 120 becomes the text "120" with the cursor at index
        // 3, after the last digit.
        if (price != null && price >= 0) {
            mViewBinding?.etInputPrice?.setText(price.toString())
            mViewBinding?.etInputPrice?.setSelection(price.toString().length)
        }
        // Assigning filters replaces any earlier ones; since they are set after setText, the
        // prefilled value is not passed through them.
        mViewBinding?.etInputPrice?.filters = arrayOf<InputFilter>(MinMaxInputFilter(0, 999), NumberInputFilter())
    }

    /**
     * Empty or non-numeric text parses to null, so "" reaches the listener as null while "45"
     * arrives as 45.
     */
    fun onClickDone() {
        mIActivityPriceSettingListener?.onChangeActivityPrice(
            mViewBinding?.etInputPrice?.text.toString().toIntOrNull()
        )
        KeyboardUtils.hideSoftInput(mViewBinding?.etInputPrice)
        dismiss()
    }

    interface IActivityPriceSettingListener {
        fun onChangeActivityPrice(price: Int?)
    }
}
