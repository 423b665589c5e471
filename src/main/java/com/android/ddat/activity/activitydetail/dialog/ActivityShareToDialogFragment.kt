/*
 * Shows a bottom-sheet dialog for sharing one activity, either to WeChat as a link card or to chat
 * contacts. newInstance packs the activity fields into arguments, and the lazy properties read
 * them back. onViewCreated wires the views, starts the recent-contact fetch and registers a share
 * listener; onDestroyView removes that listener. A successful WeChat share is reported through the
 * ViewModel, whose shareResult observer then dismisses the dialog. Contact shares go through other
 * pages or a child confirm dialog, which reports back through onActivityShareSuccess.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.activitydetail.ShareContactAction
import com.android.ddat.activity.databinding.ActivityDialogShareBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.IActivityShareCallback
import com.android.ddat.activityexport.entity.ActivityShareEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.app.export.share.IShareCallbackListener
import com.android.ddat.app.export.share.IShareManager
import com.android.ddat.chat.RecentContactListenerProvider
import com.android.ddat.chat.RecentContactsFetchCallback
import com.android.ddat.chat.export.ChatExportMarker
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.chat.export.IRecentContactListener
import com.android.ddat.chat.export.entity.DTRecentContact
import com.tornerex.library.utils.getDp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brileren.social.share.export.IShareProxy
import com.drakeet.multitype.MultiTypeAdapter
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items
import ui.WindowHelper

/**
 * Acts as its own listener for four roles: activity share results, recent-contact results, and
 * clicks on both kinds of list row.
 */
