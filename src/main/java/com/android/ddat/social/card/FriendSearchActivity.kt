/*
 * A user search screen: typing shows a tappable line echoing the text, plus a clear button, and
 * tapping that line asks the view model to search users by the typed text. initData starts
 * observing userSearchResponse. A response with a null or empty userId opens a not-found dialog.
 * Any other response resolves the page manager service through DRouter and opens that user's page.
 * Cancel hides the keyboard and closes the screen.
 */
package com.android.ddat.social.card

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.user.databinding.SocialUserSearchFriendBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.showOrHide
import com.didi.drouter.api.DRouter

class FriendSearchActivity : BaseActivity<SocialUserSearchFriendBinding>() {

    companion object

    /**
     * Lazy, so getViewModel first runs when initObserver or the search click uses it.
     */
    private val mViewModel by lazy {
        getViewModel(MyCardViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.userSearchResponse.observe(this) {
            if (it.userId.isNullOrEmpty()) {
                showNotFindUserTips()
            } else {
                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startOtherUserPageActivity(this, it.userId)
            }
        }
    }

    private fun showNotFindUserTips() {
        val builder = HisignDialog.MessageDialogBuilder(this)
        builder.setTitle("未找到用户")
        // The message alternates grey plain spans with darker spans, flagged true, for the two
        // fields the user should recheck.
        val message = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(message, "#666666", "请检查输入的")
        SpanBuilderHelper.addSpan(message, "#333333", "手机号", true)
        SpanBuilderHelper.addSpan(message, "#666666", "或")
        SpanBuilderHelper.addSpan(message, "#333333", "账号", true)
        SpanBuilderHelper.addSpan(message, "#666666", "是否正确，或尝试扫描对方的二维码添加")
        // The only action dismisses the dialog, so the screen stays open for another search.
        builder.setMessage(message)
            .addAction(0, "我知道了", 4) { dialog, _ ->
                dialog?.dismiss()
            }.show()
    }

    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.edtInputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // On empty text the search line and clear button are hidden, but the span text is
                // still rebuilt.
                val isEmpty = s.isNullOrEmpty()
                mViewBiding.tvSearchContent.showOrHide(!isEmpty)
                val content = SpannableStringBuilder()
                SpanBuilderHelper.addSpan(content, "#333333", "搜索：")
                SpanBuilderHelper.addSpan(content, "#1a1a1a", "$s", true)
                mViewBiding.tvSearchContent.text = content
                mViewBiding.ivClear.showOrHide(!isEmpty)
            }
        })
        mViewBiding.tvInputCancel.setOnClickListener {
            KeyboardUtils.hideSoftInput(mViewBiding.edtInputSearch)
            finish()
        }
        mViewBiding.ivClear.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides the search line and this
            // button.
            mViewBiding.edtInputSearch.setText("")
            mViewBiding.edtInputSearch.requestFocus()
            KeyboardUtils.showSoftInput(mViewBiding.edtInputSearch)
        }
        mViewBiding.edtInputSearch.requestFocus()
        // Open the keyboard once the input field is laid out
        mViewBiding.edtInputSearch.postDelayed(
            {
                mViewBiding.edtInputSearch.requestFocus()
                KeyboardUtils.showSoftInput(mViewBiding.edtInputSearch)
            },
            150
        )
        mViewBiding.tvSearchContent.setOnClickListener {
            // The text is sent untrimmed, and each tap sends a new search.
            val content = mViewBiding.edtInputSearch.text.toString()
            mViewModel.searchUser(content)
        }
    }

    override fun getViewBiding() = SocialUserSearchFriendBinding.inflate(layoutInflater)
}
