/*
 * Confirms a finished password reset, then leads the user back to login. A countdown starts when
 * data is initialised, and the button can be tapped at any time. Both paths open the login page
 * through the IUserInfoPageManager service resolved by DRouter. The timer is kept in a field so
 * onDestroy can cancel it.
 */
package com.android.ddat.login.setpwd

import android.os.Bundle
import android.os.CountDownTimer

import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.user.databinding.ActivitySetPasswordSuccessBinding
import com.tornerex.common.base.view.BaseActivity

import com.didi.drouter.api.DRouter

class SetPasswordSuccessActivity : BaseActivity<ActivitySetPasswordSuccessBinding>() {
    override fun initData() {
        countDownTimer()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvGotoLogin.setOnClickListener {
            (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager).startLoginActivity(
                this,
                false
            )
        }

    }

    override fun getViewBiding(): ActivitySetPasswordSuccessBinding =
            ActivitySetPasswordSuccessBinding.inflate(layoutInflater)

    /**
     * This is null until countDownTimer runs, hence the null-safe cancel in onDestroy.
     */
    private var timer: CountDownTimer? = null

    // Counts 3, 2, 1, 0 seconds, then opens the login page
    fun countDownTimer() {
        var num = 3
        // The timer runs for 4000 ms in 1000 ms steps, so the label ticks roughly once a second
        // until onFinish.
        timer = object : CountDownTimer(
            (3 + 1) * 1000L,
            1000L
        ) {
            override fun onFinish() {
                (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager).startLoginActivity(
                    this@SetPasswordSuccessActivity,
                    false
                )
            }

            override fun onTick(millisUntilFinished: Long) {
                mViewBiding.tvTime.text = "$num" + "S"
                // After showing 0, num wraps back to 3, so a further tick would display 3S again.
                if (num == 0) {
                    num = 3
                } else {
                    num--
                }

            }
        }.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from opening the login page after this activity is destroyed.
        timer?.cancel()
    }
}
