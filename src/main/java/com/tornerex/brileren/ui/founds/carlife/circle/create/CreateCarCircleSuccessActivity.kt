/*
 * Shows a screen where the back icon and the finish button both simply close the activity without
 * setting a result, and initData is empty, so nothing is loaded.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create

import android.os.Bundle
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityCreateCarcircleSuccessBinding

class CreateCarCircleSuccessActivity :
    BaseActivity<ActivityCreateCarcircleSuccessBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.tvFinish.setOnClickListener {
            finish()
        }
    }

    override fun getViewBiding(): ActivityCreateCarcircleSuccessBinding =
        ActivityCreateCarcircleSuccessBinding.inflate(layoutInflater)

    override fun initData() {

    }
}
