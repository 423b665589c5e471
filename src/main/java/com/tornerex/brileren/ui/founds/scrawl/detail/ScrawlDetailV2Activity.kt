/*
 * Shows a paged, vertically scrolling list of ScrawlResponse items that opens at a chosen scrawl,
 * and routes each item action (like, follow, comment, download, edit, share, delete, unlock,
 * reward, send to device) to the view models or to dialogs. Intent extras fix the query once.
 * initRequest loads the first page, and refresh and load-more then fetch earlier and later pages
 * with that same query. Results come back through LiveData observers, which change the shared
 * mScrawlItems list and notify the adapter. LiveEventBus keys such as refresh_single_scrawl,
 * refresh_single_follow and edit_num_add carry single-item updates between screens, and this
 * activity also receives its own posts. Most actions first pass invalidateLogin, which opens the
 * login page and stops the action when no user info is stored.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.dynamic.LikePayload
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IVersionSwitchManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.toastexport.IToast
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.databinding.ActivityScrawlDetailV2Binding
import com.tornerex.brileren.ui.founds.scrawl.detail.comments.ScrawlCommentsDialogFragment
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.ext.toast
import com.ixdarex.czh.common.ext.toastLong
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

/**
 * 涂鸦详情界面
 */
class ScrawlDetailV2Activity : BaseActivity<ActivityScrawlDetailV2Binding>(), UnlockScrawlDialogFragment.IUnlockScrawlCallback,
    DownloadScrawlDialogFragment.IDownloadChooseCallback, RewardScrawlDialogFragment.IRewardScrawlCallback,
    ScrawlResponseViewBinder.IScrawlItemClickListener, ScrawlDetailMoreDialogFragment.IScrawlDetailMoreListener {

    private val mViewModel by lazy { getViewModel(ScrawlDetailV2ViewModel::class.java) }
    private val mSend2DeviceViewModel by lazy { getViewModel(SendScrawl2DeviceViewModel::class.java) }
    private val mScrawlSaveViewModel by lazy { getViewModel(ScrawlSaveViewModel::class.java) }

    /**
     * Intent extras are read once, lazily. A missing scrawl id or page type becomes an empty
     * string, so mScrawlId.isNotEmpty() is the test for whether a starting item was given.
     */
    private val mScrawlId by lazy { intent?.getStringExtra(DEFAULT_SCRAWL_ID) ?: "" }
    private val mScrawlPageType by lazy { intent?.getStringExtra(SCRAWL_TYPE) ?: "" } //获取跳入详情前的涂鸦界面
    private val otherUserId by lazy { intent.getStringExtra(USER_ID) ?: "" }
    /**
     * pageNo defaults to 1 and the two group parameters to -1 when absent. These values, with the
     * ones below, are passed unchanged to every list request, so earlier and later pages use the
     * same query.
     */
    private val pageNo by lazy { intent.getIntExtra(PAGE_NO, 1) }
    private val mParamsGroupValue by lazy { intent.getIntExtra(PARAMS_GROUP_VALUE, -1) }
    private val mParamsGroupType by lazy { intent.getIntExtra(PARAMS_GROUP_TYPE, -1) }
    private val mParamsTopic by lazy { intent.getStringExtra(PARAMS_TOPIC) }
    private val mParamsSearchKeyword by lazy { intent.getStringExtra(PARAMS_SEARCH_KEYWORD) }
    private val mParamsPixel by lazy { intent.getStringExtra(PARAMS_PIXEL) }
    private val mDefaultTitle by lazy { intent.getStringExtra(DEFAULT_TITLE_NAME) }


    /**
     * Extra keys for building the launch intent. The SCRAWL_TYPE_* values are candidates for the
     * SCRAWL_TYPE extra, which this activity only forwards to the view model and never compares.
     */
    companion object {
        private const val TAG: String = "ScrawlDetailV2Activity"
        const val DEFAULT_SCRAWL_ID = "DEFAULT_SCRAWL_ID"
        const val SCRAWL_TYPE = "SCRAWL_TYPE"
        const val SCRAWL_TYPE_LIST = "SCRAWL_TYPE_LIST"
        const val SCRAWL_TYPE_UNLIKE = "SCRAWL_TYPE_UNLIKE"
        const val SCRAWL_TYPE_DETAIL = "SCRAWL_TYPE_DETAIL"
        const val SCRAWL_TYPE_LIST_USER = "SCRAWL_TYPE_LIST_USER"
        const val SCRAWL_TYPE_LIST_ME = "SCRAWL_TYPE_LIST_ME"
        const val USER_ID = "USER_ID"
        const val PAGE_NO = "PAGE_NO"

        const val PARAMS_GROUP_VALUE = "PARAMS_GROUP_VALUE"
        const val PARAMS_GROUP_TYPE = "PARAMS_GROUP_TYPE"
        const val PARAMS_TOPIC = "PARAMS_TOPIC"
        const val PARAMS_SEARCH_KEYWORD = "PARAMS_SEARCH_KEYWORD"
        const val PARAMS_PIXEL = "PARAMS_PIXEL"
        const val DEFAULT_TITLE_NAME = "DEFAULT_TITLE_NAME"
    }

    override fun getViewBiding() = ActivityScrawlDetailV2Binding.inflate(layoutInflater)

    /**
     * Backing list shared with mScrawlAdapter. Every mutation of it in this activity is followed
     * by a matching notifyItem* call, so the RecyclerView stays in step with it.
     */
    private val mScrawlItems by lazy { arrayListOf<ScrawlResponse>() }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置标题
        if (!mDefaultTitle.isNullOrEmpty()) {
            mViewBiding.dtActionBar.setTitle(mDefaultTitle ?: getString(R.string.graffiti_detail))
        }
        // The connect icon opens the device list page through checkAudioPermission.
        mViewBiding.ivConnect.setOnClickListener { checkAudioPermission() }

        mViewBiding.rvScrawl.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvScrawl.adapter = mScrawlAdapter
        //点击加载更多 刷新
        mViewBiding.rlScrawlList.setOnLoadMoreListener {
            mViewModel.loadMore(mScrawlPageType, otherUserId, mParamsGroupValue, mParamsGroupType, mParamsTopic, mParamsPixel, mParamsSearchKeyword, mScrawlId)
        }
        mViewBiding.rlScrawlList.setOnRefreshListener {
            mViewModel.loadPrev(mScrawlPageType, otherUserId, mParamsGroupValue, mParamsGroupType, mParamsTopic, mParamsPixel, mParamsSearchKeyword, mScrawlId)
        }

    }

    /**
     * Being lazy, the adapter is first built in initView. It registers one binder for
     * ScrawlResponse with this activity as the click listener, which is why the class implements
     * IScrawlItemClickListener.
     */
    private val mScrawlAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ScrawlResponseViewBinder(this@ScrawlDetailV2Activity))
            items = mScrawlItems
        }
    }

    override fun initData() {
        // The observers are attached before initRequest, at the end of this method, starts the
        // first load.
        initScrawlObserver()
        initObserverFollow()
        initLikeObserver()
        initDeleteObserver()
        initTxtDownloadObserver()
        //上报涂鸦浏览数
        if (mScrawlId.isNotEmpty()) {
            val uid = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            mViewModel.reportScrawlBrowse(mScrawlId, uid)
        }
        initFontMap()
        //单条涂鸦点赞 关注
        LiveEventBus.get("refresh_single_scrawl", ScrawlResponse::class.java).observe(this) {
            val index = mScrawlItems.indexOfFirst { scrawlItem -> scrawlItem.optScrawlId == it.optScrawlId }
            if (index >= 0) {
                mScrawlItems[index] = it
                mScrawlAdapter.notifyItemChanged(index)
            }
        }
        // The message format is "userId,attention". For example, "42,1" gives userId "42" and
        // attention 1, taking the first and last parts of the same split.
        LiveEventBus.get("refresh_single_follow", String::class.java).observe(this) {
            val userId = it.split(",").firstOrNull() ?: return@observe
            val attention = it.split(",").lastOrNull() ?: return@observe
            onAuthorFollowOrUnfollow(userId, Integer.parseInt(attention))
        }
        // A refreshed detail from scrawlDetailEdit is rebroadcast rather than applied directly, so
        // this screen and every other observer of refresh_single_scrawl update the same way.
        mViewModel.scrawlEdit.observe(this) {
            LiveEventBus.get("refresh_single_scrawl", ScrawlResponse::class.java).post(it)
        }
        mScrawlSaveViewModel.saveResult.observe(this) {
            if (it != null) {
                showToast(getString(R.string.successfully_saved))
            }
        }
        // 获取次数
        LiveEventBus.get<Int>("edit_num").observe(this) {
            val scrawlResponse = mScrawlItems.getOrNull(it) ?: return@observe
            mViewModel.downloadOrEditNum(DownloadOrEditNumRequest(scrawlResponse.optScrawlId.toString(), 2), it)
        }
        // Posted by onUnLockSuccess and onRewardScrawlSuccess with a scrawl id. The fetched detail
        // returns through scrawlEdit and is rebroadcast above, which is how the item's counts
        // refresh after unlocking or rewarding.
        LiveEventBus.get("edit_num_add", String::class.java).observe(this) {
            mViewModel.scrawlDetailEdit(ScrawlDetailRequest(DataStoreUtils.readStringData("user_id"), it))
        }
        // After the failure toast, the emitted value is used as the scrawl id of a new detail
        // request, so the item is reloaded through the same scrawlEdit path.
        mViewModel.downloadErrorMsg.observe(this) {
            toastLong(resources.getString(R.string.download_failed))
            val userId = DataStoreUtils.readStringData("user_id")
            mViewModel.scrawlDetailEdit(ScrawlDetailRequest(userId, it))
        }
        initRequest()
    }

    /**
     * The callback carries a scrawlId and isLike. isGiveLike becomes 1 when liked and 2 otherwise,
     * and likeNum moves by one, so 5 becomes 6 on a like and 4 on an unlike. The payload redraws
     * only the like part of the row. The item is then broadcast, and this activity's own
     * refresh_single_scrawl observer replaces it with itself and redraws the whole row.
     */
    private fun initLikeObserver() {
        mViewModel.likeOrCancelLikeCallback.observe(this) {
            val position = mScrawlItems.indexOfFirst { scrawlItem -> scrawlItem.optScrawlId == it.scrawlId }
            if (position >= 0) {
                val item = mScrawlItems[position]
                item.isGiveLike = if (it.isLike) 1 else 2
                item.likeNum = if (it.isLike) {
                    item.likeNum + 1
                } else {
                    item.likeNum - 1
                }
                mScrawlAdapter.notifyItemChanged(position, LikePayload(item.isGiveLike, item.likeNum))
                LiveEventBus.get<ScrawlResponse>("refresh_single_scrawl").post(item)
            }
        }
    }

    /**
     * Loads the local fonts through the FontManager singleton while initData runs.
     */
    private fun initFontMap() {
        FontManager.INSTANCE.loadLocalFonts()
    }

    /**
     * Removes the row if the deleted id is in the list. delete_scrawl_success is broadcast in
     * either case, so other screens can drop the item too.
     */
    private fun initDeleteObserver() {
        mViewModel.deleteSuccess.observe(this) {
            val deleteIndex = mScrawlItems.indexOfFirst { scrawlItem -> scrawlItem.optScrawlId == it }
            if (deleteIndex >= 0) {
                mScrawlItems.removeAt(deleteIndex)
                mScrawlAdapter.notifyItemRemoved(deleteIndex)
            }
            LiveEventBus.get<String>("delete_scrawl_success").post(it)
        }
    }

    /**
     * Handles a finished text download started by onClickEdit or showUseTemplate. Nothing happens
     * if no parsed entity came back, or if the scrawl is no longer in the list (indexOfFirst gives
     * -1 and getOrNull returns null). Owner edits open the release page with the cached text path,
     * the list index and request code 1234; template edits show the template dialog.
     */
    private fun initTxtDownloadObserver() {
        mViewModel.txtDownloadSuccess.observe(this) {
            val txtDir = it.scrawlResponse.cacheTxtPath(this)
            val graffitiTxtEntity = it.graffitiTxtEntity ?: return@observe
            val deleteIndex = mScrawlItems.indexOfFirst { i -> i.optScrawlId == it.scrawlResponse.optScrawlId }
            val scrawlResponse = mScrawlItems.getOrNull(deleteIndex) ?: return@observe
            if (it.fromSource == "FROM_SOURCE_OWNER_EDIT") {
                DRouter.build(IGraffitiV2PageManager::class.java).getService().startReleaseGraffitiActivity(this, txtDir, it.scrawlResponse, deleteIndex, graffitiTxtEntity.formatTextType(), 1234)
            } else {
                showTemplateDialogFragment(graffitiTxtEntity, scrawlResponse)
            }
        }
    }

    /**
     * Starts the first load with pageNo. Later pages go through loadMore and loadPrev, which take
     * no page number here.
     */
    private fun initRequest() {
        mViewModel.initRequest(mScrawlPageType, otherUserId, pageNo, mParamsGroupValue, mParamsGroupType, mParamsTopic, mParamsPixel, mParamsSearchKeyword, mScrawlId)
    }

    private fun initScrawlObserver() {
        // Stops both the refresh and load-more indicators whenever the view model signals that a
        // load has ended.
        mViewModel.finishLoad.observe(this) {
            mViewBiding.rlScrawlList.finishRefresh()
            mViewBiding.rlScrawlList.finishLoadMore()
        }
        // Each result sets showComment from the version switch before insertion, and a null list
        // counts as empty. requestType 1 prepends at index 0 and every other type appends. For
        // example, 10 loaded items plus 5 new ones insert a range that starts at 15 - 5 = 10 with
        // a count of 5.
        mViewModel.scrawlListRequestCallback.observe(this) { scrawlListRequestCallback ->
            scrawlListRequestCallback.apply {
                val isCommentEnable = DRouter.build(IVersionSwitchManager::class.java).getService().isCommentEnable()
                mViewBiding.rlScrawlList.finishRefresh()
                mViewBiding.rlScrawlList.finishLoadMore()
                val list = this.list ?: emptyList()
                list.forEach {
                    it.showComment = isCommentEnable
                }
                if (requestType == 1) {
                    mScrawlItems.addAll(0, list)
                    mScrawlAdapter.notifyItemRangeInserted(0, list.size)
                } else {
                    mScrawlItems.addAll(list)
                    mScrawlAdapter.notifyItemRangeInserted(mScrawlItems.size - list.size, list.size)
                    // Only the first load (type 0) jumps to the starting scrawl: if it lands at
                    // index 3, the list scrolls to position 3. Later appends leave the scroll
                    // position alone.
                    if (requestType == 0 && mScrawlId.isNotEmpty()) {
                        val index = mScrawlItems.indexOfFirst {
                            it.optScrawlId == mScrawlId
                        }
                        if (index >= 0) {
                            //滚动到指定的条目并不是第一个
                            mViewBiding.rvScrawl.scrollToPosition(index)
                        }
                    }
                }
                // Type 3 appends its items and then turns off both refresh and load-more, so this
                // screen requests no further pages.
                if (requestType == 3) {
                    mViewBiding.rlScrawlList.setEnableRefresh(false)
                    mViewBiding.rlScrawlList.setEnableLoadMore(false)
                }
            }
        }
        // While the download runs, each progress value updates the progress dialog. At the end the
        // dialog closes and a success toast shows, and the WeChat prompt follows only for share
        // requests from onClickShare.
        mViewModel.savePhotoProgress.observe(this) {
            if (it.end) {
                cancelLoadingDialog()
                showToast(getString(R.string.download_successful))
                if (it.isNeedToShared) {
                    shareToWechat()
                }
            } else {
                showProgressDialog(it.progress)
            }
        }
    }

    private fun initObserverFollow() {
        // The view model emits "userId,attention". The state is applied to every matching row
        // first, then rebroadcast as "userId,1" or "userId,2" so other screens follow. This
        // activity also receives that broadcast and applies the same value again, which leaves the
        // rows unchanged.
        mViewModel.attentionOrCancelAuthor.observe(this) {
            val userId = it.split(",").firstOrNull() ?: return@observe
            val attention = it.split(",").lastOrNull() ?: return@observe
            val isAttention = Integer.parseInt(attention)
            onAuthorFollowOrUnfollow(userId, isAttention)
            if (isAttention == 1) {
                toast(resources.getString(R.string.follow_successfully))
                LiveEventBus.get("refresh_single_follow", String::class.java).post("$userId,${1}")
            } else {
                toast(resources.getString(R.string.cancel_follow_successfully))
                LiveEventBus.get("refresh_single_follow", String::class.java).post("$userId,${2}")
            }
        }

    }

    /**
     * Updates every row whose author matches, since several loaded items can share an author. The
     * rows are redrawn in full, with no payload.
     */
    private fun onAuthorFollowOrUnfollow(userId: String, isAttention: Int) {
        mScrawlItems.forEachIndexed { index, scrawlItem ->
            if (scrawlItem.userId == userId) {
                scrawlItem.isAttention = isAttention
                mScrawlItems[index] = scrawlItem
                mScrawlAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onRewardClick(item: ScrawlResponse) {
        RewardScrawlDialogFragment.getInstance(item, this).show(supportFragmentManager, "RewardScrawlDialogFragment")
    }

    /**
     * This gate is shared with onEditClick and runs in order. First the user must be logged in.
     * Then the item must be editable by everyone or belong to the logged-in user. Finally, another
     * user's item that needUnlock reports for this user goes to the unlock prompt instead of the
     * download dialog.
     */
    override fun onDownloadClick(item: ScrawlResponse) {
        if (!invalidateLogin()) return
        val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        val isSelf = item.userId == userId
        //设备可以编辑的 或者是自己的作品  就显示正常 其他的就显示无法下载
        if (item.isEveryoneEdit != 1 && !isSelf) {
            showToast(getString(R.string.cannot_download))
            return
        }
        // 判断次数 没有无限编辑的 且 不是自己的涂鸦
        if (!isSelf && item.needUnlock(userId)) {
            showUnlockConfirmTips(item)
            return
        }
        showDownloadView(item)
    }

    /**
     * A null scrawlId opens the comments with an empty id.
     */
    override fun onCommentClick(item: ScrawlResponse) {
        ScrawlCommentsDialogFragment.getInstance(item.scrawlId ?: "", item.commentNum.toString()).show(supportFragmentManager, "ScrawlCommentsDialogFragment")
    }

    /**
     * Unfollowing needs confirmation, while following is sent straight away. Type "1" follows and
     * "2" unfollows, and the result returns through attentionOrCancelAuthor.
     */
    override fun onFollowClick(item: ScrawlResponse) {
        if (!invalidateLogin()) return
        if (item.isAttention == 1) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.longer_follow_message)
                .addAction(R.string.cancel) { _, _ -> }
                .addAction(0, R.string.commit, 2) { _, _ ->
                    mViewModel.attentionOrCancelAuthor(AttentionOrCancelAuthorRequest(item.userId.toString(), DataStoreUtils.readStringData("user_id"), "2"), 0)
                }
                .show()
        } else {
            mViewModel.attentionOrCancelAuthor(AttentionOrCancelAuthorRequest(item.userId.toString(), DataStoreUtils.readStringData("user_id"), "1"), 0)
        }
    }

    // 点赞
    override fun onLikeClick(item: ScrawlResponse) {
        if (!invalidateLogin()) return
        // isGiveLike 1 means the item is currently liked, so the click toggles it. The view
        // model's result reaches initLikeObserver.
        if (item.isGiveLike == 1) {
            mViewModel.unLike(item.optScrawlId.orEmpty(), item.scrawlTitle, item.userId) // optScrawlId  涂鸦id
        } else {
            mViewModel.giveLike(item.optScrawlId.orEmpty(), item.scrawlTitle, item.userId)
        }
    }

    //点击发送到设备上
    override fun onClickSendToDevice(scrawlResponse: ScrawlResponse) {
        // checkScreenParam returns false when no BLE device is connected and posts its own prompt.
        // So the loading dialog, which cannot be cancelled, shows only after a connection is
        // confirmed.
        if (!invalidateLogin()) return
        if (!checkScreenParam()) return
        val progressMsg = resources.getString(R.string.loading)
        showLoadingDialogCantCancel(progressMsg)
        mSend2DeviceViewModel.send2Device(this, null, scrawlResponse)
    }

    //点击分享
    override fun onClickShare(mScrawlResponse: ScrawlResponse?) {
        if (!invalidateLogin()) return
        // Sharing goes through the same picture download as saving. isNeedToShared is true, so the
        // WeChat prompt appears once savePhotoProgress reports the end.
        mScrawlResponse ?: return
        //分享
        downloadPictureOrShare(mScrawlResponse, isDownLoad2Album = false, isNeedToShared = true)
    }

    //下载本地
    override fun onClickDownloadLocal(mScrawlResponse: ScrawlResponse?) {
        mScrawlResponse ?: return
        if (!invalidateLogin()) return
        // Passes both the remote URLs and the cached local paths for the text file, the full
        // picture and the compressed picture. A non-null saveResult then shows the saved toast.
        mScrawlSaveViewModel.saveLocal(
            mScrawlResponse.coordinateUrl,
            mScrawlResponse.cacheTxtPath(this),
            mScrawlResponse.pics,
            mScrawlResponse.cacheFullPicturePath(this),
            mScrawlResponse.compressPics,
            mScrawlResponse.cacheCompressPicturePath(this),
            mScrawlResponse.scrawlTitle,
            mScrawlResponse.wide,
            mScrawlResponse.high,
            mScrawlResponse.formatFrameType(),
        )

    }

    // 点击了编辑
    override fun onClickEdit(mScrawlResponse: ScrawlResponse?) {
        if (!invalidateLogin()) return
        mScrawlResponse ?: return
        // The result arrives in initTxtDownloadObserver, where the FROM_SOURCE_OWNER_EDIT tag
        // opens the release page instead of the template dialog.
        mViewModel.downloadTxtAndUseTemplate(mScrawlResponse.coordinateUrl, mScrawlResponse.cacheTxtPath(this), mScrawlResponse, "FROM_SOURCE_OWNER_EDIT")
    }

    // 点击了下载到相册
    override fun onClickDownloadToAlbum(mScrawlResponse: ScrawlResponse?) {
        // Asks before saving. The save action downloads the picture to the album without sharing,
        // and cancel only closes the dialog.
        if (!invalidateLogin()) return
        mScrawlResponse ?: return
        // 展示提示框
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.whether_save_album)
            .addAction(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
            .addAction(R.string.save) { dialog, _ ->
                downloadPictureOrShare(mScrawlResponse, isDownLoad2Album = true, isNeedToShared = false)
                dialog?.dismiss()
            }
            .show()

    }

    // 点击了删除此作品
    override fun onClickDelete(mScrawlResponse: ScrawlResponse?) {
        // The delete request uses optScrawlId, or an empty id when the response is null. The
        // result returns through deleteSuccess.
        if (!invalidateLogin()) return
        // 展示提示框
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.whether_delete_works)
            .addAction(resources.getString(R.string.cancel)) { dialog, _ ->
                dialog?.dismiss()
            }
            .addAction(0, resources.getString(R.string.delete), 3) { _, _ ->
                mViewModel.deleteScrawl(DeleteScrawlRequest(DataStoreUtils.readStringData("user_id"), mScrawlResponse?.optScrawlId ?: ""))
            }
            .show()
    }

    /**
     * Also reached from the confirm prompt in showUnlockConfirmTips.
     */
    override fun onClickUnlockScrawl(mScrawlResponse: ScrawlResponse?) {
        mScrawlResponse ?: return
        UnlockScrawlDialogFragment.getInstance(mScrawlResponse, this).show(supportFragmentManager, "UnlockScrawlDialogFragment")
    }

    override fun onMoreClick(item: ScrawlResponse) {
        //更多选项弹窗
        ScrawlDetailMoreDialogFragment.getInstance(item, this).show(supportFragmentManager, "ScrawlDetailMoreDialogFragment")
    }

    /**
     * Posting edit_num_add triggers this activity's own detail refresh for the item, and user info
     * is reloaded afterwards.
     */
    override fun onUnLockSuccess(mScrawlResponse: ScrawlResponse?) {
        //这儿通知刷新界面的数量限制
        LiveEventBus.get<String>("edit_num_add").post("${mScrawlResponse?.scrawlId ?: ""}")
        LiveEventBus.get<String>("unlock_success").post("${mScrawlResponse?.scrawlId ?: ""}")
        toast(resources.getString(R.string.unlocking_successful))
        mViewModel.getUserinfo(DataStoreUtils.readStringData("user_id"))
    }

    /**
     * Reloads user info, then posts optScrawlId on edit_num_add so that the item's detail is
     * fetched again.
     */
    override fun onRewardScrawlSuccess(mScrawlResponse: ScrawlResponse?) {
        mViewModel.getUserinfo(DataStoreUtils.readStringData("user_id"))
        //这儿通知刷新界面的数量限制
        LiveEventBus.get<String>("edit_num_add").post("${mScrawlResponse?.optScrawlId ?: ""}")
    }

    override fun onUnLockFail(mScrawlResponse: ScrawlResponse?) {
    }

    /**
     * Uses the same gate as onDownloadClick but ends in the template flow instead of the download
     * dialog.
     */
    override fun onEditClick(item: ScrawlResponse) {
        if (!invalidateLogin()) return
        val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        val isSelf = item.userId == userId
        //设备可以编辑的 或者是自己的作品  就显示正常 其他的就显示无法下载
        if (item.isEveryoneEdit != 1 && !isSelf) {
            showToast(getString(R.string.cannot_download))
            return
        }
        // 判断次数 没有无限编辑的 且 不是自己的涂鸦
        if (!isSelf && item.needUnlock(userId)) {
            showUnlockConfirmTips(item)
            return
        }
        showUseTemplate(item)

    }

    /**
     * A cached text file is parsed in a lifecycle coroutine, and if parsing returns an entity the
     * template dialog opens directly. Otherwise the file is downloaded with the
     * FROM_SOURCE_TEMPLATE_EDIT tag, and the dialog opens from initTxtDownloadObserver.
     */
    private fun showUseTemplate(scrawlResponse: ScrawlResponse) {
        val txtPath = scrawlResponse.cacheTxtPath(this)
        // 1 判断是否有 文字模板
        if (File(txtPath).exists()) {
            lifecycleScope.launch {
                val graffitiEntity = Transform.parseTxt(txtPath) ?: return@launch
                showTemplateDialogFragment(graffitiEntity, scrawlResponse)
            }
        } else {
            mViewModel.downloadTxtAndUseTemplate(scrawlResponse.coordinateUrl, scrawlResponse.cacheTxtPath(this), scrawlResponse, "FROM_SOURCE_TEMPLATE_EDIT")
        }
    }

    /**
     * Opens the template dialog for the item with the save-to-local button type. It is also called
     * from initTxtDownloadObserver.
     */
    internal fun showTemplateDialogFragment(graffitiEntity: GraffitiTxtEntity, scrawlResponse: ScrawlResponse) {
        TemplateScrawlDialogFragment.newInstance(scrawlResponse, "BUTTON_TYPE_SAVE_TO_LOCAL").show(supportFragmentManager, "TemplateGraffitiPreviewDialogFragment")
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * The unlock button opens the unlock dialog, whose result returns through onUnLockSuccess or
     * onUnLockFail.
     */
    private fun showUnlockConfirmTips(mScrawlResponse: ScrawlResponse) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.download_need_unlock)
            .addAction(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
            .addAction(R.string.unlock) { _, _ -> onClickUnlockScrawl(mScrawlResponse) }
            .show()
    }

    private fun showDownloadView(mScrawlResponse: ScrawlResponse) {
        DownloadScrawlDialogFragment.getInstance(mScrawlResponse, this).show(supportFragmentManager, "DownloadScrawlDialogFragment")
    }

    /**
     * Returns true when the stored user info is non-empty. Otherwise it opens the login page and
     * returns false, so the caller stops.
     */
    private fun invalidateLogin(): Boolean {
        return if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info"))) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this)
            false
        } else true
    }

    /**
     * Re-checks the BLE connection on every resume, for example after returning from the device
     * list, and sets the connect icon to match.
     */
    override fun onResume() {
        super.onResume()
        if (DRouter.build(IV2DeviceManager::class.java).getService().hasBleDeviceConnected()) {
            mViewBiding.ivConnect.setImageResource(R.mipmap.ic_connect_true)
        } else {
            mViewBiding.ivConnect.setImageResource(R.mipmap.ic_connect_false)
        }
    }

    /**
     * The UI work is wrapped in runOnUiThread so the method can be called from any thread. The
     * boolean is returned right away, before the posted dialog shows. When disconnected, open
     * loading dialogs are closed first and the prompt offers the device list.
     */
    fun checkScreenParam(): Boolean {
        val isDeviceConnected = DRouter.build(IV2DeviceManager::class.java).getService().hasBleDeviceConnected()   //判断是否完成ble连接
        if (!isDeviceConnected) {
            runOnUiThread {
                cancelContextLoadingNow()
                cancelLoadingDialogNow()
                HisignDialog.MessageDialogBuilder(this)
                    .setMessage(resources.getString(R.string.device_not_connected))
                    .addAction(R.string.cancel) { _, _ -> }
                    .addAction(R.string.connected_device) { _, _ ->
                        checkAudioPermission()
                    }.show()
                mViewBiding.ivConnect.setImageResource(R.mipmap.ic_connect_false)
            }
            return false
        }
        runOnUiThread { mViewBiding.ivConnect.setImageResource(R.mipmap.ic_connect_true) }
        return true
    }

    private fun checkAudioPermission() {
        DRouter.build(IDevicePageManager::class.java).getService().startDeviceListActivity(this@ScrawlDetailV2Activity)
    }

    /**
     * Reached only at the end of a download started with isNeedToShared. Without WeChat installed
     * it just shows a toast. Otherwise it reports the share with shareId and type "2", reports a
     * user share when a user id is stored, then launches WeChat's main screen in a new task. The
     * dialog can only be closed through its buttons.
     */
    private fun shareToWechat() {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.picture_saved_to_album)
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.to_share) { dialog, _ ->
                if (!WechatSdkManager.wxApi.isWXAppInstalled) {
                    toast(resources.getString(R.string.wechat_client_not_installed))
                    dialog?.dismiss()
                } else {
                    mViewModel.dynamicShare(DynamicShareRequestBody(mViewModel.shareId.toString(), "2"))
                    val userId = DataStoreUtils.readStringData("user_id")
                    if (!TextUtils.isEmpty(userId)) {
                        mViewModel.share(userId)
                    }
                    // 打开微信主界面
                    val intent = Intent(Intent.ACTION_MAIN)
                    val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = componentName
                    startActivity(intent)
                    dialog?.dismiss()
                }
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show()
    }

    /**
     * The file name is the last path segment of pics, so ".../img/a.png" gives "a.png", stored
     * under the app's external Pictures folder. The position passed is always 0 here.
     */
    private fun downloadPictureOrShare(scrawlResponse: ScrawlResponse, isDownLoad2Album: Boolean, isNeedToShared: Boolean) {
        val name = scrawlResponse.pics.split("/").let { it[it.size - 1] }
        mViewModel.downloadPictureAlbumOrShare(this,
            fileUrl = scrawlResponse.pics.toString(),
            localPath = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}$name",
            needToAlbum = isDownLoad2Album,
            position = 0,
            width = scrawlResponse.wide,
            height = scrawlResponse.high,
            isNeedToShared = isNeedToShared,
            userName = scrawlResponse.nickname.toString(),
            scrawlId = scrawlResponse.optScrawlId.toString())
    }

}
