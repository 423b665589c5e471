/*
 * Shows a paged list of the logged-in user's comment messages, filtered by a radio group of
 * comment types, and lets the user reply to one entry from a bottom input bar. Requests go through
 * CommentViewModel, and the LiveData observers set up in initData either replace or append to
 * mCommentItems, the list behind the MultiTypeAdapter. Tapping reply on an item reaches
 * onClickReply through CommentAdapter, which stores that item, sets the hint and opens the
 * keyboard. Tapping send builds a request from the stored item and clears it, and the
 * keyboard-hide callback clears it too, so a reply target lasts only while the input bar is in
 * use.
 */
package com.tornerex.brileren.ui.personal.comment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.response.MessageCenterResponse
import com.tornerex.brileren.databinding.ActivityCommentBinding
import com.tornerex.library.utils.SoftKeyboardHelper
import com.tornerex.library.utils.SoftKeyboardListener
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

/**
 * 评论消息列表
 */
class CommentActivity : BaseActivity<ActivityCommentBinding>(), CommentAdapter.ICommentClickListener {

    companion object {
        /**
         * Intent extra key; when the extra is missing, mImAccountId falls back to an empty string,
         * and that empty value is still passed to onEnterPage and onLeavePage.
         */
        const val IM_ACCOUNT_ID = "IM_ACCOUNT_ID"
        const val TAG = "CommentActivity"
    }

    /**
     * Resolved through DRouter on first use and then cached for the activity's lifetime; every
     * refresh and load-more request sends it as the user id.
     */
    private val mLoginUserId: String
            by lazy { DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId() }

    private val mImAccountId: String by lazy {
        intent?.getStringExtra(IM_ACCOUNT_ID) ?: ""
    }

    // 数据列表
    private val mCommentItems: ArrayList<MessageCenterResponse> by lazy {
        // This same instance is assigned to the adapter's items, so the observers change it in
        // place and then notify the adapter; assigning a new list here would leave the adapter
        // showing the old one.
        ArrayList()
    }

