/*
 * Shows one classification of messages as a paged list with pull-to-refresh, and routes taps on a
 * message to other screens according to its produceType. The page counter lives here and the data
 * lives in MessageDetailViewModel. The messageList observer replaces the list on page 1 and
 * appends on later pages, and both it and the trailing loader compare page * row with the view
 * model's total to decide when loading stops. A long press opens a bottom menu to copy or delete a
 * message, and delete results come back through successMessage, which triggers a refresh. Scrawl
 * messages go from scrawlDetail through editPicture and then scrawTxtAddress before the re-edit
 * screen opens.
 */
package com.tornerex.brileren.ui.personal.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ClipboardUtils
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import app.text.StringUtils
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.MarkIdRequest
import com.tornerex.brileren.data.bean.request.MessagePaggingRequest
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.databinding.ActivityMessageDetailBinding
import com.tornerex.brileren.ui.graffiti.release.ReleaseTipsDialog
import com.tornerex.brileren.ui.message.MessageAdapter
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.personal.device.DeviceActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class MessageDetailActivity :
    BaseActivity<ActivityMessageDetailBinding>() {

    /**
     * Page size sent with every request, so page * row is the number of items requested so far.
     */
    private val row = 10
    /**
     * One-based page counter. refresh resets it to 1 and only onLoad increments it. The
     * messageList observer reads it to choose between replacing and appending, so it must match
     * the request last sent.
     */
    private var page = 1
    private val tipsDialog: ReleaseTipsDialog by lazy {
        ReleaseTipsDialog(this)
    }

    /**
     * Falls back to an empty string when the launching intent lacks the extra, and the same value
     * is passed to both onEnterPage and onLeavePage.
     */
    private val mImAccountId: String by lazy {
        intent?.getStringExtra(IM_ACCOUNT_ID) ?: ""
    }

    private lateinit var mViewModel: MessageDetailViewModel
    /**
     * Assigned in initView, and read by the observers set up in initData, so it must exist before
     * any result is delivered.
     */
    lateinit var mAdapter: MessageAdapter
    lateinit var helper: QuickAdapterHelper

    /**
     * Reading mImAccountId here resolves the lazy value from the launching intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (DRouter.build(IConversationInterceptor::class.java).getService() as IConversationInterceptor).onEnterPage(mImAccountId)
    }

    /**
     * Mirrors onCreate so the interceptor gets a leave call for the same account id it was told
     * about on enter.
     */
    override fun onDestroy() {
        super.onDestroy()
        (DRouter.build(IConversationInterceptor::class.java).getService() as IConversationInterceptor).onLeavePage(mImAccountId)
    }

    private fun initRefreshLayout() {
        mViewBiding.slRefresh.setColorSchemeColors(Color.rgb(47, 223, 189))
        mViewBiding.slRefresh.setOnRefreshListener { refresh() }
    }

    /**
     * Reloads from the first page, using the classification type from the intent (0 when missing)
     * and the stored user_id.
     */
    private fun refresh() {
        page = 1
        mViewModel.messagePage(
            MessagePaggingRequest(
                classificationType = intent.getIntExtra(CLASSIFICATION_TYPE, 0),
                pageNo = page, pageSize = row,
                userId = DataStoreUtils.readStringData("user_id")
            )
        )
        // The spinner is cleared right after the request is sent, not when the response arrives.
        mViewBiding.slRefresh.isRefreshing = false
    }

    override fun initData() {
        mViewModel = getViewModel(MessageDetailViewModel::class.java)
        refresh()

        // On a network failure, the spinner is cleared after one second, only while the screen is
        // resumed. The empty view is also switched to the network image and text.
        mViewModel.noNetworkMessage.observe(this) {
            lifecycleScope.launchWhenResumed {
                delay(1000)
                mViewBiding.slRefresh.isRefreshing = false
            }
            mAdapter.isEmptyViewEnable = true
            mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_network)
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.no_network)
        }

        // Worked example with row 10 and total 25: at page 2, 20 < 25 keeps loading open, while at
        // page 3, 30 >= 25 ends it.
        mViewModel.messageList.observe(this) {
            // Page 1 replaces the whole list, so a refresh drops earlier pages. A total of 0
            // switches the empty view back to the plain empty art, replacing any earlier
            // no-network look.
            if (1 == page) {
                mAdapter.submitList(it)
                if (mViewModel.total == 0) {
                    mAdapter.isEmptyViewEnable = true
                    mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_view)
                    mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.empty_page)
                }
            } else {
                // Later pages are appended after the items already shown.
                mAdapter.addAll(it)
            }
            // Opens the trailing loader for the next page, or closes it once the total is shown.
            ResponseHelper.setNotLoading(page * row >= mViewModel.total, helper)
        }

        // Runs only for a non-empty coordinateUrl. The file name is taken with
        // StringUtils.elementFromEnd from the URL split on slashes, and joined to the app's
        // external documents directory to give the target path for editPicture.
        mViewModel.scrawlDetail.observe(this) {
            if (!TextUtils.isEmpty(it.coordinateUrl)) {
                val fileName = StringUtils.elementFromEnd(it.coordinateUrl.split("/"), 1)
                val fileAddress = it.coordinateUrl.toString()
                val path = this.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS
                )?.absolutePath + File.separator + fileName
                mViewModel.editPicture(fileAddress, path)
            }
        }

        // Reads scrawlDetail.value at the moment this fires, so the re-edit screen gets the detail
        // last delivered together with the new address.
        mViewModel.scrawTxtAddress.observe(this) {
            lifecycleScope.launch {
                val mGraffitiPageManager =
                    DRouter.build(IGraffitiV2PageManager::class.java)
                        .getService() as IGraffitiV2PageManager
                mGraffitiPageManager.startReeditGraffitiActivity(
                    this@MessageDetailActivity,
                    it, mViewModel.scrawlDetail.value
                )
            }
        }

        // Only these two literal texts are acted on, and any other text is ignored. A successful
        // delete reloads the list from page 1.
        mViewModel.successMessage.observe(this) {
            when (it) {
                "删除成功" -> {
                    this.toast(this.resources.getString(R.string.successfully_deleted))
                    refresh()
                }

                "删除失败" -> {
                    this.toast(this.resources.getString(R.string.delete_failed))
                }
            }
        }

        mViewModel.guide.observe(this) {
            showGuide(it)
        }

    }

    private fun showGuide(guide: String) {
        if (!guide.contains("http") && !guide.contains(".html")) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(guide)
                .addAction("OK") { dialog, _ -> dialog.dismiss() }.show()
        } else {
            val mPersonalPageManager =
                DRouter.build(IPersonalPageManager::class.java)
                    .getService() as IPersonalPageManager
            mPersonalPageManager.startWebActivity(this, guide)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.tvTitle.text = intent.getStringExtra(TITLE)
        initRefreshLayout()
        // Tapping the menu overlay itself hides it, the same as the cancel button does.
        mViewBiding.llMore.setOnClickListener { mViewBiding.llMore.visibility = View.GONE }

        mViewBiding.rvMessage.apply {
            layoutManager = LinearLayoutManager(this@MessageDetailActivity)
            mAdapter = MessageAdapter()
            mAdapter.setEmptyViewLayout(this@MessageDetailActivity, R.layout.view_empty)
            // Tapping the empty view retries from the first page.
            mAdapter.emptyView?.setOnClickListener { refresh() }
            // Routes by produceType. Type 2 opens scrawl detail with produceObjectId passed for
            // both arguments, and 5 opens DeviceActivity. Types 7 and 9 request the scrawl detail
            // and continue in the scrawlDetail observer. Types 10 and 12 open customer service, 11
            // opens club settings with 0, and any other type does nothing.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val message = mAdapter.getItem(position)
                message?.let {
                    if (it.produceType == 2) {
                        val mFoundPageManager =
                            DRouter.build(IFoundPageManager::class.java)
                                .getService() as IFoundPageManager
                        mFoundPageManager.startScrawlDetailActivity(
                            this@MessageDetailActivity,
                            it.produceObjectId.toString(), it.produceObjectId.toString()
                        )
                    } else if (it.produceType == 5) {
                        val bundle = Intent(this@MessageDetailActivity, DeviceActivity::class.java)
                        startActivity(bundle)
                    } else if (it.produceType == 7 || it.produceType == 9) {
                        mViewModel.scrawlDetail(
                            ScrawlDetailRequest(
                                DataStoreUtils.readStringData("user_id"),
                                it.produceObjectId.toString()
                            )
                        )
                    } else if (it.produceType == 10) {
                        val bundle = Intent(this@MessageDetailActivity, CustomerServiceActivity::class.java)
                        startActivity(bundle)
                    } else if (it.produceType == 11) {
                        DRouter.build(IFoundPageManager::class.java).getService().startClubSettingActivity(
                            this@MessageDetailActivity,
                            it.produceObjectId.toString(),
                            0
                        )
                    } else if (it.produceType == 12) {
                        val bundle = Intent(this@MessageDetailActivity, CustomerServiceActivity::class.java)
                        startActivity(bundle)
                    }
                }
            }
            // Type 6 gets the menu without the delete option, and every other type gets it with
            // delete. Returning true consumes the long press.
            mAdapter.setOnItemLongClickListener { adapter, view, position ->
                val message = mAdapter.getItem(position)
                message?.let {
                    if (6 == it.produceType) {
                        showMoreView(position, false)
                    } else {
                        showMoreView(position, true)
                    }
                }
                true
            }
            // For types 7 and 9 the button shows the tips dialog. Otherwise a non-empty url opens
            // the web screen, and without a url a guide is chosen by type.
            mAdapter.addOnItemChildClickListener(
                R.id.tv_todo
            ) { adapter, view, position ->
                val message = mAdapter.getItem(position)
                message?.let {
                    if (it.produceType == 7 || it.produceType == 9) {
                        if (!tipsDialog.isShowing()) {
                            tipsDialog.show()
                        }
                    } else {
                        if (!TextUtils.isEmpty(it.url)) {
                            val mPersonalPageManager: IPersonalPageManager =
                                (DRouter.build(IPersonalPageManager::class.java)
                                    .getService() as IPersonalPageManager)
                            mPersonalPageManager.startWebActivity(this@MessageDetailActivity, it.url)
                        } else {
                            if (it.produceType == 10 || it.produceType == 11) {
                                mViewModel.guideQuery(GuideTypeRequest(7))
                            } else if (it.produceType == 7 || it.produceType == 9) {
                                mViewModel.guideQuery(GuideTypeRequest(2))
                            } else if (it.produceType == 12) {
                                // Assigning guide directly skips the request and fires the guide
                                // observer. Because the address contains "http", showGuide opens
                                // it in the web screen.
                                mViewModel.guide.value =
                                    "https://oss.example/upload/_1694506349929.html"
                            }
                        }
                    }
                }
            }
            // Wraps mAdapter so a trailing load-state footer drives paging through the callbacks
            // below.
            helper =
                QuickAdapterHelper.Builder(mAdapter)
                    .setTrailingLoadStateAdapter(object :
                        TrailingLoadStateAdapter.OnTrailingListener {

                        override fun onLoad() {
                            // When everything is already requested, the footer is marked as
                            // finished. Otherwise the counter is advanced before the request, so
                            // the observer sees the new page number and appends.
                            if (page * row >= mViewModel.total) {
                                ResponseHelper.setNotLoading(true, helper)
                            } else {
                                page++
                                mViewModel.messagePage(
                                    MessagePaggingRequest(
                                        classificationType = intent.getIntExtra(
                                            CLASSIFICATION_TYPE,
                                            0
                                        ),
                                        pageNo = page, pageSize = row,
                                        userId = DataStoreUtils.readStringData("user_id")
                                    )
                                )
                                ResponseHelper.setNotLoading(false, helper)
                            }
                        }

                        // Re-requests the current page without changing the counter, so the result
                        // is appended again, or replaces the list if the page is 1.
                        override fun onFailRetry() {
                            mViewModel.messagePage(
                                MessagePaggingRequest(
                                    classificationType = intent.getIntExtra(
                                        CLASSIFICATION_TYPE,
                                        0
                                    ),
                                    pageNo = page, pageSize = row,
                                    userId = DataStoreUtils.readStringData("user_id")
                                )
                            )
                        }

                        // Loading is never blocked here, so stopping relies only on setNotLoading.
                        override fun isAllowLoading(): Boolean {
                            return true
                        }
                    }).build()
            // The RecyclerView gets the helper's adapter rather than mAdapter, which is what makes
            // the trailing footer appear.
            adapter = helper.adapter
        }
    }

    /**
     * The listeners are set again on each call, so they use the position captured at this long
     * press. If the list changes before a tap, the item now at that index is the one used.
     */
    private fun showMoreView(position: Int, isShowDelete: Boolean) {
        mViewBiding.llMore.visibility = View.VISIBLE
        if (isShowDelete) {
            mViewBiding.tvDelete.visibility = View.VISIBLE
            mViewBiding.vLineDelete.visibility = View.VISIBLE
        } else {
            mViewBiding.tvDelete.visibility = View.GONE
            mViewBiding.vLineDelete.visibility = View.GONE
        }
        mViewBiding.tvMoreCancel.setOnClickListener {
            mViewBiding.llMore.visibility = View.GONE
        }
        mViewBiding.tvDelete.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.is_delete_message)
                .addAction(R.string.no) { dialog, _ -> dialog.dismiss() }
                .addAction(R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                    // After confirmation, the item is looked up again and deleted by its markId.
                    // The reload then comes through the successMessage observer.
                    mAdapter.getItem(position)?.let { mViewModel.deleteMessage(MarkIdRequest(it.markId)) }
                }.show()
            // The menu hides as soon as the confirmation dialog opens, whatever the answer.
            mViewBiding.llMore.visibility = View.GONE
        }
        mViewBiding.tvCopy.setOnClickListener {
            // Copies the item's summarize text, then confirms with a toast and hides the menu.
            ClipboardUtils.copyText(this, mAdapter.getItem(position)?.summarize.toString())
            toast(resources.getString(R.string.already_copyed))
            mViewBiding.llMore.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "MessageDetailActivity"

        /**
         * Intent extra key for the classification. The two constants below are values callers can
         * pass, and a missing extra reads as 0.
         */
        const val CLASSIFICATION_TYPE = "classificationType"
        const val CLASSIFICATION_TYPE_ANNOUNCEMENT_MESSAGE = 1
        const val CLASSIFICATION_TYPE_SYSTEM_MESSAGE = 2
        const val TITLE = "title"
        const val IM_ACCOUNT_ID = "IM_ACCOUNT_ID"
    }


    /**
     * Supplies the inflated view binding that BaseActivity exposes as mViewBiding.
     */
    override fun getViewBiding(): ActivityMessageDetailBinding {
        return ActivityMessageDetailBinding.inflate(layoutInflater)
    }

}
