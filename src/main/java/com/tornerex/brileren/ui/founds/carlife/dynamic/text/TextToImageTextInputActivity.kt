/*
 * Collects up to 60 characters of text for a text-to-image feature. It then either opens the
 * generate screen or returns the text to its caller. On start it focuses the input and shows the
 * keyboard after 100 ms. About 150 ms later it moves the input bar above the keyboard using the
 * IME inset. A text watcher keeps the character counter in sync. The FROM_SOURCE extra drives both
 * back and generate: when it equals FROM_SOURCE_GENERATE_BACK, this screen finishes with a result
 * instead of launching the generate screen.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.DynamicActivityTextToImageInputBinding
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.showOrHide
import keyboard.observeKeyboardVisibility
import unnamed.EditTextLineFilter

class TextToImageTextInputActivity : BaseActivity<DynamicActivityTextToImageInputBinding>() {

    companion object {
        const val TAG = "TextToImageTextInputActivity"
        /**
         * Enforced by the length filter and also used as the counter's denominator.
         */
        const val CONTENT_MAX_60 = 60
        /**
         * Matched in onActivityResult to recognise the generate screen's reply.
         */
        private const val REQUEST_CODE_FOR_GENERATE = 1001
        // Intent 传递的参数
        const val INPUT_TEXT = "INPUT_TEXT"
        const val FROM_SOURCE = "FROM_SOURCE"
        const val FROM_SOURCE_GENERATE_BACK = "FROM_SOURCE_GENERATE_BACK"
    }

    /**
     * Lazily created, so getViewModel first runs when initData asks for the font pre-download.
     */
    private val mViewModel: TextToImageGenerateViewModel by lazy {
        getViewModel(TextToImageGenerateViewModel::class.java)
    }

    override fun getViewBiding(): DynamicActivityTextToImageInputBinding {
        return DynamicActivityTextToImageInputBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // 自动弹出键盘并聚焦
        mViewBiding.edtTextToImageInput.requestFocus()
        // The delay lets the focus request settle before the keyboard opens; the margin adjustment
        // is chained after it, so the total wait before reading the inset is about 250 ms.
        mViewBiding.edtTextToImageInput.postDelayed({
            KeyboardUtils.showSoftInput(mViewBiding.edtTextToImageInput)
            getKeyboardHeight()
        }, 100)
        // 初始化时 预下载文字生成图片字体
        mViewModel.preDownloadFont()
        // Prefilled text puts the cursor at its end; a missing or empty extra leaves the field
        // blank.
        intent.getStringExtra(INPUT_TEXT)?.let {
            if (it.isNotEmpty()) {
                mViewBiding.edtTextToImageInput.setText(it)
                mViewBiding.edtTextToImageInput.setSelection(it.length)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 系统返回键分发
        onBackPressedDispatcher.addCallback {
            onClickBack()
        }
        // 返回按钮和完成按钮
        mViewBiding.actionBarLayout.setBackClickListener {
            onClickBack()
        }
        mViewBiding.tvTextInputDone.setOnClickListener {
            KeyboardUtils.hideSoftInput(mViewBiding.edtTextToImageInput)
        }
        mViewBiding.edtTextToImageInput.apply {
            // Both filters act on typed and pasted input: the length cap of 60 plus
            // EditTextLineFilter with the argument 8.
            filters = arrayOf(
                InputFilter.LengthFilter(CONTENT_MAX_60),
                EditTextLineFilter(this@TextToImageTextInputActivity, 8)
            )
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Reads the field itself rather than s. For example, 60 characters show a red "60"
                // followed by a grey "/60", while 12 characters show plain "12/60".
                override fun afterTextChanged(s: Editable?) {
                    val editableText = mViewBiding.edtTextToImageInput.text
                    val length = editableText.toString().length
                    if (length >= CONTENT_MAX_60) {
                        mViewBiding.tvTextInputCount.text = SpannableStringBuilder().apply {
                            SpanBuilderHelper.addSpan(this, "#EB4E45", length.toString())
                            SpanBuilderHelper.addSpan(this, "#999999", "/$CONTENT_MAX_60")
                        }
                    } else {
                        mViewBiding.tvTextInputCount.text = "$length/$CONTENT_MAX_60"
                    }
                }
            })
        }
        // 生成按钮
        mViewBiding.tvGenerate.setOnClickListener {
            val text = mViewBiding.edtTextToImageInput.text.toString()
            // Only an empty string is rejected; whitespace-only text still goes to generation.
            if (text.isEmpty()) {
                toastMessage("请输入内容")
            } else {
                startGenerateTextImageActivity(text)
            }
        }
        initKeyboardListener()
    }

    private fun initKeyboardListener() {
        window.decorView?.let {
            it.observeKeyboardVisibility { isVisible ->
                onKeyboardVisibilityChanged(isVisible)
            }
        }
    }

    private fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        CLog.d(TAG, "isVisible = $isVisible")
        // The input bar is visible only while the keyboard is, so hiding the keyboard with the
        // done button also hides the bar.
        mViewBiding.clTextInput.showOrHide(isVisible)
    }

    private fun getKeyboardHeight() {
        // 延迟后按键盘高度调整输入栏位置
        mViewBiding.root.postDelayed({
            adjustInputBottomMargin()
        }, 150)
    }

    private fun adjustInputBottomMargin() {
        // Starts at 300 dp, the fallback when no insets are available.
        var bottomMargin = getDp(1) * 300
        val rootView = findViewById<View>(android.R.id.content)
        val rootInsets = ViewCompat.getRootWindowInsets(rootView)
        if (rootInsets != null) {
            // IME bottom inset in pixels; it is 0 if the keyboard is not up yet, which the check
            // below turns back into the fallback.
            bottomMargin = rootInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        }
        // 取不到键盘高度时使用默认值
        if (bottomMargin <= 0) {
            bottomMargin = getDp(1) * 300
        }
        mViewBiding.clTextInput.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Sits 2 dp below the keyboard height: an 800 px inset at 3 px per dp gives a 794 px
            // margin.
            this.bottomMargin = bottomMargin - getDp(2)
        }
    }

    private fun onClickBack() {
        // 区分来源：从生成页回退时设置取消结果，否则直接关闭
        if (intent.getStringExtra(FROM_SOURCE) == FROM_SOURCE_GENERATE_BACK) {
            setResult(RESULT_CANCELED)
            finish()
        } else {
            finish()
        }
    }
    private fun startGenerateTextImageActivity(text: String){
        // 隐藏键盘并收起
        mViewBiding.edtTextToImageInput.clearFocus()
        KeyboardUtils.hideSoftInput(mViewBiding.edtTextToImageInput)

        if (intent.getStringExtra(FROM_SOURCE) == FROM_SOURCE_GENERATE_BACK) {
            // 返回结果，由上层处理
            val data = Intent().apply {
                // The caller gets the text back under the key "TEXT" with RESULT_OK.
                putExtra("TEXT", text)
            }
            setResult(RESULT_OK, data)
            finish()
        } else {
            // The request code lets onActivityResult pick out the generate screen's answer.
            startActivityForResult(
                TextToImageGenerateActivity.getIntent(
                    this,
                    text,
                    null,
                    "FROM_SOURCE_INPUT_TEXT"
                ), REQUEST_CODE_FOR_GENERATE
            )
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK reply is forwarded unchanged and closes this screen too. Any other result
        // keeps this screen open so the text can be edited again.
        if (requestCode == REQUEST_CODE_FOR_GENERATE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

}
