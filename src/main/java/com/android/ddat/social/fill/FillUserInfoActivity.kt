/*
 * Collects a new user's avatar, nickname, birthday and gender, then passes them to
 * FillUserInfoViewModel.updateUserInfo. Values from the launching intent fill the defaults. The
 * Next button sends the current values. When the view model reports a non-empty result, the screen
 * opens the label-setting page and closes. The birthday is stored with dashes but shown with dots,
 * so each crossing between field and view converts the separators. A new avatar comes from a
 * square-cropping image picker, which opens after a media permission check.
 */
package com.android.ddat.social.fill

import android.graphics.Color
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.pagemanager.IBirthdayChooseListener
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserActivityFillUserInfoBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.CropConfig
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.library.commondialog.HisignDialog
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.imagepicker.ImagePicker

/**
 * Implementing IBirthdayChooseListener lets the birthday dialog report its pick back through
 * onChooseBirthday.
 */
class FillUserInfoActivity : BaseActivity<UserActivityFillUserInfoBinding>(),
    IBirthdayChooseListener {

    /**
     * Falls back to an empty string when the intent carries no USER_ID extra.
     */
    private val mUserId: String by lazy {
        intent?.getStringExtra(USER_ID) ?: ""
    }

    /**
     * Serves both as the nickname field's hint and as the value sent when the field is left empty.
     */
    private val mDefaultNickname: String by lazy {
        intent?.getStringExtra(USER_NICKNAME) ?: ""
    }

    private val mViewModel: FillUserInfoViewModel by lazy {
        getViewModel(FillUserInfoViewModel::class.java)
    }
    /**
     * Holds the avatar that Next will send: the intent's USER_AVATAR (or "") at first, then the
     * path of the latest cropped image.
     */
    private var mTempAvatar: String? = null
    /**
     * Kept in dash form, e.g. "1990-01-01", which is displayed as "1990.01.01".
     */
    private var mTempBirthday :String? = "1990-01-01"


    override fun getViewBiding(): UserActivityFillUserInfoBinding {
        return UserActivityFillUserInfoBinding.inflate(layoutInflater)
    }

    private fun initObserver() {
        // Only a non-empty result counts as success; an empty one leaves the user on this screen.
        mViewModel.uploadUserInfoResult.observe(this) { result ->
            if (result.isNotEmpty()) {
                // Forwards the real user id, whereas Skip forwards an empty one.
                DRouter.build(IUserPageManager::class.java)
                    .getService()
                    .startSetUserLabelActivity(this, mUserId)
                finish()
            }
        }
    }


    override fun initData() {
        initObserver()
        mTempAvatar = intent?.getStringExtra(USER_AVATAR) ?: ""
        DRouter.build(IImageLoader::class.java)
            .getService()
            .loadRoundAvatar(mTempAvatar ?: "", mViewBiding.ivFillInfoAvatar)
        mViewBiding.edtFillNickname.hint = mDefaultNickname
        // takeIf treats both a missing extra and an empty string as absent, so either case becomes
        // "1990-01-01".
        mTempBirthday = intent?.getStringExtra(USER_BIRTHDAY).takeIf { it?.isNotEmpty() == true }
            ?: "1990-01-01"
        mViewBiding.tvFillBirthday.text = mTempBirthday?.replace("-", ".")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            // Leaves without calling updateUserInfo, so nothing entered here is sent.
            tvSkip.setOnClickListener {
                DRouter.build(IUserPageManager::class.java)
                    .getService()
                    .startSetUserLabelActivity(this@FillUserInfoActivity, "")
                finish()
            }
            ivFillInfoAvatar.setOnClickListener {
                selectImage(REQUEST_CODE_AVATAR)
            }
            // The two gender toggles act as a radio pair. Checking one unchecks the other.
            // Unchecking the checked one leaves both off, and gender is then sent as null.
            tvGenderMale.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    tvGenderFemale.isChecked = false
                }
            }
            tvGenderFemale.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    tvGenderMale.isChecked = false;
                }
            }
            tvFillBirthday.setOnClickListener {
                // Turns the displayed dots back into dashes for the dialog, e.g. "2000.05.09"
                // becomes "2000-05-09".
                val birthday = mViewBiding.tvFillBirthday.text.toString().replace(".", "-")
                DRouter.build(IPersonalPageManager::class.java)
                    .getService()
                    .getBirthdayChooseDialogFragment(birthday, this@FillUserInfoActivity)
                    .show(supportFragmentManager, "BirthdayChooseDialogFragment")
            }
            tvFillInfoNext.setOnClickListener {
                val gender = when {
                    tvGenderMale.isChecked -> GENDER_MALE
                    tvGenderFemale.isChecked -> GENDER_FEMALE
                    else -> null
                }
                // Only an exactly empty field falls back to the default; whitespace is sent as
                // typed.
                val nickname = edtFillNickname.text.toString().let {
                    if (it.isEmpty()) mDefaultNickname else it
                }
                // The outcome arrives asynchronously through the uploadUserInfoResult observer set
                // up in initObserver.
                mViewModel.updateUserInfo(mTempAvatar, nickname, mTempBirthday, gender)
            }

        }
    }


    /**
     * 选择头像前先检查读取图片的权限。
     *
     * Android 13 及以上检查 READ_MEDIA_IMAGES，其余版本检查 WRITE_EXTERNAL_STORAGE。
     */
    private fun selectImage(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.READ_MEDIA_IMAGES"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showTipsDialog(requestCode)
            } else {
                showSelectImage(requestCode)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showTipsDialog(requestCode)
            } else {
                showSelectImage(requestCode)
            }
        }
    }

    /**
     * 权限检测完可以选择图片。
     */
    private fun showSelectImage(
        requestCode: Int
    ) {
        // The picker offers images except GIFs, crops them square with a 50 margin in fill style,
        // and does not save crops to DCIM.
        val picker = ImagePicker.withMulti(WeChatPresenter())
        picker.mimeTypes(MimeType.ofImage())
        picker.filterMimeTypes(MimeType.GIF)
        picker.cropSaveInDCIM(false)
        picker.selectConfig.setCropRatio(
            1,
            1
        )
        picker.selectConfig.setCropRectMargin(50)
        picker.selectConfig.setCropStyle(CropConfig.STYLE_FILL)
        picker.cropGapBackgroundColor(Color.TRANSPARENT)
        // 选择结果回调：取第一张裁剪后的图片作为头像。
        picker.crop(this) { images ->
            if (images != null && images.size > 0 && requestCode == REQUEST_CODE_AVATAR) {
                // Only the first selected image is used, and only for REQUEST_CODE_AVATAR; other
                // request codes are ignored.
                val url = images[0].cropUrl
                // Replaces any intent-supplied avatar, so the next updateUserInfo call sends this
                // cropped file.
                mTempAvatar = url
                DRouter.build(IImageLoader::class.java)
                    .getService()
                    .loadRoundAvatar(url, mViewBiding.ivFillInfoAvatar)
            }
        }
    }

    /**
     * 弹出权限提示框，告诉用户权限的作用。
     */
    private fun showTipsDialog(requestCode: Int) =
        ResponseHelper.addNamedAction(
            { dialog, _ -> dialog.dismiss() },
            HisignDialog.MessageDialogBuilder(this).setMessage(R.string.photo_permissions_nice),
            "取消"
        )
            .addAction("开启") { _, _ ->
                showSelectImage(requestCode)
            }
            .show()

    /**
     * Called by the birthday dialog. It updates both the dotted display and the dashed stored
     * value, so Next sends the chosen date.
     */
    override fun onChooseBirthday(birthday: String) {
        mViewBiding.tvFillBirthday.text = birthday.replace("-", ".")
        mTempBirthday = birthday
    }

    companion object {

        /**
         * Intent extra keys under which the launcher passes the initial user values.
         */
        const val USER_ID = "USER_ID"
        const val USER_NICKNAME = "USER_NICKNAME"
        const val USER_BIRTHDAY = "USER_BIRTHDAY"
        const val USER_AVATAR = "USER_AVATAR"
        const val USER_GENDER = "USER_GENDER"

        /**
         * Passed through selectImage to the crop callback, which acts only when the code matches.
         */
        private const val REQUEST_CODE_AVATAR = 1
        /**
         * Gender codes passed to updateUserInfo; an unselected gender is sent as null.
         */
        private const val GENDER_MALE = "1"
        private const val GENDER_FEMALE = "2"
    }
}
