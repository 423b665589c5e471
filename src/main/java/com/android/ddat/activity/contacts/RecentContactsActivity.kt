/*
 * Screen that lets the user share an activity, read from the launching intent, either with a
 * recent chat contact or with a contact chosen in a separate picker. On setup it asks the chat
 * repository for all conversation sessions, and the contacts it receives replace the list backing
 * the adapter. Tapping a row opens a share confirmation dialog whose callbacks come back to this
 * screen. The share button instead launches the chat module's contact picker for a result. A
 * successful share, or an OK result from the picker, closes the screen with RESULT_OK.
 */
package com.android.ddat.activity.contacts

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.databinding.ActivityRecentContactsBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.IActivityShareCallback
import com.android.ddat.activityexport.entity.ActivityShareEntity
import com.android.ddat.chat.RecentContactListenerProvider
import com.android.ddat.chat.RecentContactsFetchCallback
import com.android.ddat.chat.export.ChatExportMarker
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IRecentContactListener
import com.android.ddat.chat.export.entity.DTRecentContact
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo

import com.didi.drouter.api.DRouter

class RecentContactsActivity : BaseActivity<ActivityRecentContactsBinding>(),
    IRecentContactListener, DTRecentContactFullViewBinder.IRecentContactClickListener,
    IActivityShareCallback {

    companion object {
        private const val TAG = "RecentContactsActivity"
        const val ACTIVITY_SHARE_INFO = "ACTIVITY_SHARE_INFO"
        /**
         * Identifies the contact picker's result in onActivityResult, and any other request code
         * is ignored there.
         */
        private const val REQUEST_CODE = 100

        @JvmStatic
        fun onShareButtonClick(host: RecentContactsActivity, view: View) {
            DRouter.build(IChatPageManager::class.java).getService()
                .startContactActivityForShareActivity(
                    host,
                    host.mShareActivityInfo?.activityId ?: "",
                    host.mShareActivityInfo?.activityName ?: "",
                    host.mShareActivityInfo?.activityImage ?: "",
                    host.mShareActivityInfo?.activityDesc ?: "",
                    REQUEST_CODE
                )
        }
    }

    //最近联系人资源
    private val mRecentContactItems by lazy { mutableListOf<DTRecentContact>() }
    /**
     * The adapter holds the same list instance as mRecentContactItems, so in-place updates in
     * onGetRecentContacts appear after notifyDataSetChanged without reassigning items.
     */
    private val mRecentAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                DTRecentContact::class.java,
                DTRecentContactFullViewBinder(this@RecentContactsActivity)
            )
            items = mRecentContactItems
        }
    }

    //需要分享的活动信息
    private val mShareActivityInfo by lazy {
        // Null when the extra is absent, and every use then falls back to empty strings.
        intent?.getParcelableExtra<ActivityShareEntity>(ACTIVITY_SHARE_INFO)
    }

    override fun initData() {
        //调用repo的方法获取最近联系人列表
        val recentContactListenerProvider =
            DRouter.build(ChatExportMarker::class.java).getService() as RecentContactListenerProvider
        //获取最近联系人列表数据
        ConversationRepo.getAllSessionList(
            null,
            RecentContactsFetchCallback(recentContactListenerProvider, this)
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化recyclerView
        mViewBiding.rvRecentContacts.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvRecentContacts.adapter = mRecentAdapter
        mViewBiding.tvReviewContacts.setOnClickListener { view -> onShareButtonClick(this, view) }
    }

    override fun getViewBiding(): ActivityRecentContactsBinding {
        return ActivityRecentContactsBinding.inflate(layoutInflater)
    }

    override fun onGetRecentContacts(recentContactList: MutableList<DTRecentContact>) {
        //添加联系人
        mRecentContactItems.clear()
        mRecentContactItems.addAll(recentContactList)
        mRecentAdapter.notifyDataSetChanged()
    }

    //item 点击回调
    override fun onClickRecentContact(recentContact: DTRecentContact) {
        // The dialog takes the description before the image, the reverse of the order used in the
        // picker call above.
        val activityShareConfirmDialog =
            DRouter.build(IActivityPageManager::class.java).getService()
                .getActivityShareConfirmDialog(
                    mShareActivityInfo?.activityId ?: "",
                    mShareActivityInfo?.activityName ?: "",
                    mShareActivityInfo?.activityDesc ?: "",
                    mShareActivityInfo?.activityImage ?: "",
                    recentContact.contactId ?: "",
                    recentContact.sessionType ?: 0,
                    recentContact.name ?: "",
                    this
                )
        activityShareConfirmDialog.show(
            supportFragmentManager,
            "ShareConfirmDialogFragment"
        )
    }

    override fun onActivityShareFail() {

    }

    override fun onActivityShareSuccess() {
        // Reports success to whichever screen started this one before closing it.
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, the picker returning RESULT_OK for request 100 is treated like a confirmed
        // share, while a cancel leaves the screen open.
        if ((requestCode == REQUEST_CODE && resultCode == RESULT_OK)) {
            //关闭当前Activity
            onActivityShareSuccess()
        }
    }
}
