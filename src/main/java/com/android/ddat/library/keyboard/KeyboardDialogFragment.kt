/*
 * Shows a dialog anchored to the bottom of the screen, with a text field and a panel that switches
 * between the soft keyboard and an embedded emoji fragment. getInstance stores the hint, key and
 * value in the arguments and keeps the send listener on the instance. onViewCreated wires the
 * listeners, embeds the emoji fragment and opens text mode, then measures the keyboard 200 ms
 * later so the emoji panel can match its height. mCurrentType is shared by the toggle button, the
 * insets listener and the two show methods. Emoji taps, deletes and sends arrive through the emoji
 * listener callbacks, and sending dismisses the dialog.
 */
package com.android.ddat.library.keyboard

import android.animation.ValueAnimator
import android.graphics.Color
import android.icu.text.BreakIterator
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.android.ddat.library.keyboard.databinding.KeyboardDialogKeyboardBinding
import com.android.ddat.library.keyboard.entity.DtEmojiEntity
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.InsetsVisibilityListener
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.StatusBarUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog

import ui.WindowHelper

class KeyboardDialogFragment : BaseDialogFragment(), EmojiFragment.IEmojiListener {
    companion object {
        private const val TAG = "KeyboardDialogFragment"
        private const val TEXT_HINT = "TEXT_HINT"
        private const val KEY = "KEY"
        private const val VALUE = "VALUE"
        const val KEYBOARD_TEXT = 1
        const val KEYBOARD_EMOJI = 2

        /**
         * 键盘弹窗
         * @param textHint 提示文本
         * @param listener 输入监听
         * @return DialogFragment
         */
        fun getInstance(textHint: String, key: String? = null, value: String? = null, listener: IKeyboardInputListener): DialogFragment {
            return KeyboardDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TEXT_HINT, textHint)
                    putString(KEY, key)
                    putString(VALUE, value)
                }
                // The listener is held only in this field, not in the arguments bundle.
                this.mKeyboardInputListener = listener
            }
        }
    }

    private var mViewBinding: KeyboardDialogKeyboardBinding? = null
    /**
     * Holds KEYBOARD_TEXT or KEYBOARD_EMOJI; the toggle button and the insets listener both read
     * it to decide which mode to switch to.
     */
    private var mCurrentType = KEYBOARD_TEXT
    private var mKeyboardAnim: ValueAnimator? = null
    /**
     * The emoji panel opens to this height, which the delayed measurement in onViewCreated
     * replaces.
     */
    private var mCacheKeyboardHeight = getDp(300) //防止获取到的键盘高度为0
    private var mEmojiFragment: EmojiFragment? = null
    private var mKeyboardInputListener: IKeyboardInputListener? = null

    /**
     * 键盘输入事件监听
     */
    fun interface IKeyboardInputListener {

        /**
         * 点击发送按钮
         * @param text 输入的文本
         * @param key 自定义key
         * @param value 输入的value
         */
        fun onClickSendText(text: String, key: String?, value: String?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = KeyboardDialogKeyboardBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion holds here.
        return mViewBinding?.root!!
    }

    /**
     * Sets full width, content height, bottom gravity and a transparent background so the input
     * bar sits at the bottom edge of the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initView()
        initData()
        // Opens text mode and requests the keyboard before the delayed measurement below, so the
        // IME inset can be nonzero by the time it is read.
        showText()
        // If the keyboard has not appeared within 200 ms, getSoftKeyboardHeight returns its 300 dp
        // fallback.
        mViewBinding?.root?.postDelayed({
            val keyboardHeight = getSoftKeyboardHeight()
            val statusBarHeight = StatusBarUtils.getStatusBarHeight()
            // The cached value drops the status bar, but the panel gets the raw height; e.g.
            // keyboard 900 px and status bar 80 px give a cache of 820 while flContainer is set to
            // 900.
            mCacheKeyboardHeight = keyboardHeight - statusBarHeight
            CLog.d(TAG, "post delay statusBarHeight = $statusBarHeight")
            CLog.d(TAG, "post delay keyboardHeight = $keyboardHeight")
            changeSoftKeyboardHeight(keyboardHeight)
        }, 200)
    }

    private fun initData() {
        val hint = arguments?.getString(TEXT_HINT)
        // Used when no hint was passed in the arguments.
        mViewBinding?.edtInput?.hint = hint ?: "评论一下..."
    }

    /**
     * 获取软键盘高度
     */
    private fun getSoftKeyboardHeight(): Int {

        //获取根视图
        val view = requireActivity().findViewById<View>(android.R.id.content) ?: return getDp(300)
        //获取根窗口插图
        val rootWindowInsets = ViewCompat.getRootWindowInsets(view) ?: return getDp(300)
        //获取软键盘高度
        val height = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        //如果不大于0则返回300dp
        return if (height > 0) {
            height
        } else {
            getDp(300)
        }
    }


    /**
     * 注册虚拟键盘监听（弹出隐藏）
     */
    private fun initListener() {
        //弹窗的根视图
        val decorView = dialog?.window?.decorView
        // Needs the dialog's window, which exists by the time onViewCreated runs.
        decorView ?: return
        //虚拟键盘弹出监听
        val listener: (Boolean) -> Unit = { isVisible ->
            CLog.d(TAG, "isVisible = $isVisible")
            if (mCurrentType == KEYBOARD_EMOJI && isVisible) {
                showText(false)
            }
        }
        //设置监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.setOnApplyWindowInsetsListener(
                InsetsVisibilityListener(
                    listener
                )
            )
        }
    }

    private fun initView() {
        mViewBinding?.ivInputTypeChange?.setOnClickListener {
            if (mCurrentType == KEYBOARD_TEXT) {
                showEmoji()
            } else if (mCurrentType == KEYBOARD_EMOJI) {
                showText()
            }
        }
        mViewBinding?.edtInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickSend()
                }
                return false
            }
        })
        mViewBinding?.edtInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Passes the full current text to the emoji fragment after every edit.
            override fun afterTextChanged(s: Editable?) {
                val str = mViewBinding?.edtInput?.text.toString()
                mEmojiFragment?.onTextChange(str)
            }

        })
        // Embeds the emoji fragment in flContainer while the container is still collapsed.
        commitEmojiFragment()
    }

    private fun onClickSend() {
        // The text is sent as it is, even when it is empty.
        val text = mViewBinding?.edtInput?.text.toString()
        val key = arguments?.getString(KEY)
        val value = arguments?.getString(VALUE)
        mKeyboardInputListener?.onClickSendText(text, key, value)
        dismiss()
    }

    private fun showEmoji() {
        mCurrentType = KEYBOARD_EMOJI
        mViewBinding?.ivInputTypeChange?.setImageResource(R.drawable.icon_keyboard)
        // The keyboard is hidden before the panel expands to mCacheKeyboardHeight.
        KeyboardUtils.hideSoftInput(mViewBinding?.edtInput)
        showFlContainerAnim()
    }

    /**
     * callKeyboard is false when the keyboard is already visible, as in the insets listener.
     */
    private fun showText(callKeyboard: Boolean = true) {
        mCurrentType = KEYBOARD_TEXT
        mViewBinding?.ivInputTypeChange?.setImageResource(R.drawable.icon_keyboard_emoji)
        mViewBinding?.edtInput?.requestFocus()
        mViewBinding?.edtInput?.isFocusable = true
        if (callKeyboard) {
            KeyboardUtils.showSoftInput(mViewBinding?.edtInput)
        }
        // Collapses the emoji panel to 0 so the keyboard takes its place.
        hideFlContainerAnim()
    }

    private fun showFlContainerAnim() {
        mKeyboardAnim?.cancel()
        mViewBinding?.flContainer?.show()
        changeFlContainerHeightWithAnim(mCacheKeyboardHeight)
    }

    private fun hideFlContainerAnim() {
        mKeyboardAnim?.cancel()
        changeFlContainerHeightWithAnim(0)
    }

    /**
     * Sets the container height through a ConstraintSet cloned from constraintLayout and animates
     * the change with ChangeBounds over 200 ms.
     */
    private fun changeFlContainerHeightWithAnim(endHeight: Int) {
        CLog.d(
            TAG,
            "changeFlContainerHeightWithAnim endHeight = $endHeight"
        )
        val rootView = mViewBinding?.constraintLayout
        rootView ?: return
        val cSet = ConstraintSet()
        cSet.clone(rootView)
        cSet.constrainHeight(R.id.flContainer, endHeight)
        val change = ChangeBounds() //创建Transition 改变动画
        change.duration = 200 //设置动画时间
        // beginDelayedTransition has to come before applyTo so the transition records the old
        // bounds as its starting state.
        TransitionManager.beginDelayedTransition(rootView, change)
        cSet.applyTo(rootView)
    }

    /**
     * Sets the height directly on the layout params, without animation or a ConstraintSet.
     */
    private fun changeSoftKeyboardHeight(height: Int) {
        val params = mViewBinding?.flContainer?.layoutParams
        params?.height = height
        mViewBinding?.flContainer?.requestLayout()
    }

    private fun commitEmojiFragment() {
        // Reuses the existing emoji fragment, so calling this again replaces the container with
        // the same instance.
        val fragment = mEmojiFragment ?: EmojiFragment.getInstance(this)
        mEmojiFragment = fragment
        val id: Int? = mViewBinding?.flContainer?.id
        if (id == null || fragment !is Fragment) {
            return
        }
        childFragmentManager
            .beginTransaction()
            .replace(id, fragment)
            .commit()
    }

    override fun onEmojiClick(emoji: DtEmojiEntity) {
        val edt = mViewBinding?.edtInput ?: return
        val emojiStr = emoji.emote ?: return
        val editable = edt.text
        // The emoji goes in at the selection start, and any selected range stays in place.
        val start = edt.selectionStart
        // 插入表情字符串
        editable.insert(start, emojiStr)
        // 移动光标到插入表情之后的位置
        edt.setSelection(
            editable.toString().offsetByCodePoints(start, emojiStr.codePointCount(0, emojiStr.length))
        )
    }

    override fun onEmojiDeleteClick() {
        val content = mViewBinding?.edtInput?.text.toString()
        if (content.isEmpty()) {
            return
        }
        val edt = mViewBinding?.edtInput ?: return
        val editable = edt.text
        val cursorPos: Int = edt.selectionStart
        // 如果当前光标在起始位置，不进行任何操作
        if (cursorPos <= 0) {
            return
        }
        // 获取删除位置的前一个字符位置
        val breakIterator = BreakIterator.getCharacterInstance()
        breakIterator.setText(content)
        // preceding returns the last boundary before the cursor; e.g. cursor 5 after a two-unit
        // emoji starting at 3 returns 3, and range 3..5 is deleted.
        val lastCharBoundary = breakIterator.preceding(cursorPos)
        // Stops when there is no earlier boundary or the boundary is not before the cursor, so
        // delete always gets a non-empty range.
        if (lastCharBoundary == BreakIterator.DONE || lastCharBoundary >= cursorPos) {
            return
        }
        // 删除前一个字符（可能是一个 emoji）
        editable.delete(lastCharBoundary, cursorPos)
        // 更新光标位置
        edt.setSelection(lastCharBoundary)
    }

    override fun onEmojiSendClick() {
        // Sending from the emoji panel follows the same path as the keyboard's send action.
        onClickSend()
    }

}