    // 列表适配器
    private val mCommentAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // The activity is passed as CommentAdapter's ICommentClickListener, which is how a tap
            // on an item's reply control reaches onClickReply.
            register(MessageCenterResponse::class.java, CommentAdapter(this@CommentActivity))
            items = mCommentItems
        }
    }

    // 键盘监听工具类
    var softKeyboardHelper: SoftKeyboardHelper? = null

    // 回复评论参数
    var replyMessageCenterResponse: MessageCenterResponse? = null

    // ViewModel
    lateinit var mViewModel: CommentViewModel

    // 刷新数据
    private fun refresh() {
        // An earlier result may have switched load-more off at the end of the list, so it is
        // switched back on before a fresh first page is requested.
        mViewBiding.commentsRefreshLayout.setEnableLoadMore(true)
        mViewModel.refreshCenterMessageList(getType(), mLoginUserId)
    }

    // 加载更多
    private fun loadMore() {
        mViewModel.loadMoreCenterMessageList(getType(), mLoginUserId)
    }

    // 获取评论类型
    private fun getType(): String? {
        // Reads the filter straight from the radio buttons on every call; "all" and the case where
        // nothing is checked both give null, the same type used for the first request in initData.
        return when {
            mViewBiding.rbAll.isChecked -> null

            mViewBiding.rbScrawl.isChecked -> {
                "scrawl"
            }

            mViewBiding.rbDynamic.isChecked -> {
                "dynamic"
            }

            mViewBiding.rbActivity.isChecked -> {
                "activity"
            }

            else -> null
        }
    }

    // 显示键盘
    private fun showKeyboard() {
        // lifecycleScope cancels the pending delay if the activity is destroyed first, so focus
        // and showSoftInput never run on a finished activity.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                mViewBiding.clBottomComment.visibility = View.VISIBLE
                // 延迟后再请求焦点并弹出键盘
                delay(100)
                mViewBiding.etComment.requestFocus()
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    mViewBiding.etComment,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
    }

    // 隐藏评论标题栏
    private fun hideCommentTitle() {
        // Collapses the type filter panel and swaps the title's trailing arrow to the down
        // version; the title click handler sets the up arrow when the panel opens.
        mViewBiding.groupCommentTitle.visibility = View.GONE
        val drawable = resources.getDrawable(R.mipmap.ic_arrow_down_orange)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mViewBiding.tvTitle.setCompoundDrawables(null, null, drawable, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The chat interceptor is told the page was entered, using the IM account id from the
        // intent; onDestroy sends the matching leave call with the same id.
        super.onCreate(savedInstanceState)
        //聊天页面通信
        DRouter.build(IConversationInterceptor::class.java).getService().onEnterPage(mImAccountId)
    }

    override fun onDestroy() {
        super.onDestroy()
        //聊天页面通信
        DRouter.build(IConversationInterceptor::class.java).getService().onLeavePage(mImAccountId)
    }

    override fun getViewBiding(): ActivityCommentBinding {
        return ActivityCommentBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // 获取ViewModel
        mViewModel = getViewModel(CommentViewModel::class.java)
        // 第一次请求数据
        mViewModel.refreshCenterMessageList(null, mLoginUserId)

        // 1.网络异常观察者
        mViewModel.noNetworkMessage.observe(this) {
            // Any value emitted on noNetworkMessage switches emptyView to its network-error state;
            // the emitted value itself is ignored.
            mViewBiding.emptyView.showNetworkError()
        }
        // 2.评论列表观察者
        mViewModel.commentList.observe(this) { value ->
            //加载结束
            mViewBiding.commentsRefreshLayout.finishRefresh()
            // The same observer handles both refresh and load-more results, so both finish calls
            // run and end whichever indicator is pending.
            mViewBiding.commentsRefreshLayout.finishLoadMore()
            //更新数据
            if (value.refresh) {
                // A refresh result replaces the whole list, so the full data-set change is
                // announced.
                mCommentItems.clear()
                mCommentItems.addAll(value.list)
                mCommentAdapter.notifyDataSetChanged()
            } else {
                mCommentItems.addAll(value.list)
                // Example: with 20 items shown and a page of 10 appended, size becomes 30, so the
                // range starts at 30 - 10 = 20 and holds 10 rows, and only the new rows are bound.
                mCommentAdapter.notifyItemRangeInserted(
                    mCommentItems.size - value.list.size, value.list.size
                )
            }
            // 加载完毕
            if (value.end) {
                // 设置是否启用上拉加载功能
                mViewBiding.commentsRefreshLayout.setEnableLoadMore(false)
            }
        }
        // 3.回复评论结果观察者
        mViewModel.addSecondCommentResult.observe(this) {
            // The reply is only confirmed here; the list is not reloaded, so the new reply appears
            // after the next refresh.
            toast("您的回复已发送")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.white))

        // 返回
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // smartrefreshlayout
        mViewBiding.commentsRefreshLayout.setOnRefreshListener {
            // Like refresh(), a pull-to-refresh turns load-more back on.
            mViewBiding.commentsRefreshLayout.setEnableLoadMore(true)
            // Uses the currently checked type, so pulling down reloads the filtered list rather
            // than all comments.
            mViewModel.refreshCenterMessageList(getType(), mLoginUserId)
        }
        mViewBiding.commentsRefreshLayout.setOnLoadMoreListener {
            // loadMore sends the same getType() value, and changing the filter always triggers a
            // refresh first, so later pages match the list on screen.
            loadMore()
        }
        // 评论列表
        mViewBiding.rvComment.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvComment.adapter = mCommentAdapter
        // 评论发送按钮
        mViewBiding.tvSend.setOnClickListener {
            // setOnClickListener makes the view clickable, and the TextWatcher only changes that
            // after the first edit, so this check is what stops empty text being sent.
            if (!TextUtils.isEmpty(mViewBiding.etComment.text)) {
                //清空、隐藏软键盘，键盘监听工具类‘软键盘隐藏’回调中，把replyMessageCenterResponse置空
                mViewBiding.clBottomComment.visibility = View.INVISIBLE
                softKeyboardHelper?.hideKeyboard(mViewBiding.etComment)
                // Without a stored reply target no request is made, but the input text is still
                // cleared below.
                replyMessageCenterResponse?.apply {
                    // The province from the location service is sent as ipArea in both request
                    // shapes.
                    val province =
                        DRouter.build(IDTLocationManager::class.java).getService().getLocation().province
                    // A level-1 comment is replied to directly, so its own id becomes firstCommentId and
                    // no secondCommentId is sent. A deeper comment is sent under its first-level comment
                    // (firstCommentId), with its own id as secondCommentId.
                    if (commonLevel == 1) {
                        mViewModel.addSecondComment(
                            AddSecondCommentRequestBody(
                                content = mViewBiding.etComment.text.toString(),
                                firstCommentId = id.toString(),
                                ipArea = province
                            )
                        )
                    } else {
                        // For example, a reply to comment 57 whose firstCommentId is 42 sends
                        // firstCommentId "42" and secondCommentId "57".
                        mViewModel.addSecondComment(
                            AddSecondCommentRequestBody(
                                content = mViewBiding.etComment.text.toString(),
                                firstCommentId = firstCommentId.toString(),
                                secondCommentId = id.toString(),
                                ipArea = province
                            )
                        )
                    }
                }
                //点击发送后，清空评论内容
                mViewBiding.etComment.setText("")
                //清空回复评论信息
                replyMessageCenterResponse = null
            }
        }
        // 软键盘监听工具类
        softKeyboardHelper = SoftKeyboardHelper(this)
        softKeyboardHelper?.attach(mViewBiding.clBottomComment, object : SoftKeyboardListener {
            // Closing the keyboard without sending hides the input bar and drops the pending reply
            // target, so a later send needs a fresh tap on reply.
            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                mViewBiding.clBottomComment.visibility = View.GONE
                replyMessageCenterResponse = null
            }

            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {

            }

        })
        // 评论输入框有内容才能点击‘发送’
        mViewBiding.etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Colour, background and clickability follow whether the text is empty; the
                // setText("") after a send takes the else branch and disables the button again.
                if (s != null && s.isNotEmpty()) {
                    mViewBiding.tvSend.setTextColor(resources.getColor(R.color.text_black))
                    mViewBiding.tvSend.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow)
                    mViewBiding.tvSend.isClickable = true
                } else {
                    mViewBiding.tvSend.setTextColor(resources.getColor(R.color.text_gray_light))
                    mViewBiding.tvSend.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow_unchecked)
                    mViewBiding.tvSend.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // 标题部分
        mViewBiding.tvTitle.setOnClickListener {
            if (mViewBiding.groupCommentTitle.visibility == View.VISIBLE) {
                hideCommentTitle()
            } else {
                // Opening the panel shows the up arrow; its bounds are set for the same reason as
                // in hideCommentTitle.
                mViewBiding.groupCommentTitle.visibility = View.VISIBLE
                val drawable = resources.getDrawable(R.mipmap.ic_arrow_up_orange)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                mViewBiding.tvTitle.setCompoundDrawables(null, null, drawable, null)
            }
        }
        // The release title stays hidden and the tappable title is shown, because on this page the
        // title is what opens and closes the filter panel.
        mViewBiding.tvTitleRelease.visibility = View.GONE
        mViewBiding.tvTitle.visibility = View.VISIBLE
        // 标题
        mViewBiding.vCommentTitle.setOnClickListener {
            // Tapping this view only collapses the panel; the checked filter and the list stay as
            // they are.
            hideCommentTitle()
        }
        // 筛选：切换评论类型
        mViewBiding.rgComment.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // getType() reads the same radio buttons, so each case's refresh already uses the
                // newly checked type; an id matching none of the four cases does nothing.
                R.id.rb_all -> {
                    refresh()
                    hideCommentTitle()
                    mViewBiding.tvTitle.setText(R.string.all_comments)
                }

                R.id.rb_scrawl -> {
                    refresh()
                    hideCommentTitle()
                    mViewBiding.tvTitle.setText(R.string.scrawl_comments)
                }

                R.id.rb_dynamic -> {
                    refresh()
                    hideCommentTitle()
                    mViewBiding.tvTitle.setText(R.string.dynamic_comments)
                }

                R.id.rbActivity -> {
                    refresh()
                    hideCommentTitle()
                    mViewBiding.tvTitle.text = "活动评论"
                }
            }
        }
    }
    
    // 评论item点击回复
    override fun onClickReply(messageCenterResponse: MessageCenterResponse) {
        // A block status of COMMENT or AUTHOR stops the reply: only a toast is shown, and the
        // stored target, hint and keyboard are left unchanged.
        if (messageCenterResponse.blockStatus.equals("COMMENT") || messageCenterResponse.blockStatus.equals(
                "AUTHOR"
            )
        ) {
            DRouter.build(IToast::class.java).getService()
                .showToast(R.string.blockstatus_comment)
            return
        } else {
            // Kept until a send or a keyboard hide clears it; the hint becomes the reply string,
            // "@" and the item's nickname.
            replyMessageCenterResponse = messageCenterResponse
            mViewBiding.etComment.hint =
                resources.getString(R.string.reply) + "@" + messageCenterResponse.nickname
            showKeyboard()
        }
    }
}
