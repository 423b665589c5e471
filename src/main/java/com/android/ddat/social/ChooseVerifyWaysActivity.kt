/*
 * Lets the user choose how to prove identity before a password change, then chains the following
 * screens through activity results. Both buttons open a verification screen through the
 * router-resolved IUserPageManager under REQUEST_CODE_VERIFY. A successful verification opens the
 * password-setting screen under REQUEST_CODE_CHANGE_PASSWORD. A successful result from that screen
 * finishes this activity with RESULT_OK. The phone route reads its number from the VERIFY_PHONE
 * extra.
 */
package com.android.ddat.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.ddat.router.dtGetService
import com.android.ddat.user.databinding.SocialActivityPwdChangePreVerifyWaysBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity

class ChooseVerifyWaysActivity : BaseActivity<SocialActivityPwdChangePreVerifyWaysBinding>() {

    companion object {
        private const val TAG = "PwdChangeVerifyWaysActivity"
        /**
         * Both verification routes share this code, so onActivityResult handles a result from
         * either one the same way.
         */
        const val REQUEST_CODE_VERIFY = 11
        const val REQUEST_CODE_CHANGE_PASSWORD = 12
        const val VERIFY_PHONE = "VERIFY_PHONE"
    }

    override fun getViewBiding(): SocialActivityPwdChangePreVerifyWaysBinding {
        return SocialActivityPwdChangePreVerifyWaysBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        with(mViewBiding) {
            tvVerifyByPhone.setOnClickListener {
                // The extra is read on each click, and a missing extra becomes an empty string
                // instead of null.
                val phone = intent.getStringExtra(VERIFY_PHONE) ?: ""
                dtGetService<IUserPageManager>()
                    .startVerifyByPhoneActivity(this@ChooseVerifyWaysActivity, phone,
                        REQUEST_CODE_VERIFY)
            }
            tvVerifyByOriginPwd.setOnClickListener {
                dtGetService<IUserPageManager>()
                    .startVerifyActivity(this@ChooseVerifyWaysActivity, REQUEST_CODE_VERIFY)
            }
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Once verified, open the password setting screen; once the password is changed, finish with OK
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == Activity.RESULT_OK) {
            dtGetService<IUserPageManager>()
                .startSocialPasswordSettingActivity(
                    this@ChooseVerifyWaysActivity,
                    2,
                    REQUEST_CODE_CHANGE_PASSWORD)
        } else if (requestCode == REQUEST_CODE_CHANGE_PASSWORD
            && resultCode == Activity.RESULT_OK
        ) {
            this@ChooseVerifyWaysActivity.setResult(Activity.RESULT_OK)
            this@ChooseVerifyWaysActivity.finish()
        }
    }
}
