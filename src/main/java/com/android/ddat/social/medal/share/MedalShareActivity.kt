/*
 * Shows a medal card built from a nickname, avatar and medal passed as intent extras, and lets the
 * user share or save a picture of it. getIntent packs the three extras, and the lazy fields read
 * them back on first use in initData, which fills the card through DRouter services. Each button
 * in initView launches a coroutine in lifecycleScope that renders the clShareCard view to a bitmap
 * before sharing or saving it.
 */
package com.android.ddat.social.medal.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.ImageUtils
import com.android.ddat.library.ui.R.color
import com.android.ddat.social.response.MedalDetailResponse
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R.drawable
import com.android.ddat.user.databinding.UserActivityShareMedalBinding
import com.tornerex.common.base.view.BaseActivity
import com.brileren.social.share.export.IShareProxy
import com.brileren.social.share.export.IShareUtils
import java.io.File
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

class MedalShareActivity : BaseActivity<UserActivityShareMedalBinding>() {

    companion object {
        private const val NICKNAME = "NICKNAME"
        private const val AVATAR = "AVATAR"
        private const val MEDAL = "MEDAL"

        /**
         * Keys here must match the lazy readers below; the medal goes in as a Parcelable, so
         * MedalDetailResponse has to stay Parcelable.
         */
        fun getIntent(
            context: Context,
            nickname: String,
            avatar: String,
            medal: MedalDetailResponse
        ): Intent {
            return Intent(context, MedalShareActivity::class.java).apply {
                putExtra(MEDAL, medal)
                putExtra(NICKNAME, nickname)
                putExtra(AVATAR, avatar)
            }
        }
    }

    /**
     * Each extra is read once on first access and is null if the caller skipped getIntent.
     */
    private val mNickname: String? by lazy { intent.getStringExtra(NICKNAME) }
    private val mAvatar: String? by lazy { intent.getStringExtra(AVATAR) }
    private val mMedal: MedalDetailResponse? by lazy {
        intent.getParcelableExtra<MedalDetailResponse>(MEDAL)
    }

    override fun initData() {
        mViewBiding.dtActionBar.setTitleColor(ContextCompat.getColor(this, color.white))
        // A missing avatar becomes an empty string, so the loader always gets a non-null path.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(
            mAvatar ?: "", mViewBiding.ivUserAvatar
        )
        mViewBiding.tvUserNickname.text = mNickname
        // With a null medal the template inserts the text "null" before the fixed suffix.
        mViewBiding.tvMedalRewardTime.text = "${mMedal?.formatShowTime()}获得此勋章"
        // A missing icon is passed as an empty string along with the empty-medal drawable as the
        // default.
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageWithDefault(
                mMedal?.icon ?: "",
                mViewBiding.ivMedalImage,
                drawable.user_img_medals_empty_medal
            )
        mViewBiding.tvMedalName.text = mMedal?.name
        mViewBiding.tvMedalDesc.text = mMedal?.remark
        mViewBiding.tvAppName.text = "示例社区"
        mViewBiding.tvAppSlogan.text = "趣味生活就在身边"
        mViewBiding.ivLogo.setImageResource(
            DRouter.build(IEnvConfig::class.java).getService().appIcon
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvShareToWechat.setOnClickListener {
            lifecycleScope.launch {
                // The bitmap is taken from the card view as currently laid out, so it reflects
                // whatever initData has put into it.
                val result = DRouter.build(IShareUtils::class.java).getService().convertToBitmap(
                    mViewBiding.clShareCard
                )
                DRouter.build(IShareProxy::class.java).getService().shareImageToWechat(result)
            }
        }
        mViewBiding.tvShareToWechatMoment.setOnClickListener {
            lifecycleScope.launch {
                val result = DRouter.build(IShareUtils::class.java).getService().convertToBitmap(
                    mViewBiding.clShareCard
                )
                DRouter.build(IShareProxy::class.java).getService().shareImageToWechatTimeline(result)
            }
        }
        mViewBiding.tvSavePhoto.setOnClickListener {
            lifecycleScope.launch {
                val utils = DRouter.build(IShareUtils::class.java).getService()
                val result = utils.convertToBitmap(mViewBiding.clShareCard)
                // If external storage is unavailable the folder is empty, and the path then begins
                // with the separator alone.
                val cacheFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ?.absolutePath ?: ""
                // For a folder "/p" and a time of 12345 ms this yields "/p/medal_share_12345.jpg",
                // so each save gets a new name.
                val filePath =
                    cacheFolder + File.separator + "medal_share_" + System.currentTimeMillis() + ".jpg"
                val file = utils.saveBitmap(result, filePath, 100)
                // A null result ends the coroutine early, with no gallery copy and no toast.
                if (file == null) {
                    return@launch
                }
                ImageUtils.saveImage(this@MedalShareActivity, file.absolutePath)
                DRouter.build(IToast::class.java).getService().showToast("保存完成")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume.
        setStatusBarTohWhiteColor()
    }

    override fun getViewBiding() = UserActivityShareMedalBinding.inflate(layoutInflater)

}
