/*
 * Shows the task center screen: two task lists (daily and newbie), the user's level with an
 * experience bar and level icons, and a WeChat share sheet. initView sets up the adapters, task
 * click routing and share sheet buttons. initData creates the view model and observes its
 * LiveData, and onResume asks it for both task lists and the user info, so the observers fill the
 * screen each time it returns to the foreground. mViewModel is only assigned in initData, yet
 * onResume, the empty-view click and handleShare all use it. A "login_overtime" event sends the
 * user to login when no stored user info is left.
 */
package com.tornerex.brileren.ui.personal.task

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.android.ddat.user.export.LevelTransform
import com.android.ddat.user.export.entity.TaskResponse
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.TaskListRequest
import com.tornerex.brileren.databinding.ActivityTaskCenterBinding
import com.tornerex.brileren.ui.personal.me.LevelAdapter
import com.tornerex.brileren.ui.personal.task.rules.ExpRulesActivity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.dp
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream
import com.didi.drouter.api.DRouter

class TaskCenterActivity : BaseActivity<ActivityTaskCenterBinding>() {

    /**
     * Assigned in initData; every list load, user-info load and share report in this screen goes
     * through it.
     */
    lateinit var mViewModel: TaskCenterViewModel
    lateinit var levelAdapter: LevelAdapter
    lateinit var newbieAdapter: TaskAdapter
    lateinit var dailyAdapter: TaskAdapter

    override fun getViewBiding(): ActivityTaskCenterBinding {
        return ActivityTaskCenterBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.tvRules.setOnClickListener {
            startActivity(Intent(this, ExpRulesActivity::class.java))
        }
        mViewBiding.rvDaylyTask.layoutManager = LinearLayoutManager(this)
        dailyAdapter = TaskAdapter()
        // A daily task reacts only when its taskState is 1; secType then picks the target: 1 opens
        // the balance page and closes this screen, 2 the unlike scrawl list, 3 the share sheet, 4
        // the graffiti editor, and any other value does nothing.
        dailyAdapter.setOnItemClickListener { _, _, position ->
            val task = dailyAdapter.getItem(position)
            if (task?.taskState == 1) {
                when (task.secType) {
                    1 -> {
                        DRouter
                            .build(IPersonalPageManager::class.java)
                            .getService().startBalanceActivity(this, "")
                        finish()
                    }
                    2 -> {
                        DRouter.build(IFoundPageManager::class.java).getService().startUnLikeScrawlListActivity(
                            mViewBiding.rvDaylyTask.context
                        )
                    }

                    3 -> {
                        //分享好友
                        showSharedDialog()
                    }

                    4 -> {//再造涂鸦
                        DRouter
                            .build(IGraffitiV2PageManager::class.java)
                            .getService().startEditGraffitiActivity(this)
                    }
                    else -> {}
                }
            }
        }
        mViewBiding.rvDaylyTask.adapter = dailyAdapter

        mViewBiding.rvDaylyNew.layoutManager = LinearLayoutManager(this)
        newbieAdapter = TaskAdapter()
        // The empty view doubles as a retry button and repeats the same three requests onResume
        // makes.
        newbieAdapter.setEmptyViewLayout(this, R.layout.view_empty)
        newbieAdapter.emptyView
            ?.setOnClickListener {
                mViewModel.taskList(TaskListRequest(1, DataStoreUtils.readStringData("user_id")))
                mViewModel.taskList(TaskListRequest(2, DataStoreUtils.readStringData("user_id")))
                mViewModel.getUserinfo(DataStoreUtils.readStringData("user_id"))
            }
        // Newbie tasks use their own secType values: 5 opens the graffiti editor and 6 the device
        // list, again only when taskState is 1.
        newbieAdapter.setOnItemClickListener { _, _, position ->
            val task = newbieAdapter.getItem(position)
            if (task?.taskState == 1) {
                when (newbieAdapter.getItem(position)?.secType) {
                    5 -> {//再造涂鸦
                        DRouter
                            .build(IGraffitiV2PageManager::class.java)
                            .getService().startEditGraffitiActivity(this)
                    }
                    6 -> {
                        checkAudioPermission()
                    }
                    else -> {}
                }
            }
        }
        mViewBiding.rvDaylyNew.adapter = newbieAdapter

        mViewBiding.rvLevel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        levelAdapter = LevelAdapter()
        mViewBiding.rvLevel.adapter = levelAdapter

        // handleShare's argument becomes the WeChat scene: 1 here for Moments (timeline), 0 below
        // for a chat with friends. The sheet is hidden whatever the share returns.
        mViewBiding.tvWechatMoments.setOnClickListener {
            this@TaskCenterActivity.handleShare(1)
            mViewBiding.clShare.visibility = View.GONE
            mViewBiding.vShareShadow.visibility = View.GONE
        }
        mViewBiding.tvWechatFriends.setOnClickListener {
            this@TaskCenterActivity.handleShare(0)
            mViewBiding.clShare.visibility = View.GONE
            mViewBiding.vShareShadow.visibility = View.GONE
        }
        mViewBiding.ivShareClose.setOnClickListener {
            mViewBiding.clShare.visibility = View.GONE
            mViewBiding.vShareShadow.visibility = View.GONE
        }
        mViewBiding.vShareShadow.setOnClickListener {
            mViewBiding.clShare.visibility = View.GONE
            mViewBiding.vShareShadow.visibility = View.GONE
        }
    }

