/*
 * Runs a customer-service chat screen: it pages the message history into a list that grows upward,
 * sends text and single-image messages through CustomViewModel, and shows an emoji panel that
 * takes the place of the soft keyboard. initData registers LiveData observers that turn view-model
 * results into list rows. Those observers use mAdapter and helper, which initView creates, so both
 * must exist before the first result arrives. Emoji and keyboard visibility are kept in shared
 * flags that the click handlers and the keyboard listener update. onCreate and onDestroy report
 * entering and leaving the conversation for mImAccountId.
 */
package com.tornerex.brileren.ui.personal.custom

import android.Manifest
import android.content.pm.PackageManager
import android.icu.text.BreakIterator
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.library.keyboard.EmojiFragment
import com.android.ddat.library.keyboard.entity.DtEmojiEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.ServiceMessageRequestBody
import com.tornerex.brileren.data.bean.response.ServiceMessageResponse
import com.tornerex.brileren.databinding.ActivityCustomServiceBinding
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.SoftKeyboardListener
import com.tornerex.library.utils.SoftKeyboardHelper
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.leading.LeadingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.didi.drouter.api.DRouter
import java.io.File
import com.android.ddat.app.export.IAccountInfoManager

/**
 * define:联系客服
 */
class
/**
 * Also acts as the emoji panel's listener; its callbacks edit the text in edtContent directly at
 * the cursor.
 */
