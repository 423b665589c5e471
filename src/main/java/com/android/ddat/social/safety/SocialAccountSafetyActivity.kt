/*
 * Account-and-security screen that shows the user's phone, password and WeChat binding state and
 * routes each row tap to the matching flow. The ViewModel's userInfo LiveData is the single
 * source: each emission is written to DataStoreUtils, rendered and rebroadcast on the "user_info"
 * bus. Row taps read the latest userInfo value to decide between "change" and "set/bind" paths.
 * Phone change is a two-step chain: verifying the old phone returns with code 0x02, which starts
 * SMS verification with code 0x03. Password or phone success refetches the user. WeChat binding
 * completes asynchronously through the "wechat_openid" bus.
 */
package com.android.ddat.social.safety

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.ddat.aitu.safety.AccountSafetyViewModel
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.android.ddat.user.R
import com.android.ddat.user.databinding.SocialActivityAccountSafetyBinding
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

/**
 * 用户账号与安全页
 */
class SocialAccountSafetyActivity : BaseActivity<SocialActivityAccountSafetyBinding>() {

    private val mViewModel: AccountSafetyViewModel by lazy {
        getViewModel(AccountSafetyViewModel::class.java)
    }

    override fun initData() {
        // userId is read once here and captured by the WeChat bind observer below, so later binds
        // use this value.
        val userId = DataStoreUtils.readStringData("user_id")
        mViewModel.getUserinfo(userId)
        // Observing after the fetch is still fine because LiveData hands the latest value to a new
        // observer; user_info is stored as JSON for other screens to restore.
        mViewModel.userInfo.observe(this) {
            DataStoreUtils.putSyncData("user_id", it.id)
            DataStoreUtils.putSyncData("nickname", it.nickname)
            DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(it))
            initUserInfo(it)
            LiveEventBus.get("user_info", UserInfo::class.java).post(it)
        }
        // Another screen posts "delete_account" after cancellation, which closes this now-stale
        // page.
        LiveEventBus
            .get<String>("delete_account")
            .observe(this) {
                finish()
            }
        // The WeChat SDK login started in onWeChatClicked delivers its openId here; binding uses
        // wxAppId, while login used the appId property.
        LiveEventBus
            .get<String>("wechat_openid")
            .observe(this) { openId ->
                val appId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
                mViewModel.bindWeChatAccount(userId, openId, appId)
            }
    }

    private fun initUserInfo(data : UserInfo) {
        if (!TextUtils.isEmpty(data.phone)) {
            // Shown as the number with characters 3–6 removed.
            mViewBiding.tvPhoneNumber.text = mobileEncrypt(data.phone)
        }else {
            mViewBiding.tvPhoneNumber.text = getString(R.string.user_go_to_bind)
        }
        if (data.hasSetPassword()) {
            mViewBiding.tvLoginPassword.text = getString(R.string.user_allready_set)
        }else {
            mViewBiding.tvLoginPassword.text = getString(R.string.user_unset)
        }
        if (data.hasBindWeChat()) {
            // With a bound account the WeChat name is shown, falling back to the "already bound"
            // text only when the name is empty; a null name leaves the text null.
            mViewBiding.tvWeChatAccount.text = data.wxName?.ifEmpty { getString(R.string.user_allready_bind) }
        }else {
            mViewBiding.tvWeChatAccount.text = getString(R.string.user_unbind)
        }

    }

    /**
     * Drops indices 3 through 6, e.g. "13800001234" becomes "1381234"; a string shorter than 7
     * characters makes removeRange throw.
     */
    private fun mobileEncrypt(mobile: String): String {
        return mobile.removeRange(3, 7)
    }

    /**
     * Listeners sit on the label views, not the value views.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvPhoneNumberText.setOnClickListener { onPhoneClicked() }
        mViewBiding.tvLoginPasswordText.setOnClickListener { onPasswordClicked() }
        mViewBiding.tvWeChatAccountText.setOnClickListener { onWeChatClicked() }
        mViewBiding.tvUnregisterText.setOnClickListener { onCancelAccountClicked() }
    }
    private fun showChangePhoneConfirmDialog(phoneNumber: String) {
        val title = getString(R.string.user_change_binded_phone)
        val msg = getString(R.string.user_current_phone, mobileEncrypt(phoneNumber))
        // Confirming opens verification of the current phone; its OK result (code 0x02) continues
        // the chain in onActivityResult.
        val dialog = ConfirmDialogFragment.getInstance(title, msg, null, getString(com.android.ddat.library.ui.R.string.ui_cancel), getString(R.string.user_change), object :
            ConfirmDialogFragment.IConfirmDialogListener {
            override fun onConfirm() {
                DRouter.build(IUserPageManager::class.java).getService().startChangePhoneVerifyByPhoneActivity(this@SocialAccountSafetyActivity, phoneNumber, REQUEST_CODE_VERIFY_ORIGIN_PHONE)
            }
        })
        dialog.show(this.supportFragmentManager, "showChangePhoneConfirmDialog")
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both success branches refetch the user so the observer re-renders and re-persists the
        // new state.
        if (requestCode == REQUEST_CODE_CHANGE_PASSWORD && resultCode == Activity.RESULT_OK) {
            showToast(getString(R.string.user_pwd_set_success))
            val userId = DataStoreUtils.readStringData("user_id")
            mViewModel.getUserinfo(userId)
        }else if (requestCode == REQUEST_CODE_VERIFY_ORIGIN_PHONE && resultCode == Activity.RESULT_OK) {
            // The old phone is verified, so the second step verifies the new number via SMS and
            // reports back with code 0x03.
            DRouter.build(IUserPageManager::class.java).getService().startPhoneSmsVerifyActivity(this, REQUEST_CODE_CHANGE_PHONE)
        }else if (requestCode == REQUEST_CODE_CHANGE_PHONE && resultCode == Activity.RESULT_OK) {
            showToast(getString(R.string.user_phone_num_change_success))
            val userId = DataStoreUtils.readStringData("user_id")
            mViewModel.getUserinfo(userId)
        }
    }
    private fun showUnBindWeChatConfirmDialog() {
        val title = getString(R.string.user_confirm_to_change)
        val msg = getString(R.string.user_cannot_login_again)
        val dialog = ConfirmDialogFragment.getInstance(title, msg, null, getString(com.android.ddat.library.ui.R.string.ui_cancel), getString(com.android.ddat.library.ui.R.string.ui_sure), object : ConfirmDialogFragment.IConfirmDialogListener {
            override fun onConfirm() {
                // No refetch happens here; the displayed state changes only once the ViewModel
                // updates userInfo.
                mViewModel.unBindWeChatAccount()
            }
        })
        dialog.show(this.supportFragmentManager, "showUnBindWeChatConfirmDialog")
    }

    companion object {
        private const val REQUEST_CODE_CHANGE_PASSWORD = 0x01
        private const val REQUEST_CODE_VERIFY_ORIGIN_PHONE = 0x02
        private const val REQUEST_CODE_CHANGE_PHONE = 0x03
    }

    override fun getViewBiding(): SocialActivityAccountSafetyBinding {
        return SocialActivityAccountSafetyBinding.inflate(layoutInflater)
    }


    private fun onCancelAccountClicked() {
        DRouter.build(IPersonalPageManager::class.java).getService().startAccountCancellationActivity(this@SocialAccountSafetyActivity)
    }
    private fun onPasswordClicked() {
        if (mViewModel.userInfo.value?.hasSetPassword() == true) {
            // An existing password must be re-verified first; both the phone-verify and password
            // request codes are passed along, with an empty phone when userInfo is null.
            DRouter.build(IUserPageManager::class.java).getService().startChooseVerifyWaysActivity(this@SocialAccountSafetyActivity, REQUEST_CODE_VERIFY_ORIGIN_PHONE, mViewModel.userInfo.value?.phone ?: "", REQUEST_CODE_CHANGE_PASSWORD)
        }else {
            // Without a password the setting screen opens directly; its OK result refetches the
            // user.
            DRouter.build(IUserPageManager::class.java).getService().startSocialPasswordSettingActivity(this@SocialAccountSafetyActivity, REQUEST_CODE_CHANGE_PASSWORD, 1)
        }
    }
    private fun onPhoneClicked() {
        // Null userInfo is treated like an unbound phone, so the tap opens SMS binding instead of
        // the change dialog.
        val phone = mViewModel.userInfo.value?.phone ?: ""
        if (phone.isNotEmpty()) {
            showChangePhoneConfirmDialog(phone)
        }else {
            DRouter.build(IUserPageManager::class.java).getService().startPhoneSmsVerifyActivity(this@SocialAccountSafetyActivity, REQUEST_CODE_CHANGE_PHONE)
        }
    }

    private fun onWeChatClicked() {
        // Null userInfo counts as unbound here too, which starts a WeChat login rather than the
        // unbind dialog.
        if (mViewModel.userInfo.value?.hasBindWeChat() == true) {
            showUnBindWeChatConfirmDialog()
        }else {
            val appId = DRouter.build(IEnvConfig::class.java).getService().appId
            WechatSdkManager.wechatLogin(appId)
        }
    }
}