    override fun initData() {
        mViewModel = getViewModel(TaskCenterViewModel::class.java)
        // A network failure reuses the newbie list's empty view and swaps in the no-network image
        // and text; the daily list gets no such view.
        mViewModel.noNetworkMessage.observe(this) {
            newbieAdapter.isEmptyViewEnable = true
            newbieAdapter.emptyView
                ?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.ic_empty_network)
            newbieAdapter.emptyView
                ?.findViewById<TextView>(R.id.tv_tips)
                ?.setText(R.string.no_network)
        }
        mViewModel.dailyTaskList.observe(this) {
            // The LiveData value is cast to a mutable list before it reaches the adapter.
            dailyAdapter.submitList(it as MutableList<TaskResponse>?)
        }
        mViewModel.newbieTaskList.observe(this) {
            newbieAdapter.submitList(it as MutableList<TaskResponse>?)
            // The count is checked after submitList, so the empty-page image and text show only
            // when the new list has no items.
            if (newbieAdapter.itemCount == 0) {
                newbieAdapter.isEmptyViewEnable = true
                newbieAdapter.emptyView
                    ?.findViewById<ImageView>(R.id.iv_empty)
                    ?.setImageResource(R.mipmap.ic_empty_view)
                newbieAdapter.emptyView
                    ?.findViewById<TextView>(R.id.tv_tips)
                    ?.setText(R.string.empty_page)
            }
        }
        mViewModel.userInfo.observe(this) {
            val level = it.level
            // The bar is labelled from the current level to the next, e.g. level 3 gives "Lv.3"
            // and "Lv.4".
            mViewBiding.tvLevel.text = "Lv.$level"
            mViewBiding.tvProgress1.text = "Lv.$level"
            mViewBiding.tvProgress2.text = "Lv.${level + 1}"
            // With no upgrade experience the filled part is hidden instead of drawn with zero
            // width.
            if (it.upgradeExp <= 0) {
                mViewBiding.vProgressCurrent.visibility = View.GONE
            } else {
                mViewBiding.vProgressCurrent.visibility = View.VISIBLE
                // Posted so the width is read after vProgressBg has been measured; before layout
                // measuredWidth can still be 0.
                mViewBiding.vProgressBg.post {
                    val exp = it.upgradeExp
                    val maxExp = it.formatLevelExp()
                    val layoutParams = mViewBiding.vProgressCurrent.layoutParams
                    // Fill width is upgradeExp divided by formatLevelExp(), times the background
                    // width, but at least 8 dp. For example 30 of 120 on a 400 px bar gives 100
                    // px.
                    layoutParams.width = ((exp.toDouble() / maxExp) * mViewBiding.vProgressBg.measuredWidth).toInt().coerceAtLeast(8.dp)
                    mViewBiding.vProgressCurrent.layoutParams = layoutParams
                }
            }
            mViewBiding.tvExpProgress.text = "${it.upgradeExp}/${it.levelExp}"
            val icons = LevelTransform.transformLevel(it.level)
            // An empty icon list leaves the previous icons in place.
            if (icons.size > 0) {
                levelAdapter.submitList(icons)
            }
        }
        // Reacts to a login timeout event only when the stored user info is empty; it then opens
        // login with "401" and closes this screen.
        LiveEventBus.get("login_overtime", String::class.java)
            .observe(this) {
                if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this, "401")
                    finish()
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the lists and level refresh after returning from any page the
        // task clicks open.
        mViewModel.taskList(TaskListRequest(1, DataStoreUtils.readStringData("user_id")))
        mViewModel.taskList(TaskListRequest(2, DataStoreUtils.readStringData("user_id")))
        mViewModel.getUserinfo(DataStoreUtils.readStringData("user_id"))
    }

    /**
     * 跳转设备列表页
     */
    private fun checkAudioPermission() {
        DRouter.build(IDevicePageManager::class.java).getService().startDeviceListActivity(this)
    }

    fun showSharedDialog() {
        mViewBiding.clShare.visibility = View.VISIBLE
        mViewBiding.vShareShadow.visibility = View.VISIBLE
    }

    /**
     * Returns false without doing anything when WeChat is not installed; otherwise it returns the
     * result of sendReq. The share is reported to the view model before the request is built, and
     * only when a user id is stored.
     */
    private fun handleShare(type: Int): Boolean {
        if (!WechatSdkManager.wxApi.isWXAppInstalled) {
            val content = resources.getString(R.string.wechat_client_not_installed)
            toast(content)
            return false
        }

        val userId = DataStoreUtils.readStringData("user_id")
        if (!TextUtils.isEmpty(userId)) {
            mViewModel.share(userId, TaskListRequest(1, DataStoreUtils.readStringData("user_id")))
        }
        val description = resources.getString(R.string.share_d)
        val title = resources.getString(R.string.app_name)
        // The share link carries the user id, and an extra English language parameter is added
        // unless the stored language is "zh", which is also the default.
        val url =
            if (DataStoreUtils.getSyncData("Language", "zh") == "zh") "https://app.example/share/?#?id=${DataStoreUtils.readStringData(
                "user_id",
            )}" else
                "https://app.example/share/?#?id=${DataStoreUtils.readStringData(
                    "user_id",
                )}&language=en"
        val drawable =
            DRouter
                .build(IEnvConfig::class.java)
                .getService()
                .appIcon

        //实例化bitmap，生成150*150的分享预览图
        val bitmap = BitmapFactory.decodeResource(resources, drawable)
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
        // The decoded icon is recycled straight after scaling; the 150 by 150 copy is passed on
        // with needRecycle true, so bmpToByteArray recycles it.
        val thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        bitmap.recycle()
        message.title = title
        message.description = description
        message.thumbData = bmpToByteArray(thumbBitmap, true)

        val req = SendMessageToWX.Req().apply {
            // The current time in milliseconds serves as the transaction id that WeChat returns
            // with its response.
            transaction = System.currentTimeMillis().toString()
            this.message = message
            scene = type
        }

        return WechatSdkManager.wxApi.sendReq(req)
    }

    // 裁剪为正方形后压缩为JPEG字节
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // The square side is the shorter dimension, and the copy keeps the top-left region: a 200
        // by 120 bitmap gives a 120 by 120 result. The 150 by 150 thumbnail passes through
        // unchanged.
        var i: Int
        var j: Int
        if (bmp.height > bmp.width) {
            i = bmp.width
            j = bmp.width
        } else {
            i = bmp.height
            j = bmp.height
        }

        // RGB_565 has no alpha channel, so transparent pixels do not survive into the JPEG.
        val localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565)
        val localCanvas = Canvas(localBitmap)

        while (true) {
            localCanvas.drawBitmap(
                bmp,
                Rect(0, 0, i, j),
                Rect(0, 0, i, j),
                null,
            )
            if (needRecycle) {
                bmp.recycle()
            }
            val output = ByteArrayOutputStream()
            // Quality 100 keeps the most JPEG detail; the byte array is taken from the stream
            // before it is closed.
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            localBitmap.recycle()

            val result = output.toByteArray()
            try {
                output.close()
                return result
            } catch (e: Exception) {
            }
            i = bmp.height
            j = bmp.height
        }
    }

    /**
     * Splits a level into base-4 digits, each turning into that many icons: 64 per crown, 16 per
     * sun, 4 per moon, 1 per star. For example 77 gives 1 crown, 0 suns, 3 moons and 1 star, in
     * that order.
     */
    private fun levelToIcon(level: Int): ArrayList<String> {
        val crownNum = level / 64
        val remain1 = level % 64
        val sunNum = remain1 / 16
        val remain2 = remain1 % 16
        val moonNum = remain2 / 4
        val starNum = remain2 % 4
        val arrayList = ArrayList<String>()
        for (i in 0 until crownNum) {
            arrayList.add("crown")
        }
        for (i in 0 until sunNum) {
            arrayList.add("sun")
        }
        for (i in 0 until moonNum) {
            arrayList.add("moon")
        }
        for (i in 0 until starNum) {
            arrayList.add("star")
        }
        return arrayList
    }
}