CustomerServiceActivity : BaseActivity<ActivityCustomServiceBinding>(),
    EmojiFragment.IEmojiListener {

    /* 当前页码 */
    private var page = 1

    /* 每页大小 */
    private val row = 20

    /* 用于驱动 */
    private lateinit var mViewModel: CustomViewModel

    /* 列表适配器 */
    private lateinit var mAdapter: CustomServiceAdapter

    /* 加载 */
    private lateinit var helper: QuickAdapterHelper

    /* 软键盘监听 */
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    /* 表情面板 */
    private var mEmojiFragment: EmojiFragment? = null

    /* 表情面板是否显示 */
    private var isEmojiShow = false

    /* 表情面板是否初始化 */
    private var isEmojiInit = false

    /* 软键盘弹出后是否向上移动 */
    private var isBottomMoveTop = false

    /* 表情面板弹出后是否向上移动 */
    private var isBottomMoveToTopByEmoji = false

    // Read from the launching intent. The fallback literal is used when the extra is missing or
    // the intent is null. Being lazy, it is first read in onCreate, after the intent is available.
    private val mImAccountId: String by lazy {
        intent?.getStringExtra("IM_ACCOUNT_ID") ?: "cs0000001"
    }

    // Resolved once through DRouter on first use. It is the user id sent with the first page
    // request, with new messages and with resends.
    private val mLoginUserId by lazy {
        DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
    }

    override fun initData() {
        mViewModel = getViewModel(CustomViewModel::class.java)
        // The stored profile JSON is parsed here only to get the sender avatar used for locally
        // added rows.
        val content = DataStoreUtils.readStringData("user_info")
        val userInfo = JsonUtils.fromJson(content, UserInfo::class.java)

        // 用户头像
        val fromAvatar = if (userInfo is UserInfo) {
            // Empty when parsing gives no UserInfo or the avatar is null. The observers below
            // capture this value for every row they add.
            userInfo.avatar ?: ""
        } else {
            ""
        }
        // This only switches the empty view to its network-error state. The list and the load
        // state are left as they are.
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.emptyView.showNetworkError()
        }
        // 加载数据
        mViewModel.serviceMessagePage(PaggingRequestBody(mLoginUserId, page, row))
        // 监听客服消息列表
        mViewModel.serviceMessageResponseList.observe(this) { serviceMessageResponseList ->
            // 隐藏加载等情况
            if (page == 1) {
                // The empty placeholder is decided on the first page only; any later page just
                // hides every state view.
                if (serviceMessageResponseList.isEmpty()) {
                    mViewBiding.emptyView.showNormal()
                } else {
                    mViewBiding.emptyView.hideAll()
                }
            } else {
                mViewBiding.emptyView.hideAll()
            }
            // Each page is sorted oldest-first and inserted at index 0, so older history sits
            // above the rows already shown. For example, page 2 with times 5,3,4 becomes 3,4,5,
            // placed before page 1's rows.
            val sortedList = serviceMessageResponseList.sortedBy { it.createTime }
            mAdapter.addAll(0, sortedList)
            if (1 == page) {
                // Only the first page jumps to the newest row. Later pages keep the reader's
                // position while older rows are added above.
                mViewBiding.rvMessage.scrollToPosition(mAdapter.itemCount - 1)
            }
            // 加载结束判定
            if (row * page >= mViewModel.total) {
                // 没有更多数据
                helper.leadingLoadState = LoadState.NotLoading(true)
            } else {
                // 还有下一页数据,支持下一页加载
                helper.leadingLoadState = LoadState.NotLoading(false)
            }
        }
        // Appends the confirmed outgoing message at the bottom. Its time is converted through
        // TimeUtil and its nickname is read from DataStore. A null result only closes the loading
        // dialog.
        mViewModel.message.observe(this) {
            cancelLoadingDialog()
            if (it == null) return@observe
            mAdapter.add(
                mAdapter.itemCount,
                ServiceMessageResponse(
                    avatar = fromAvatar,
                    content = it.content.toString(),
                    createTime = TimeUtil.dateToDateByDefaultTimeZone(it.createTime).toString(),
                    id = it.id.toString(),
                    identityType = it.identityType,
                    nickname = DataStoreUtils.readStringData("nickname").toString(),
                    pics = it.pics.toString(),
                )
            )
            mViewBiding.rvMessage.scrollToPosition(mAdapter.itemCount - 1)
        }
        // On failure, adds a local row marked isError that keeps the typed content, with blank id,
        // time and pics and identityType 1. This row is the one a resend later replaces by
        // position.
        mViewModel.messageError.observe(this) {
            cancelLoadingDialog()
            it.toString()
            // 发送失败
            mAdapter.add(
                mAdapter.itemCount, ServiceMessageResponse(
                    avatar = fromAvatar,
                    content = it.content.toString(),
                    createTime = "",
                    id = "",
                    identityType = 1,
                    nickname = DataStoreUtils.readStringData("nickname").toString(),
                    pics = "",
                    isError = true
                )
            )
            mViewBiding.rvMessage.scrollToPosition(mAdapter.itemCount - 1)
        }
        // Replaces the row at the position carried in the result. The earlier error row becomes
        // the delivered message in place, without adding a new row.
        mViewModel.messageResent.observe(this) {
            cancelLoadingDialog()
            if (it == null) return@observe
            mAdapter.set(
                it.position, ServiceMessageResponse(
                    avatar = fromAvatar,
                    content = it.content.toString(),
                    createTime = TimeUtil.dateToDateByDefaultTimeZone(it.createTime).toString(),
                    id = it.id.toString(),
                    identityType = it.identityType,
                    nickname = DataStoreUtils.readStringData("nickname").toString(),
                    pics = it.pics.toString(),
                )
            )
        }
        // Generic errors only close the loading dialog; nothing is added to the list.
        mViewModel.errorMessage.observe(this) {
            cancelLoadingDialog()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { onBackClick(it) }
        val llm = LinearLayoutManager(this)
        mViewBiding.rvMessage.layoutManager = llm
        mAdapter = CustomServiceAdapter()
        // Child clicks are bound by view id. Both image ids open a preview, and the resend id
        // triggers onResendClick.
        mAdapter.addOnItemChildClickListener(R.id.iv_user_image) { adapter, view, position ->
            onUserImageClick(adapter, view, position)
        }
        mAdapter.addOnItemChildClickListener(R.id.iv_custom_image) { adapter, view, position ->
            onCustomImageClick(adapter, view, position)
        }
        mAdapter.addOnItemChildClickListener(R.id.iv_resend) { adapter, view, position ->
            onResendClick(adapter, view, position)
        }

        // Wraps mAdapter with a leading load-state adapter so that loading is triggered at the top
        // of the list. The RecyclerView must be given helper.adapter, not mAdapter, or the loader
        // never appears.
        helper = QuickAdapterHelper.Builder(mAdapter).setLeadingLoadStateAdapter(object :
            LeadingLoadStateAdapter.OnLeadingListener {
            // The same end check as the observer. For example, with row 20 and total 45: page 1
            // gives 20 < 45, so page 2 is requested; after page 3, 60 ≥ 45 marks the end.
            override fun onLoad() {
                // 加载结束判定
                if (row * page >= mViewModel.total) {
                    // 没有更多数据
                    helper.leadingLoadState = LoadState.NotLoading(true)
                } else {
                    // 还有下一页数据，支持下一页加载
                    page += 1
                    // Later pages take the user id from the "user_id" DataStore entry, while the
                    // first page uses mLoginUserId.
                    mViewModel.serviceMessagePage(
                        PaggingRequestBody(
                            DataStoreUtils.readStringData("user_id"),
                            page,
                            row
                        )
                    )
                    // Marked as not finished right after the request. The list observer then sets
                    // the real end state once the page arrives.
                    helper.leadingLoadState = LoadState.NotLoading(false)
                }
            }

            // Always true, so any time the top of the list is reached a load can start.
            override fun isAllowLoading(): Boolean {
                // 如果有需要，可以让你的前几项不触发加载
                return true
            }
        }).build()
        mViewBiding.rvMessage.adapter = helper.adapter
        mViewBiding.edtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Keeps the emoji panel informed of the current text. Before the panel is created
            // mEmojiFragment is null and this does nothing.
            override fun afterTextChanged(s: Editable?) {
                val editContent = mViewBiding.edtContent.text.toString()
                mEmojiFragment?.onTextChange(editContent)
            }
        })
        // Only IME_ACTION_SEND sends, and only when the network check passes. Returning false
        // leaves the action unconsumed, so the default editor handling still runs.
        mViewBiding.edtContent.setOnEditorActionListener { v, actionId, event ->
            // 当actionId为发送时
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (NetWorkUtils.isNetConnected(this)) {
                    sendTextMessage(mViewBiding.edtContent.text.toString())
                } else {
                    toast(resources.getString(R.string.no_network))
                }
            }
            return@setOnEditorActionListener false
        }
        mViewBiding.ivEmoji.setOnClickListener { onEmojiToggleClick(it) }
        mViewBiding.ivPicture.setOnClickListener { onPictureClick(it) }
        // 键盘高度监听
        softKeyboardHelper = SoftKeyboardHelper(this)
        // keyboardListener is a property initialised when the activity is constructed, so it
        // already exists when it is attached here.
        softKeyboardHelper?.attach(mViewBiding.vBottom, keyboardListener)
    }

    override fun getViewBiding() = ActivityCustomServiceBinding.inflate(layoutInflater)
    // Returns the pixel gap between the bottom edge of vBottom and the full display height. For
    // example, a screen of 2400 with vBottom at top 1500 and height 100 gives 2400 − 1600 = 800.
    private fun getBottomViewBottom(): Int {
        val locationArray = IntArray(2)
        mViewBiding.vBottom.getLocationOnScreen(locationArray)
        val vBottomTop = locationArray[1]
        val vBottomHeight = mViewBiding.vBottom.height
        val vBottomBottom = vBottomTop + vBottomHeight
        val distanceFromBottom = resources.displayMetrics.heightPixels - vBottomBottom
        CLog.d(TAG, "bottomToBottom: $distanceFromBottom")
        return distanceFromBottom
    }

    private fun hideEmoji() {
        mViewBiding.flEmojiContainer.visibility = View.GONE
        mViewBiding.ivEmoji.setImageResource(R.drawable.icon_keyboard_emoji)
        isEmojiShow = false
    }

    private fun initEmoji() {
        // Makes creation run once. Repeated toggles reuse the same fragment rather than replacing
        // it again.
        if (isEmojiInit) {
            return
        }
        mEmojiFragment = EmojiFragment.getInstance(this)
        // commitAllowingStateLoss lets the transaction go ahead even if state was already saved;
        // in that case the fragment may be lost when the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flEmojiContainer, mEmojiFragment!!)
            .commitAllowingStateLoss()
        isEmojiInit = true
    }

    // The panel and the keyboard are taken to be showing together when the gap is over 1000 px.
    // For example, a gap of 1200 gives true and 800 gives false.
    private fun isKeyboardAndEmojiBothShow(): Boolean {
        return getBottomViewBottom() > 1000
    }

    // The permission checked depends on the API level: READ_MEDIA_IMAGES from Android 13 up,
    // WRITE_EXTERNAL_STORAGE below it. When the permission is denied, a tips dialog is shown
    // instead of a system request.
    private fun selectImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val checkWriteStoragePermission =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //用户未赋予读取图片的权限,给相应的提示
                showTipsDialog()
            } else {
                //用户已经赋予读取图片的权限,进入相应的逻辑
                showSelectImage()
            }
        } else {
            val checkWriteStoragePermission =
                (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ))
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //用户未赋予获操作外部存储卡的权限,给相应的提示
                showTipsDialog()
            } else {
                //用户已经赋予获操作外部存储卡的权限,进入相应的逻辑
                showSelectImage()
            }
        }
    }

    // Reacts to keyboard height changes on vBottom and keeps isBottomMoveTop in step, so that hide
    // events are only handled after a show.
    private val keyboardListener = object : SoftKeyboardListener {
        override fun onSoftKeyboardShow(softKeyboardHeight: Int) {
            CLog.d(TAG, "底部在向上移动 onSoftKeyboardShow $softKeyboardHeight")
            CLog.d(TAG, "底部在向上移动 底部的距离 ${getBottomViewBottom()}")
            CLog.d(TAG, "isEmojiShow $isEmojiShow")
            CLog.d(TAG, "isBottomMoveToTopByEmoji $isBottomMoveToTopByEmoji")

            // Keeps the newest message visible when the keyboard shrinks the list.
            mViewBiding.rvMessage.scrollToPosition(mAdapter.itemCount - 1)
            // When opening the keyboard leaves the emoji panel open as well, the panel is closed
            // so that only the keyboard remains.
            if (isKeyboardAndEmojiBothShow()) {
                CLog.d(TAG, "隐藏 emoji")
                hideEmoji()
            }
            isBottomMoveToTopByEmoji = false
            isBottomMoveTop = true
        }

        override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
            CLog.d(TAG, "底部在向下隐藏 onSoftKeyboardHide $softKeyboardHeight")
            CLog.d(TAG, "底部在向下隐藏 底部的距离 ${getBottomViewBottom()}")
            // A hide without a recorded show is ignored, which stops a stray first event from
            // clearing the flags.
            if (!isBottomMoveTop) {
                return
            }
            val distanceFromBottom = getBottomViewBottom()
            isBottomMoveTop = false
            isBottomMoveToTopByEmoji = false
        }
    }

    private fun sendTextMessage(sendContent: String) {
        // Empty text is dropped without a request. The field is cleared right after the send is
        // queued, not when it succeeds.
        if (!TextUtils.isEmpty(sendContent)) {
            mViewModel.serviceMessage(
                ServiceMessageRequestBody(
                    content = sendContent,
                    userId = mLoginUserId
                )
            )
            mViewBiding.edtContent.setText("")
        }
    }

    private fun showEmoji() {
        // Swaps the toggle icon to a keyboard so the next tap switches back to typing.
        mViewBiding.flEmojiContainer.show()
        mViewBiding.ivEmoji.setImageResource(R.drawable.icon_keyboard)
        isEmojiShow = true
    }

    private fun showSelectImage() {
        // Configures a picker for at most one image in a 4-column grid, showing images except GIF,
        // with preview and camera enabled.
        val pickBuilder = ImagePicker.withMulti(RedBookPresenter())
        pickBuilder.setMaxCount(1)
        pickBuilder.setColumnCount(4)
        pickBuilder.mimeTypes(MimeType.ofImage())
        pickBuilder.filterMimeTypes(MimeType.GIF)
        pickBuilder.setPreview(true)
        pickBuilder.showCamera(true)
        pickBuilder.setVideoSinglePick(false)
        pickBuilder.setDefaultOriginal(false)
        (pickBuilder.selectConfig as MultiSelectConfig).setSelectMode(0)
        pickBuilder.pick(this) {
            // A null or empty result is ignored; otherwise the list is cast and passed on.
            if (it?.size ?: 0>0){
                val resultList: ArrayList<ImageItem> =
                    it as ArrayList<ImageItem>
                onSelectImageResult(resultList)
            }
        }
    }

    private fun showTipsDialog() {

        // Cancel does nothing. Turn on opens the picker directly, without asking for the
        // permission.
        HisignDialog.MessageDialogBuilder(this).setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel) { dialog: HisignDialog, index: Int ->
                onTipsDialogCancel(
                    dialog,
                    index
                )
            }.addAction(R.string.turn_on) { dialog: HisignDialog, index: Int ->
                onTipsDialogConfirm(
                    dialog,
                    index
                )
            }.show()
    }

    override fun onEmojiClick(emoji: DtEmojiEntity) {
        val edtContent = mViewBiding.edtContent
        // Emojis with no emote text insert nothing.
        if (emoji.emote == null) return
        val editable: Editable = edtContent.text
        val start: Int = edtContent.selectionStart
        val addedStr = emoji.emote!!
        editable.insert(start, addedStr)
        // The cursor moves by the emote's code-point count, so surrogate pairs are skipped whole.
        // For example, inserting a 2-char, 1-code-point emoji at 3 puts the cursor at 5.
        edtContent.setSelection(
            editable.toString()
                .offsetByCodePoints(start, addedStr.codePointCount(0, addedStr.length))
        )
    }

    override fun onEmojiDeleteClick() {
        if (mViewBiding.edtContent.text.toString().isEmpty()) {
            return
        }
        val edtContent = mViewBiding.edtContent
        val editable: Editable = edtContent.text
        val curIndex: Int = edtContent.selectionStart

        // With the cursor at the start there is nothing before it to delete.
        if (curIndex <= 0) return
        val emojiIterator: BreakIterator =
            BreakIterator.getCharacterInstance()
        emojiIterator.setText(mViewBiding.edtContent.text.toString())
        // The character BreakIterator finds the previous boundary, so a multi-char emoji is
        // removed as one unit. For example, a cursor at 5 after a 2-char emoji gives end 3 and
        // deletes 3..5.
        val end: Int = emojiIterator.preceding(curIndex)
        if (end != BreakIterator.DONE && end < curIndex) {
            editable.delete(end, curIndex)
            edtContent.setSelection(end)
        }
    }

    // The panel's send button uses the same path as the keyboard send but skips the network check.
    override fun onEmojiSendClick() {
        val sendContent = mViewBiding.edtContent.text.toString()
        sendTextMessage(sendContent)
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    // The panel is created lazily on the first toggle.
    private fun onEmojiToggleClick(v: View?) {
        if (!isEmojiInit) {
            initEmoji()
        }
        // The toggle switches between the panel and the keyboard: it hides one and shows the
        // other, and the icon follows.
        if (isEmojiShow) {
            hideEmoji()
            isBottomMoveToTopByEmoji = false
            KeyboardUtils.showSoftInput(mViewBiding.edtContent)
        } else {
            // The flag is only set when the keyboard had not already raised the bottom bar; the
            // keyboard listener clears it again.
            if (!isBottomMoveTop) {
                // 第一次激活
                isBottomMoveToTopByEmoji = true
            }
            KeyboardUtils.hideSoftInput(mViewBiding.edtContent)
            showEmoji()
        }
    }

    private fun onPictureClick(v: View?) {
        selectImage()
    }

    private fun onUserImageClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Opens a one-item preview of the row's pics value at index 0. A null item yields an empty
        // string in the list.
        DRouter
            .build(IFoundPageManager::class.java)
            .getService()
            .startPreviewImagesActivity(
                this@CustomerServiceActivity,
                listOf((adapter.getItem(position) as ServiceMessageResponse?)?.pics ?: ""), 0
            )
    }

    private fun onCustomImageClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        DRouter
            .build(IFoundPageManager::class.java)
            .getService()
            .startPreviewImagesActivity(
                this@CustomerServiceActivity,
                listOf((adapter.getItem(position) as ServiceMessageResponse?)?.pics ?: ""), 0
            )
    }

    private fun onResendClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Rebuilds a request from the failed row's content and passes its position along. The
        // messageResent observer uses that position to replace the row.
        val item = adapter.getItem(position)
        val serviceMessageRequestBody = ServiceMessageRequestBody(
            content = (item as ServiceMessageResponse?)?.content.toString(),
            userId = mLoginUserId
        )
        mViewModel.serviceMessageError(
            serviceMessageRequestBody,
            position
        )
    }

    // Opens the picker without re-checking the permission.
    private fun onTipsDialogConfirm(dialog: HisignDialog?, index: Int) {
        showSelectImage()
    }

    private fun onTipsDialogCancel(dialog: HisignDialog?, index: Int) {
    }

    // Only the first selected image is sent, as a file with a request carrying just the user id.
    // This happens only when the network is connected; otherwise a no-network toast is shown.
    private fun onSelectImageResult(result: ArrayList<ImageItem>?) {
        if (result != null) {
            if (result.size > 0) {
                val netConnected = NetWorkUtils.isNetConnected(this)
                if (netConnected) {
                    mViewModel.serviceMessage(
                        ServiceMessageRequestBody(
                            userId = mLoginUserId
                        ), File(result[0].path)
                    )
                } else {
                    toast(resources.getString(R.string.no_network))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports entering the conversation for mImAccountId. onDestroy reports leaving the same
        // id.
        DRouter
            .build(IConversationInterceptor::class.java)
            .getService()
            .onEnterPage(mImAccountId)
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter
            .build(IConversationInterceptor::class.java)
            .getService()
            .onLeavePage(mImAccountId)
    }

    companion object {
        /**
         * The log tag used by all CLog calls in this class.
         */
        private const val TAG = "CustomServiceActivity"
    }
}