class ActivityShareToDialogFragment :
    DialogFragment(),
    IActivityShareCallback,
    IRecentContactListener,
    ContactMoreViewBinder.IContactMoreClickListener,
    DTRecentContactViewBinder.IRecentContactClickListener {

    private var mViewBinding: ActivityDialogShareBinding? = null

    /**
     * 最近联系人列表
     * */
    private val mRecentContactItems by lazy { Items() }

    /**
     * 最近联系人列表适配器
     * */
    private val mRecentAdapter by lazy {
        // The adapter and the fragment share one Items list, so every change to
        // mRecentContactItems must be followed by notifyDataSetChanged to show up.
        MultiTypeAdapter().apply {
            register(DTRecentContact::class.java, DTRecentContactViewBinder(this@ActivityShareToDialogFragment))
            register(ShareContactAction::class.java, ContactMoreViewBinder(this@ActivityShareToDialogFragment))
            items = mRecentContactItems
        }
    }

    private val mActivityId: String? by lazy { arguments?.getString(ACTIVITY_ID) }

    private val mActivityName: String? by lazy { arguments?.getString(ACTIVITY_NAME) }

    private val mActivityImage: String? by lazy { arguments?.getString(ACTIVITY_IMAGE) }

    /**
     * Holds the value passed as activityDesc in newInstance, which is sent as the description text
     * of WeChat links.
     */
    private val mActivityTime: String? by lazy { arguments?.getString(ACTIVITY_TIME) }

    private val mViewModel by lazy { ViewModelProvider(this)[ActivityShareToViewModel::class.java] }

    private val shareUrl: String
        get() {
            val domain = DRouter.build(IEnvConfig::class.java).getService().shareDomain
            // Drops the last character of the configured domain before appending the path, so a
            // 20-character domain keeps its first 19. An empty domain makes substring(0, -1)
            // throw.
            return domain.substring(0, domain.length - 1) + "/app/activity?id=$mActivityId"
        }

    private fun initData() {
        val imLogin = DRouter.build(IChatSdkManager::class.java).getService().isImLogin()
        val login = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        // Both the chat login and the account login are required; if either is missing, the list
        // shows only the not-logged-in action row.
        if (imLogin.not() || login.not()) {
            // 未登录
            mRecentContactItems.add(ShareContactAction.getNotLoginAction())
            mRecentAdapter.notifyDataSetChanged()
        } else {
            // 已经登陆，获取最近联系人
            mRecentAdapter.notifyDataSetChanged()
            // The cast throws ClassCastException if the registered ChatExportMarker service is not
            // a RecentContactListenerProvider.
            val provider = DRouter.build(ChatExportMarker::class.java).getService() as RecentContactListenerProvider
            ConversationRepo.getSessionList(null, 10, RecentContactsFetchCallback(provider, this))
        }
    }

    private fun initObserver() {
        // Any emission dismisses the dialog, whatever value it carries.
        mViewModel.shareResult.observe(this) { dismiss() }
    }

    private fun initView() {
        mViewBinding?.rvShareTo?.adapter = mRecentAdapter
        mViewBinding?.rvShareTo?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mViewBinding?.tvShareToWechat?.setOnClickListener { shareToWechat() }
        mViewBinding?.tvShareToWechatMoment?.setOnClickListener { shareToWechatMoment() }
    }

    fun shareToWechat() {
        // The share runs only after the image loads. If loading fails, the callback never fires
        // and nothing is shared.
        transformUrlToBitmap(mActivityImage ?: "") { bitmap ->
            DRouter.build(IShareProxy::class.java).getService().shareLinkToWechat(mActivityName ?: "", mActivityTime ?: "", shareUrl, bitmap)
        }
    }

    fun shareToWechatMoment() {
        transformUrlToBitmap(mActivityImage ?: "") { bitmap ->
            DRouter.build(IShareProxy::class.java).getService().shareLinkToWechatTimeline(mActivityName ?: "", mActivityTime ?: "", shareUrl, bitmap)
        }
    }

    private val mShareCallbackListener by lazy {
        object : IShareCallbackListener {
            override fun onShareSuccess() {
                // Only a successful share is reported, keyed by activity id, or by an empty string
                // when the id is missing.
                mViewModel.reportShare(mActivityId ?: "")
            }

            override fun onShareFail() {
                // Failure is routed to the same empty handler used for contact shares, so it
                // currently has no visible effect.
                onActivityShareFail()
            }

            override fun onShareCancel() {
            }
        }
    }

    /**
     * 将url图片按固定尺寸居中裁剪后加载为bitmap
     * */
    private fun transformUrlToBitmap(imageUrl: String, callback: (Bitmap) -> Unit) {
        // The bitmap is square at 200 times getDp(1); if getDp(1) is 3, the image is cropped to
        // 600×600.
        val size = getDp(1) * 200
        Glide.with(requireContext())
            .asBitmap()
            .load(imageUrl)
            .centerCrop()
            .override(size, size)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // This is reached only on success, because onLoadFailed is not overridden.
                    callback.invoke(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * 活动分享成功回调
     * */
    override fun onActivityShareSuccess() {
        // Called by the confirm dialog started in onClickRecentContact, which receives this
        // fragment as its callback.
        dismiss()
    }

    /**
     * 活动分享失败回调
     * */
    override fun onActivityShareFail() {
    }

    /**
     * 点击更多回调
     * */
    override fun onClickContactMore(shareContactAction: ShareContactAction) {
        // Type 1 opens login, 2 opens the contact page and 3 opens recent-contact selection. Other
        // values skip every branch.
        when (shareContactAction.type) {
            1 -> {
                // 登陆操作
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivityAndBack(requireContext())
                dismiss()
            }

            2 -> {
                // 跳转联系人页面分享活动
                DRouter.build(IChatPageManager::class.java).getService().startContactActivityForShareActivity(
                    requireContext(),
                    mActivityId ?: "",
                    mActivityName ?: "",
                    mActivityImage ?: "",
                    mActivityTime ?: ""
                )
            }

            3 -> {
                // 跳转联系人选择页面
                DRouter.build(IActivityPageManager::class.java).getService().startChooseRecentContactActivity(
                    requireContext(),
                    ActivityShareEntity(
                        mActivityId ?: "",
                        mActivityName ?: "",
                        mActivityImage ?: "",
                        mActivityTime ?: ""
                    )
                )
            }
        }
        // Runs after every branch, including unmatched types, so any click on an action row closes
        // this dialog.
        dismiss()
    }

    /**
     * 点击最近联系人
     * */
    override fun onClickRecentContact(recentContact: DTRecentContact) {
        // Unlike the other calls, time is passed here before image. A missing sessionType falls
        // back to 0.
        DRouter.build(IActivityPageManager::class.java).getService().getActivityShareConfirmDialog(
            mActivityId ?: "",
            mActivityName ?: "",
            mActivityTime ?: "",
            mActivityImage ?: "",
            recentContact.contactId ?: "",
            recentContact.sessionType ?: 0,
            recentContact.name ?: "",
            this
        ).show(childFragmentManager, "ShareConfirmDialogFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a nullable field, and initView reaches views through it with safe
        // calls.
        mViewBinding = ActivityDialogShareBinding.inflate(inflater, container, false)
        return mViewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the addShareCallbackListener call in onViewCreated, so WeChat results stop
        // arriving once the view is gone.
        DRouter.build(IShareManager::class.java).getService().removeShareCallbackListener(mShareCallbackListener)
    }

    /**
     * 获取最近联系人成功回调
     * */
    override fun onGetRecentContacts(recentContactList: MutableList<DTRecentContact>) {
        // An empty result replaces any earlier rows with a single empty action.
        if (recentContactList.isNullOrEmpty()) {
            mRecentContactItems.clear()
            mRecentContactItems.add(ShareContactAction.getEmptyAction())
            mRecentAdapter.notifyDataSetChanged()
        } else {
            // Contacts come first, and the "more" action is always last; three contacts give four
            // rows.
            mRecentContactItems.clear()
            recentContactList.let { mRecentContactItems.addAll(recentContactList) }
            mRecentContactItems.add(ShareContactAction.getMoreAction())
            mRecentAdapter.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then. This makes the dialog
        // full-width, content-high and anchored to the bottom.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        // initView must run before initData so the adapter is attached before the first
        // notifyDataSetChanged.
        initData()
        // 预先加载分享图片
        transformUrlToBitmap(mActivityImage ?: "") { }
        DRouter.build(IShareManager::class.java).getService().addShareCallbackListener(mShareCallbackListener)
    }

    companion object {
        private const val TAG = "ActivityShareToDialogFragment"
        private const val ACTIVITY_ID = "ACTIVITY_ID"
        private const val ACTIVITY_NAME = "ACTIVITY_NAME"
        private const val ACTIVITY_IMAGE = "ACTIVITY_IMAGE"
        private const val ACTIVITY_TIME = "ACTIVITY_TIME"

        /**
         * The dialog reads these arguments lazily, so any value is fixed at creation and read once
         * on first use.
         */
        fun newInstance(
            activityId: String,
            activityName: String,
            activityImage: String,
            activityDesc: String
        ): ActivityShareToDialogFragment {
            val fragment = ActivityShareToDialogFragment()
            val bundle = Bundle().apply {
                putString(ACTIVITY_ID, activityId)
                putString(ACTIVITY_NAME, activityName)
                putString(ACTIVITY_IMAGE, activityImage)
                putString(ACTIVITY_TIME, activityDesc)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
