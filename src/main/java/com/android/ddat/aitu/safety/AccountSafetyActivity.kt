/*
 * Shows the account security screen: it loads the user's profile through AccountSafetyViewModel,
 * saves key fields with DataStoreUtils, and shows phone and e-mail either as masked text or as a
 * bind button. Each edit row opens a screen got from the IPersonalPageManager service through
 * DRouter. A RESULT_OK from the phone or e-mail screens starts a fresh profile fetch, and the new
 * profile comes back through the userInfo observer. A RESULT_OK from the password screen instead
 * closes this screen with RESULT_OK. The phone row is shown only when currentLanguage is "zh".
 */
package com.android.ddat.aitu.safety

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.user.databinding.AituActivityAccountSafetyBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class AccountSafetyActivity : BaseActivity<AituActivityAccountSafetyBinding>() {

    /**
     * Set in initData; click handlers read it only when tapped.
     */
    lateinit var mViewModel: AccountSafetyViewModel

    override fun initData() {
        mViewModel = getViewModel(AccountSafetyViewModel::class.java)
        // Starts the fetch with the id saved by an earlier login or refresh; the result arrives
        // through userInfo, observed below.
        mViewModel.getUserinfo(DataStoreUtils.readStringData("user_id"))

        // Each non-null profile is saved (id, nickname and the whole object as JSON), so later
        // reads of user_id get the server's value. It is then shown and posted on the user_info
        // bus, so other observers of that key get the same object.
        mViewModel.userInfo.observe(this) {
            it?.run {
                DataStoreUtils.putSyncData("user_id", id)
                DataStoreUtils.putSyncData("nickname", nickname)
                DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(this))
                initUserInfo(this)
                LiveEventBus.get("user_info", UserInfo::class.java)
                    .post(this)
            }
        }

        // 监听删除账号事件
        LiveEventBus.get<String>("delete_account")
            .observe(this) { finish() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }

        // Password changes have a launcher of their own because success there closes this screen
        // instead of refreshing it. The Activity Result API needs launchers registered before the
        // activity is started, so they are made here and not in click handlers.
        val logoutLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                ::onLogoutResult)

        mViewBiding.tvChangePwd.setOnClickListener {
            logoutLauncher.launch(
                DRouter.build(IPersonalPageManager::class.java).getService()
                    .getChangePasswordActivityIntent(this)
            )
        }

        // Shared by all phone and e-mail screens: any RESULT_OK from them fetches the profile
        // again.
        val refreshLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                ::onUserInfoRefreshResult)

        mViewBiding.tvPhoneContent.setOnClickListener {
            // The current number goes to the binding screen; it is empty when no profile has
            // loaded yet.
            val phone = mViewModel.userInfo.value?.phone.orEmpty()
            refreshLauncher.launch(
                DRouter.build(IPersonalPageManager::class.java).getService()
                    .getBindPhoneActivityIntent(this, phone, "changePhone")
            )
        }

        mViewBiding.ivBindPhone.setOnClickListener {
            // With no email (an account from WeChat), this button opens the WeChat phone binding
            // screen with the binding password; otherwise it opens phone binding directly.
            if (TextUtils.isEmpty(mViewModel.userInfo.value?.email)) {
                val bindingPwd = mViewModel.userInfo.value?.bindingPwd.orEmpty()
                refreshLauncher.launch(
                    DRouter.build(IPersonalPageManager::class.java).getService()
                        .getWxBindPhoneActivityIntent(this, bindingPwd)
                )
            } else {
                refreshLauncher.launch(
                    DRouter.build(IPersonalPageManager::class.java).getService()
                        .getBindPhoneActivityIntent(this, "bindPhone")
                )
            }
        }

        mViewBiding.tvEmailContent.setOnClickListener {
            refreshLauncher.launch(
                DRouter.build(IPersonalPageManager::class.java).getService()
                    .getBindEmailActivityIntent(this, mViewModel.userInfo.value?.email.orEmpty(), "changeEmail")
            )
        }

        // Same split as the phone button but keyed on the phone: with no phone, the Wx e-mail
        // binding screen gets the binding password; otherwise e-mail binding opens directly.
        mViewBiding.ivBindEm.setOnClickListener {
            if (TextUtils.isEmpty(mViewModel.userInfo.value?.phone)) {
                val bindingPwd = mViewModel.userInfo.value?.bindingPwd.orEmpty()
                refreshLauncher.launch(
                    DRouter.build(IPersonalPageManager::class.java).getService()
                        .getWxBindEmailActivityIntent(this, bindingPwd)
                )
            } else {
                refreshLauncher.launch(
                    DRouter.build(IPersonalPageManager::class.java).getService()
                        .getBindEmailActivityIntent(this, "bindEmail")
                )
            }
        }

        // Opened without a result callback; this screen closes after deletion through the
        // delete_account bus event observed in initData.
        mViewBiding.tvAccountCancellation.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startAccountCancellationActivity(this)
        }

        // Sets the state before any profile arrives; initUserInfo hides the row again for other
        // languages.
        if (currentLanguage == "zh") {
            mViewBiding.tvPhone.visibility = View.VISIBLE
            mViewBiding.vPhone.visibility = View.VISIBLE
            mViewBiding.ivBindPhone.visibility = View.VISIBLE

        } else {
            mViewBiding.tvPhone.visibility = View.GONE
            mViewBiding.vPhone.visibility = View.GONE
            mViewBiding.ivBindPhone.visibility = View.GONE
        }
    }

    /**
     * Each field shows either its masked value or its bind button, never both. A null profile
     * leaves the views as they are.
     */
    private fun initUserInfo(userInfo: UserInfo?) {
        userInfo?.run {
            if (!TextUtils.isEmpty(userInfo.phone)) {
                mViewBiding.tvPhoneContent.visibility = View.VISIBLE
                mViewBiding.tvPhoneContent.text = mobileEncrypt(userInfo.phone)
                mViewBiding.ivBindPhone.visibility = View.GONE
            } else {
                mViewBiding.tvPhoneContent.visibility = View.GONE
                mViewBiding.ivBindPhone.visibility = View.VISIBLE
            }

            if (!TextUtils.isEmpty(userInfo.email)) {
                mViewBiding.tvEmailContent.visibility = View.VISIBLE
                mViewBiding.tvEmailContent.text = mobileEncrypt(userInfo.email)
                mViewBiding.ivBindEm.visibility = View.GONE
            } else {
                mViewBiding.tvEmailContent.visibility = View.GONE
                mViewBiding.ivBindEm.visibility = View.VISIBLE
            }
        }

        // Runs after the branches above because an empty phone makes ivBindPhone visible; this
        // hides the whole phone row again outside Chinese.
        if (currentLanguage != "zh") {
            mViewBiding.tvPhone.visibility = View.GONE
            mViewBiding.vPhone.visibility = View.GONE
            mViewBiding.ivBindPhone.visibility = View.GONE
        }
    }

    /**
     * Only RESULT_OK counts, so a cancelled password change leaves this screen open. On success
     * the caller gets RESULT_OK with a message in the data extra, and this screen closes.
     */
    private fun onLogoutResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = Intent().apply {
                putExtra("data", "成功退出登录")
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun onUserInfoRefreshResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Fetches again instead of reading the returned Intent; the observer then saves and
            // shows the new profile.
            mViewModel.getUserinfo(DataStoreUtils.readStringData("user_id"))
        }
    }

    // Keeps only the outer parts of an e-mail address or phone number for display
    fun mobileEncrypt(text: String): String {
        if (text.contains("@")) {
            return text.removeRange(1, text.length - 3)
        }
        // Otherwise indices 3 to 6 are dropped: "13812345678" becomes "1385678". Text shorter than
        // seven characters makes removeRange throw.
        return text.removeRange(3, 7)
    }

    override fun getViewBiding(): AituActivityAccountSafetyBinding {
        return AituActivityAccountSafetyBinding.inflate(layoutInflater)
    }
}
