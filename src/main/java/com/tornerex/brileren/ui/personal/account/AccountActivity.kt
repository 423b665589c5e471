/*
 * Shows and edits the logged-in user's account profile: avatar, background, nickname, intro,
 * gender, birthday and up to three labels. Each onResume asks AccountViewModel for the user info
 * and labels, and the LiveData observers set up in initData store the info locally, render it and
 * rebroadcast it. Edits leave the screen in three ways. Nickname and intro open screens whose
 * RESULT_OK triggers a reload. Gender, birthday and avatar call the view model directly. Labels
 * and background are handed to page managers looked up through DRouter. A success message from the
 * view model also causes a reload, so the screen is re-rendered from fresh user info.
 */
package com.tornerex.brileren.ui.personal.account

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IBirthdayChooseListener
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.LabelEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.data.bean.request.SetInfoRequest
import com.tornerex.brileren.databinding.ActivityAccountBinding
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.didi.drouter.api.DRouter
import java.io.File

open class AccountActivity : BaseActivity<ActivityAccountBinding>() {

    companion object {
        /**
         * Passed as the picker source by onAvatarClick; onImageSelected uploads only when the
         * source equals this value.
         */
        private const val REQUEST_CODE_AVATAR = 1
    }

    /**
     * Backing list shared with mLabelAdapter; the userLabels observer refills it in place, so the
     * adapter keeps the same list reference.
     */
    private val mLabelItems by lazy { ArrayList<LabelEntity>() }
    private val mLabelAdapter by lazy {
        MultiTypeAdapter().apply {
            register(LabelEntity::class.java, LabelViewBinder())
            items = mLabelItems
        }
    }

    /**
     * Resolved once on first access and cached for the activity's lifetime; every edit request and
     * navigation uses this value, while onResume reads the id afresh.
     */
    private val mLoginUserId by lazy {
        val manager = DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager
        manager.getLoginUserId()
    }

    /**
     * Assigned in initData; onResume and every handler read it, so initData must have run first or
     * the lateinit access throws.
     */
    lateinit var mViewModel: AccountViewModel

    override fun onResume() {
        super.onResume()
        // Reloads user info and labels on every return to the screen; the label and background
        // pages are started without a result callback, so this is what picks up changes made
        // there.
        val manager = DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager
        val loginUserId = manager.getLoginUserId()
        mViewModel.getUserinfo(loginUserId)
        mViewModel.getUserLabels(loginUserId)
    }

