/*
 * Shows a shareable card that summarizes one activity the user took part in, and lets the user
 * save that card as a picture or share it through two share actions. The activity id comes from
 * the launching intent. initData registers an observer and then asks the view model for the
 * record, and the observer fills the text and image when the record arrives. initView wires the
 * buttons and fills the app name, nickname and avatar from routed services.
 */
package com.android.ddat.activity.share

import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.android.ddat.activity.databinding.ActivityRecordShareBinding
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R as LibraryR
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.span.SpanBuilderHelper.addMultiSpan
import com.tornerex.library.span.SpanBuilderHelper.addSpan
import com.tornerex.library.utils.getDp

import com.didi.drouter.api.DRouter

class ActivityRecordActivity : BaseActivity<ActivityRecordShareBinding>() {

    companion object {
        const val ACTIVITY_ID = "activityId"
    }

    /**
     * If the extra is missing, this falls back to an empty string, so the load request is still
     * made with an empty id.
     */
    private val mActivityId: String by lazy { intent.getStringExtra(ACTIVITY_ID) ?: "" }

    private val mViewModel: ActivityRecordViewModel by lazy { getViewModel(ActivityRecordViewModel::class.java) }

    private fun initObserver() {
        // The intro line is built in three parts: fixed grey text, then the participation count,
        // then more grey text.
        mViewModel.activityRecord.observe(this) {
            mViewBiding.tvActivityShareIntro.text = SpannableStringBuilder().apply {
                addSpan(this, "#4A4A4A", "我在示例社区第")
                // The count is coloured with c_fc7f01 and sized 23 in dip units, because the
                // second AbsoluteSizeSpan argument is true.
                addMultiSpan(
                    this,
                    arrayOf<CharacterStyle>(
                        ForegroundColorSpan(ContextCompat.getColor(this@ActivityRecordActivity, LibraryR.color.c_fc7f01)),
                        AbsoluteSizeSpan(23, true)
                    ), it.num.toString()
                )
                addSpan(this, "#4A4A4A", "次参与活动")
            }

            mViewBiding.tvActivityName.text = "活动:" + it.name

            mViewBiding.tvActivityAddress.text = it.coordinateName

            // A null URL becomes an empty string, and the image corners are rounded by 10dp
            // converted to pixels.
            DRouter.build(IImageLoader::class.java).getService().loadImageWithCorner(
                it.url ?: "", mViewBiding.ivActivityImage, getDp(10)
            )
        }
    }

    override fun initData() {
        // The observer is attached before the load starts, so the card is filled from whatever the
        // load posts.
        initObserver()
        mViewModel.getActivityRecord(mActivityId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.run {
            // Every action passes clShareActivityInfo, the card container, so the saved or shared
            // content is that view. If the app's pictures directory is unavailable, the save
            // receives an empty path.
            tvSavePic.setOnClickListener { mViewModel.savePic(this@ActivityRecordActivity, getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: "", clShareActivityInfo) }
            tvShareWechat.setOnClickListener { mViewModel.shareToWxFriend(clShareActivityInfo) }
            tvShareMoment.setOnClickListener { mViewModel.shareToWxFriendTimeline(clShareActivityInfo) }

            tvAppName.text = DRouter.build(IEnvConfig::class.java).getService().appName
            // A null user leaves the nickname empty and loads the avatar with an empty URL.
            val userInfo = DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
            tvActivityShareNickname.text = userInfo?.nickname
            DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(
                userInfo?.avatar ?: "", ivActivityShareAvatar
            )
        }
    }

    override fun getViewBiding(): ActivityRecordShareBinding = ActivityRecordShareBinding.inflate(layoutInflater)
}
