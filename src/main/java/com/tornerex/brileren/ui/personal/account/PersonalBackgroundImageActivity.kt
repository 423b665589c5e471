/*
 * Displays a background picture full screen and lets its owner replace it through
 * AccountViewModel. The change path runs from tvChange to selectImage, which picks the media
 * permission for the running API level and may show a notice first. From there showSelectImage
 * opens a cropping picker, and onImageSelected uploads the first cropped file. The userImage
 * LiveData then reports the new address, and its observer reloads the picture with showBackground.
 * mViewModel is lateinit and assigned in initData, so the upload step relies on initData having
 * run before the user can pick a picture.
 */
package com.tornerex.brileren.ui.personal.account

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityPersonalBackgroundImageBinding
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import java.io.File

/**
 * 个人背景墙：extras "URL"（背景图地址）和 "USER_ID"（背景的主人）。全屏显示背景图，点击图片或返回关闭；
 * 主人是登录用户时可以更换：选图（先提示相册权限）、上传，设为背景（type "2"）后显示新图。
 */
class PersonalBackgroundImageActivity : BaseActivity<ActivityPersonalBackgroundImageBinding>() {

    private val mUrl: String by lazy { intent.getStringExtra("URL") ?: "" }
    /**
     * Empty when the extra is missing, which keeps the change button hidden.
     */
    private val mUserId: String by lazy { intent.getStringExtra("USER_ID") ?: "" }

    lateinit var mViewModel: AccountViewModel

    override fun getViewBiding() = ActivityPersonalBackgroundImageBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.ivBackground.setOnClickListener { finish() }
        // 只有本人可以更换背景
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        // The non-empty test stops an empty owner id from matching an empty login id and showing
        // the button to someone who does not own the background.
        mViewBiding.tvChange.visibility =
            if (mUserId.isNotEmpty() && mUserId == loginUserId) View.VISIBLE else View.GONE
        mViewBiding.tvChange.setOnClickListener { selectImage() }
        showBackground(mUrl)
    }

    override fun initData() {
        mViewModel = getViewModel(AccountViewModel::class.java)
        // userImage carries the address of the uploaded picture once the profile has taken it.
        mViewModel.userImage.observe(this) { showBackground(it) }
    }

    private fun showBackground(url: String) {
        // Used both for the extra's URL at start and for each uploaded picture's address, so a new
        // picture replaces the old one in the same view.
        DRouter.build(IImageLoader::class.java).getService().loadOriginImage(url, mViewBiding.ivBackground)
    }

    private fun selectImage() {
        // API 33 and up check READ_MEDIA_IMAGES, API 30 to 32 check READ_EXTERNAL_STORAGE, and
        // anything older checks WRITE_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        } else {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        // When not granted, a notice is shown: cancel only closes it, and turn-on goes straight to
        // the picker, so the picker opens both when granted and when confirmed.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //权限开启提示
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.photo_permissions_nice)
                .addAction(R.string.cancel) { _, _ -> }
                .addAction(R.string.turn_on) { _, _ -> showSelectImage() }
                .show()
        } else {
            showSelectImage()
        }
    }

    private fun showSelectImage() {
        val picker = ImagePicker.withMulti(WeChatPresenter())
        picker.mimeTypes(MimeType.ofImage())
        picker.filterMimeTypes(MimeType.GIF)
        // The crop callback hands the picked items to onImageSelected.
        picker.crop(this) { onImageSelected(it) }
    }

    private fun onImageSelected(data: ArrayList<ImageItem>?) {
        // Only the first picked image is used, as its cropped file.
        if (!data.isNullOrEmpty()) {
            // The upload runs for mUserId, which the button's visibility rule has already tied to
            // the logged-in user; the result arrives later through userImage, not here.
            mViewModel.userImage(mUserId, "2", File(data[0].cropUrl))
        }
    }
}
