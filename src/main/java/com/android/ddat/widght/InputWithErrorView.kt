/*
 * Combines an input field, a clear button and an error tip in one FrameLayout. The constructor
 * inflates the layout, adds it, binds it and only then wires listeners, so the binding exists
 * before initView uses it. Typing shows the clear button while there is text and hides it when the
 * field is empty. Pressing the button calls clear(), whose empty text runs the watcher again and
 * hides the button. Callers switch between showError and showNormal to change the tip and the
 * field background, and read the text through getInputContent.
 */
package com.android.ddat.widght

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.ddat.user.R
import com.android.ddat.user.databinding.InputWithErrorBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

class InputWithErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,defStyleAttr:Int=0
) : FrameLayout(context,attrs,defStyleAttr) {

    private val mViewBinding: InputWithErrorBinding

    init {
        // Inflating with attachToRoot false returns the layout's own root rather than this view,
        // which is the view that bind() needs after addView attaches it.
        val inflate = LayoutInflater.from(context).inflate(R.layout.input_with_error, this, false)
        addView(inflate)
        mViewBinding = InputWithErrorBinding.bind(inflate)
        initView()
    }

    private fun initView() {
        mViewBinding.edtInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or "" hides the button with GONE, so it takes no space; any other text
                // shows it.
                if (!s.isNullOrEmpty()){
                    mViewBinding.cbTelephoneDelete.visibility = View.VISIBLE
                }else {
                    mViewBinding.cbTelephoneDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        mViewBinding.cbTelephoneDelete.setOnClickListener {
            clear()
        }
    }

    /**
     * Only one focus listener is kept on the field, so each call replaces the previous one. The
     * text is read at each focus change, so losing focus reports the finished entry.
     */
    fun setOnInputViewFocusChangeListener(listener : IInputView){
        mViewBinding.edtInput.setOnFocusChangeListener { view, hasFocus -> listener.onInputViewFocusChange(hasFocus,getInputContent())}
    }
    fun clear(){
        mViewBinding.edtInput.setText("")
    }
    fun setInputType( inputType : Int){
        mViewBinding.edtInput.setInputType(inputType)
    }
    fun setFilter(filter: InputFilter){
        // Replaces the whole filter array, dropping any filters set earlier or in the layout, and
        // keeps only this one.
        mViewBinding.edtInput.filters= arrayOf(filter)
    }
    fun showError(errorTips : String){
        // The text is set before the tip is shown, so the old message is never displayed with the
        // new red-stroke background.
        mViewBinding.edtInputErrorTips.text=errorTips
        mViewBinding.edtInputErrorTips.show()
        mViewBinding.edtInput.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
    }
    fun showNormal(){
        mViewBinding.edtInputErrorTips.hide()
        mViewBinding.edtInput.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
    }
    fun setHint(text : String){
        mViewBinding.edtInput.hint=text
    }

    /**
     * Reads the field at call time; an empty field gives "".
     */
    fun getInputContent() = mViewBinding.edtInput.text.toString()
    interface IInputView{
        fun  onInputViewFocusChange(hasFocus : Boolean,inputContent : String)
    }

}
