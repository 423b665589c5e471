/*
 * Builds a settings screen whose rows do one of three things: open other screens directly, open
 * them only after a login check, or act in place. The in-place actions are logging out, clearing
 * and sizing the app's external Downloads folder, and showing an invite-code dialog. Screens from
 * other modules are reached through DRouter service interfaces rather than direct Intents. Login
 * state is read from the stored "user_info" string, which gates navigation in invalidate() and
 * decides once, at setup, whether the logout row shows. The view model is created in initData(),
 * and logout goes through it; its success message ends the activity with RESULT_OK.
 */
package com.tornerex.brileren.ui.personal.settings

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivitySettingsBinding
import com.tornerex.brileren.ui.personal.about.AboutActivity
import com.tornerex.brileren.ui.personal.advice.AdviceActivity
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.personal.device.DeviceActivity
import com.tornerex.brileren.ui.personal.language.LanguageActivity
import com.tornerex.brileren.ui.personal.notification.NotificationActivity
import com.tornerex.brileren.ui.shop.address.AddressListActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.showOrHide
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {

    /**
     * Assigned in initData(). Click handlers and the account-safety result callback dereference it
     * only when they fire, so they rely on initData() having run first.
     */
    lateinit var mViewModel: SettingsViewModel

    override fun getViewBiding(): ActivitySettingsBinding =
        ActivitySettingsBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }//返回
        //联系客服
        mViewBiding.tvCustomerService.setOnClickListener {
            //判断登录
            if (invalidate()) startActivity(
                Intent(this@SettingsActivity, CustomerServiceActivity::class.java)
            )
        }

        //语言设置
        mViewBiding.tvLanguage.setOnClickListener {
            startActivity(
                Intent(this@SettingsActivity, LanguageActivity::class.java)
            )
        }

        //租赁订单
        mViewBiding.tvRendOrderList.showOrHide((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial())
        mViewBiding.tvRendOrderList.setOnClickListener {
            (DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager)
                .startRentOrderListActivity(this)
        }

        //我要建议
        mViewBiding.tvAdvice.setOnClickListener {
            if (invalidate()) startActivity(
                Intent(this@SettingsActivity, AdviceActivity::class.java)
            )
        }
        //收货地址列表
        mViewBiding.tvAddress.setOnClickListener {
            if (invalidate()) startActivity(
                Intent(this@SettingsActivity, AddressListActivity::class.java)
            )
        }
        //关于我们
        mViewBiding.tvAbout.setOnClickListener {
            startActivity(
                Intent(this@SettingsActivity, AboutActivity::class.java)
            )
        }

        //账号安全
        val singlePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                mViewModel.logout()
            }
        }
        mViewBiding.tvAccountSafety.setOnClickListener {
            if (invalidate()) singlePermissionLauncher.launch(
                (DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager)
                    .getAccountSafetyActivityIntent(this)
            )
        }

        // The opposite of the rent-order row: the language row is hidden when isSocial() is true
        // and shown otherwise.
        if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
            mViewBiding.tvLanguage.visibility = View.GONE
        } else {
            mViewBiding.tvLanguage.visibility = View.VISIBLE
        }
        //我的消息
        mViewBiding.tvMessage.setOnClickListener {
            if (invalidate()) startActivity(
                Intent(this@SettingsActivity, NotificationActivity::class.java)
            )
        }

        //我的设备
        mViewBiding.tvMyDevice.setOnClickListener {
            if (invalidate()) startActivity(
                Intent(this@SettingsActivity, DeviceActivity::class.java)
            )
        }
        //我的账号
        mViewBiding.tvAccount.setOnClickListener {
            if (invalidate())
                (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                    .startAccountActivity(this)
        }

        //未登录时隐藏退出按钮
        if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info"))) {
            mViewBiding.tvLogout.visibility = View.GONE
        }
        mViewBiding.tvLogout.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.is_log_out)
                .addAction(R.string.no) { _, _ -> null }
                .addAction(
                    R.string.yes,
                    object : HisignDialogAction.ActionListener {
                        override fun onClick(dialog: HisignDialog?, index: Int) {
                            // The outcome of logout arrives through successMessage, which
                            // initData() observes.
                            mViewModel.logout()
                        }

                    }
                )
                .show()
        }//退出

        //清理缓存功能
        mViewBiding.tvClear.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.clear_the_cache)
                .addAction(R.string.no) { dialog, _ -> dialog?.dismiss() }
                .addAction(
                    R.string.yes,
                    object : HisignDialogAction.ActionListener {
                        override fun onClick(dialog: HisignDialog?, index: Int) {
                            val tempFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                            val dir = FileUtils.getFileByPath(tempFile?.absolutePath)
                            //清理缓存：目录不存在视为成功，否则逐个删除其中的文件和子目录
                            val bool = dir != null && (!dir.exists() || (dir.isDirectory && dir.listFiles().orEmpty().all {
                                if (it.isFile) FileUtils.delete(it) else !it.isDirectory || FileUtils.delete(it)
                            }))
                            if (bool) {
                                // The size is refreshed only on success, so after a failed clear
                                // the label keeps its previous figure.
                                refreshCacheSize()
                                toast(resources.getString(R.string.successfully_deleted))
                            } else {
                                toast(resources.getString(R.string.delete_failed))
                            }
                        }
                    }
                )
                .show()
        }

        //获取缓存大小
        refreshCacheSize()

        // This row's visibility is decided in initData(), from the social flag and the new-user
        // check.
        mViewBiding.tvInputInviteCode.setOnClickListener {
            (DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager)
                .getInputInviteCodeDialogFragment()
                .show(supportFragmentManager, "InputInviteCodeDialogFragment")
        }

    }

    override fun initData() {
        mViewModel = getViewModel(SettingsViewModel::class.java)
        mViewModel.successMessage.observe(this) {
            // Only this exact string finishes the screen. The result carries the same string under
            // "data" so the calling screen can react to the logout.
            if (it == "成功退出登录") {
                val intent = Intent()
                intent.putExtra("data", "成功退出登录")
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // Any event posted on the "delete_account" channel closes this screen. The observer is
        // tied to this activity's lifecycle, so it stops when the activity is destroyed.
        LiveEventBus.get<String>("delete_account").observe(this) { finish() }
        //社交版且为7天内新用户才显示填写邀请码
        val is7DayNewUser= (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getUserInfo()?.is7DayNewUser() ?: false
        mViewBiding.tvInputInviteCode.showOrHide( (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial() && is7DayNewUser)
    }

    /**
     * Returns true when a non-empty "user_info" string is stored. Otherwise it opens the login
     * screen through the user-info page manager and returns false, so callers only need to skip
     * their own navigation.
     */
    private fun invalidate(): Boolean {
        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info")))
            return true
        else
            (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
                .startLoginActivity(this)
        return false
    }


    fun refreshCacheSize() {
        //计算下载目录缓存大小并显示
        val cacheBytes = FileUtils.getLength(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
        val value: String
        // Picks the largest unit the size reaches and truncates with toInt(). For example, 1536
        // bytes is at least KB (1024) but below MB, so it converts to 1.5 and shows as "1 KB".
        if (cacheBytes < MemoryConstants.KB) {
            value = "${ConvertUtils.byte2MemorySize(cacheBytes, MemoryConstants.BYTE).toInt()} B"
        } else if (cacheBytes < MemoryConstants.MB) {
            value = "${ConvertUtils.byte2MemorySize(cacheBytes, MemoryConstants.KB).toInt()} KB"
        } else {

            value = "${ConvertUtils.byte2MemorySize(cacheBytes, MemoryConstants.MB).toInt()} MB"
        }
        // A zero size, from an empty or missing folder, clears the label instead of showing "0 B".
        if (0L < cacheBytes) {
            mViewBiding.tvClearSize.text = value
        } else {
            mViewBiding.tvClearSize.text = ""
        }
    }

}
