/*
 * Screen with a back button, an entry to BlacklistActivity and a notification switch. The switch
 * state is kept in DataStore under push_switch. Each user change is saved, shown as a toast and
 * posted on the push_switch LiveEventBus channel so other components can react.
 */
package com.tornerex.brileren.ui.personal.notification

import android.content.Intent
import android.os.Bundle
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityNotificationBinding
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * <pre>
 *     desc   : 设置页面
 * </pre>
 */
class NotificationActivity : BaseActivity<ActivityNotificationBinding>() {
    override fun getViewBiding(): ActivityNotificationBinding {
        return ActivityNotificationBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 返回
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }

        // 黑名单
        mViewBiding.tvBlacklist.setOnClickListener {
            startActivity(Intent(this, BlacklistActivity::class.java))
        }
        // When nothing is stored yet, notifications default to on.
        val checked = DataStoreUtils.getSyncData("push_switch", true)
        // The stored state is applied before the listener is attached, so loading it does not show
        // a toast or save it again.
        mViewBiding.cbNotification.isChecked = checked
        mViewBiding.cbNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                toast(resources.getString(R.string.targeted_push_function_success))
            } else {
                toast(resources.getString(R.string.targeted_push_function_failed))
            }
            // The value is saved and then broadcast, which keeps storage and bus subscribers in
            // step on each toggle.
            DataStoreUtils.putSyncData("push_switch", isChecked)
            LiveEventBus.get<Boolean>("push_switch").post(isChecked)
        }
    }

    /**
     * Nothing to load here, because initView reads all state directly.
     */
    override fun initData() {

    }
}