    private fun initUserInfo(data: UserInfo?) {
        // A null UserInfo leaves every view as it was.
        data?.apply {
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
                backgroundImage ?: "",
                mViewBiding.ivPersonalBg,
                2.getDp()
            )
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(
                avatar ?: "",
                mViewBiding.ivAvatar
            )
            // An empty username keeps whatever the account view already shows, whereas the
            // nickname below is always overwritten.
            if (!TextUtils.isEmpty(username)) {
                mViewBiding.tvAccountContent.text = username
            }
            mViewBiding.tvNicknameContent.text = nickname
            // An empty intro shows a grey, normal-weight prompt and a real intro is dark and bold,
            // the same styling rule that showGender and showBirthday follow.
            if (briefIntroduction.isEmpty()) {
                mViewBiding.tvProfileContent.apply {
                    text = getString(R.string.mine_input_your_intro)
                    setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_999999))
                    typeface = null
                }
            } else {
                mViewBiding.tvProfileContent.apply {
                    text = briefIntroduction
                    setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_1a1a1a))
                    typeface = Typeface.DEFAULT_BOLD
                }
            }
            showGender(sex)

            showBirthday(birthday)
        }

    }

    private fun showBirthday(birthday: String?) {
        if (birthday.isNullOrEmpty()) {
            mViewBiding.tvBirthdayContent.apply {
                typeface = null
                text = "未知"
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_999999))
            }
        } else {
            // Keeps only the text before the first space, e.g. "1990-05-20 00:00:00" shows as
            // "1990-05-20"; a value without a space is shown whole.
            val birthdays = birthday.split(" ")
            val bd = birthdays[0]
            mViewBiding.tvBirthdayContent.apply {
                text = bd
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_1a1a1a))
                typeface = Typeface.DEFAULT_BOLD
            }
        }
    }

    private fun selectImage(type: Int) {
        // From Android 13, image access is checked with READ_MEDIA_IMAGES; Android 11 and 12 check
        // READ_EXTERNAL_STORAGE, older versions WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Denied permission routes to the tips dialog instead of the picker; type is
                // carried through unchanged as the source.
                showTipsDialog(type)
            } else {// 头像
                showSelectImage(type)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) android.Manifest.permission.READ_EXTERNAL_STORAGE
                    else android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showTipsDialog(type)
            } else {// 头像
                showSelectImage(type)
            }
        }
    }

    /**
     * The confirm action opens the picker with the same source; cancel goes to ignoreTipsDialog,
     * which does nothing, so no picker starts.
     */
    private fun showTipsDialog(source: Int) {
        //权限开启提示
        HisignDialog.MessageDialogBuilder(this@AccountActivity)
            .setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel, ::ignoreTipsDialog)
            .addAction(R.string.turn_on) { _, _ -> showSelectImage(source) }
            .show()
    }

    /**
     * Values 1 and 2 map to the male and female strings in bold dark text; any other value,
     * including 0, shows the grey placeholder.
     */
    private fun showGender(sex: Int) {
        when (sex) {
            1 -> mViewBiding.tvSexContent.apply {
                typeface = Typeface.DEFAULT_BOLD
                setText(R.string.male)
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_1a1a1a))
            }
            2 -> mViewBiding.tvSexContent.apply {
                typeface = Typeface.DEFAULT_BOLD
                setText(R.string.female)
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_1a1a1a))
            }
            else -> mViewBiding.tvSexContent.apply {
                typeface = null
                text = "未知"
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.c_999999))
            }
        }
    }

    private fun showSelectImage(source: Int) {
        // Builds a multi-select picker limited to images with GIFs excluded, cropping to a 1:1
        // ratio with a crop rect margin of 50 and crop style 1. The casts rely on withMulti
        // producing a MultiSelectConfig; any other type would throw ClassCastException.
        val picker = ImagePicker.withMulti(WeChatPresenter())
        picker.mimeTypes(MimeType.ofImage())
        picker.filterMimeTypes(MimeType.GIF)
        (picker.selectConfig as MultiSelectConfig).setCropRatio(1, 1)
        (picker.selectConfig as MultiSelectConfig).setCropRectMargin(50)
        (picker.selectConfig as MultiSelectConfig).setCropStyle(1)
        // The crop result comes back paired with the original source so onImageSelected can decide
        // whether to upload.
        picker.crop(this@AccountActivity) { onImageSelected(source, it) }
    }

    private fun ignoreTipsDialog(builder: HisignDialog, index: Int) {

    }

    override fun initData() {
        mViewModel = getViewModel(AccountViewModel::class.java)
        // Null emissions are skipped. Otherwise the id, the nickname and the whole info as JSON
        // are persisted before rendering, then the info is posted on the "user_info" bus so other
        // observers receive the same object.
        mViewModel.userInfo.observe(this) {
            it?.let { info ->
                DataStoreUtils.putSyncData("user_id", info.id)
                DataStoreUtils.putSyncData("nickname", info.nickname)
                DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(info))
                initUserInfo(info)
                LiveEventBus.get("user_info", UserInfo::class.java).post(info)
            }
        }
        // Only the exact success string triggers a reload; any other message is ignored here.
        mViewModel.successMessage.observe(this) {
            when (it) {
                // 修改成功
                "修改成功" -> mViewModel.getUserinfo(mLoginUserId)
            }
        }
        // Observed with this activity as lifecycle owner, so the login page opens only while this
        // screen is observing.
        LiveEventBus.get("login_overtime", String::class.java)
            .observe(this) { onLoginOvertime(it) }

        // Shows at most the first three labels, e.g. five labels show the first three; an empty
        // list shows the empty-state view instead.
        mViewModel.userLabels.observe(this) {
            val items = it.take(3)
            mLabelItems.clear()
            mLabelItems.addAll(items)
            mLabelAdapter.notifyDataSetChanged()
            if (mLabelItems.isEmpty()) {
                mViewBiding.tvLabelEmpty.show()
            } else {
                mViewBiding.tvLabelEmpty.hide()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Launchers must be registered before the activity starts, which is why they are created
        // here and handed to the click handlers rather than registered on click.
        val profileRegister = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { onProfileResult(it) }
        mViewBiding.tvProfile.setOnClickListener { onProfileClick(profileRegister, it) }

        val nicknameRegister = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { onNicknameResult(it) }
        mViewBiding.tvNickname.setOnClickListener { onNicknameClick(nicknameRegister, it) }

        // 性别
        mViewBiding.tvSexContent.setOnClickListener { onSexClick(it) }
        mViewBiding.tvSexCancel.setOnClickListener { onSexCancelClick(it) }
        mViewBiding.tvSexMan.setOnClickListener { onMaleClick(it) }
        mViewBiding.tvSexWomen.setOnClickListener { onFemaleClick(it) }
        mViewBiding.ivAvatar.setOnClickListener { onAvatarClick(it) }
        mViewBiding.tvBirthday.setOnClickListener { onBirthdayClick(it) }

        // Horizontal, non-reversed row of labels backed by mLabelAdapter.
        mViewBiding.rvLabels.apply {
            layoutManager = LinearLayoutManager(
                this@AccountActivity,
                RecyclerView.HORIZONTAL,
                false
            )
            adapter = mLabelAdapter

        }

        mViewBiding.tvLabelTitle.setOnClickListener { onEditLabelsClick(it) }

        // Giving the sex sheet a listener makes it clickable, so taps on it are consumed and don't
        // reach views beneath it.
        mViewBiding.llSex.setOnClickListener { ignoreViewClick(it) }
        mViewBiding.tvPersonalBg.setOnClickListener { onPersonalBackgroundClick(it) }
    }

    private fun onProfileClick(
        launcher: ActivityResultLauncher<Intent>,
        view: View
    ) {
        // Sends the currently displayed intro text as the "value" extra; the result is handled by
        // onProfileResult.
        launcher.launch(
            Intent(
                this,
                ProfileActivity::class.java
            ).putExtra("value", mViewBiding.tvProfileContent.text.toString())
        )
    }

    private fun onNicknameClick(
        launcher: ActivityResultLauncher<Intent>,
        view: View
    ) {
        // Same pattern as the intro: the shown nickname goes out as "value" and onNicknameResult
        // handles the return.
        launcher.launch(
            Intent(
                this,
                NicknameActivity::class.java
            ).putExtra("value", mViewBiding.tvNicknameContent.text.toString())
        )
    }

    private fun onEditLabelsClick(view: View) {
        val manager = DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager
        manager.startEditUserLabelActivity(this@AccountActivity, mLoginUserId)
    }

    private fun onPersonalBackgroundClick(view: View) {
        // No background page opens without a login id; the current background URL, or an empty
        // string when none is cached, is passed along.
        if (TextUtils.isEmpty(mLoginUserId)) {
            return
        }
        val info = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
        info.startPersonalBackgroundImageActivity(
            this@AccountActivity,
            mViewModel.userInfo.value?.backgroundImage ?: "",
            mLoginUserId
        )
    }

    private fun onBirthdayClick(view: View) {
        // Opens the chooser with the cached birthday, which may be null.
        BirthdayChooseDialogFragment
            .getInstance(mViewModel.userInfo.value?.birthday, object :
                IBirthdayChooseListener {
                override fun onChooseBirthday(birthday: String) {
                    // Updates the cached UserInfo in place and refreshes the view right away,
                    // without waiting for the request's result.
                    val userInfo = mViewModel.userInfo.value
                    userInfo?.birthday = birthday
                    showBirthday(birthday)
                    mViewModel.setInfo(SetInfoRequest(mLoginUserId, birthday, 4), )
                }

            })
            .show(supportFragmentManager, "BirthdayChooseDialogFragment")
    }

    private fun onSexClick(view: View) {
        mViewBiding.llSex.visibility = View.VISIBLE
    }

    private fun onSexCancelClick(view: View) {
        mViewBiding.llSex.visibility = View.GONE
    }

    private fun ignoreViewClick(view: View) {

    }

    private fun onMaleClick(view: View) {
        mViewBiding.llSex.visibility = View.GONE
        // Hides the sheet and sends "1" with type 2; the female handler differs only in the value
        // "2", and the screen refreshes through the success-message reload.
        mViewModel.setInfo(SetInfoRequest(mLoginUserId, "1", 2))
    }

    private fun onFemaleClick(view: View) {
        mViewBiding.llSex.visibility = View.GONE
        mViewModel.setInfo(SetInfoRequest(mLoginUserId, "2", 2))
    }

    private fun onAvatarClick(view: View) {
        selectImage(REQUEST_CODE_AVATAR)
    }

    private fun onNicknameResult(result: ActivityResult) {
        // Only RESULT_OK reloads; a cancelled edit keeps the current view.
        if (result.resultCode == RESULT_OK) {
            mViewModel.getUserinfo(mLoginUserId)
        }
    }

    private fun onProfileResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            mViewModel.getUserinfo(mLoginUserId)
        }
    }

    private fun onLoginOvertime(message: String) {
        //自动登录，登录信息过期，返回登录页面
        val manager = DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager
        // Opens the login page with the fixed "401" argument; the bus message itself is not used.
        manager.startLoginActivity(this@AccountActivity, "401")
    }

    override fun getViewBiding() = ActivityAccountBinding.inflate(layoutInflater)

    private fun onImageSelected(
        requestCode: Int,
        data: ArrayList<ImageItem>?
    ) {
        // Uploads only for the avatar source and a non-empty list, using the first item's cropped
        // file path; any other source, or a null or empty list, does nothing.
        if (!data.isNullOrEmpty() && requestCode == REQUEST_CODE_AVATAR) {
            mViewModel.userImage(
                mLoginUserId,
                "1",
                File(data[0].cropUrl)
            )
        }
    }

}
