/*
 * Shows a user's card: the nickname, account, avatar and background come from intent extras, the
 * app icon comes from the env-config service, and a QR bitmap arrives later through the view
 * model's LiveData. Each value is written twice, once into the visible card and once into a
 * parallel fake poster layout, which the save button renders to a PNG. initView sets up the logos
 * and buttons; initData registers the QR observer, requests the QR code, and then fills in the
 * text and images.
 */
package com.android.ddat.social.card

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment

import androidx.lifecycle.lifecycleScope

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.ImageUtils
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.databinding.SocialUserActivityMyCardBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.getDp
import com.brileren.social.share.export.IShareUtils

import com.didi.drouter.api.DRouter

import java.io.File

import kotlinx.coroutines.launch

class MyCardActivity : BaseActivity<SocialUserActivityMyCardBinding>() {
    /**
     * Intent extra keys read in initData; callers put string values under these names, and an
     * absent key yields null.
     */
    companion object {
        const val NICKNAME = "NICKNAME"
        const val ACCOUNT = "ACCOUNT"
        const val USER_ID = "USER_ID"
        const val AVATAR_URL = "AVATAR_URL"
        const val BACKGROUND_IMAGE_URL = "BACKGROUND_IMAGE_URL"
    }

    /**
     * Lazy, so the view model is first fetched when initData calls initObserver.
     */
    private val mViewModel by lazy { getViewModel(MyCardViewModel::class.java) }

    override fun getViewBiding(): SocialUserActivityMyCardBinding {
        return SocialUserActivityMyCardBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The same icon and the same 4dp argument go to both the visible and the fake logo, so the
        // saved poster matches the screen.
        val appIcon = (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).getAppIcon()
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
            appIcon,
            mViewBiding.ivLogo,
            4.getDp()
        )
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
            appIcon,
            mViewBiding.ivFakeLogo,
            4.getDp()
        )
        // The scan page is opened with an empty string as its second argument.
        mViewBiding.tvScan.setOnClickListener {
            (DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager).startScanActivity(this, "")
        }
        // Renders the hidden poster copy to a bitmap and saves it to the gallery
        mViewBiding.tvSavePhoto.setOnClickListener {
            // Runs in lifecycleScope, so the save is cancelled if the activity is destroyed first.
            lifecycleScope.launch {
                val shareUtils = DRouter.build(IShareUtils::class.java).getService() as IShareUtils
                val bitmap = shareUtils.convertToBitmap(mViewBiding.clFakeUserPoster)
                // The millisecond timestamp gives each save its own name; with no external dir,
                // orEmpty yields a path like "/user_card_1700000000000.png".
                val filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ?.absolutePath.orEmpty() + File.separator + "user_card_" + System.currentTimeMillis() + ".png"
                // When saveBitmap returns null, the coroutine ends with no gallery copy and no
                // toast.
                val imageFile = shareUtils.saveBitmap(bitmap, filePath, 100) ?: return@launch
                ImageUtils.saveImage(this@MyCardActivity, imageFile.absolutePath)
                (DRouter.build(IToast::class.java).getService() as IToast).showToast("保存完成")
            }
        }
    }

    private fun initObserver() {
        // Each emission builds one bitmap and sets it on both QR views; the views are nullable, so
        // an absent view is skipped.
        mViewModel.userQrCodeResponse.observe(this) {
            val qrBitmap: Bitmap = com.bumptech.glide.c.j(null, it.code)
            mViewBiding.ivQrCode?.setImageBitmap(qrBitmap);
            mViewBiding.ivFakeQrCode?.setImageBitmap(qrBitmap);
        }
    }

    override fun initData() {
        // The observer is attached before createUserCardQrCode is called.
        initObserver()
        mViewModel.createUserCardQrCode()
        val nickName: String? = intent.getStringExtra(NICKNAME)
        val avatarUrl: String? = intent.getStringExtra(AVATAR_URL)
        val account: String? = intent.getStringExtra(ACCOUNT)
        val bgImg: String? = intent.getStringExtra(BACKGROUND_IMAGE_URL)

        mViewBiding.tvUserName.text = nickName
        // A missing account extra shows the prefix followed by the text "null".
        mViewBiding.tvAccount.text = "账号：$account"
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(
            avatarUrl.orEmpty(),
            mViewBiding.ivAvatar,
        )
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImageTopCorner(
            bgImg.orEmpty(),
            mViewBiding.ivPersonalBg,
            28.getDp()
        )

        // The fake background uses loadImage, so it gets no top-corner argument, unlike the
        // visible one.
        mViewBiding.tvFakeUserName.text = nickName
        mViewBiding.tvFakeAccount.text = "账号：$account"
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(
            avatarUrl.orEmpty(),
            mViewBiding.ivFakeAvatar,
        )
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
            bgImg.orEmpty(),
            mViewBiding.ivFakePersonalBg,
        )
    }
}
