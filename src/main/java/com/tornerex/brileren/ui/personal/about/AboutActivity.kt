/*
 * Shows the about screen: the app icon from IEnvConfig, a version label, and tap targets for
 * scoring, introduction, updates, privacy policy and user agreement. The two document taps ask
 * GuideQueryViewModel for content, and whenever its rulesHtml or rules2Html LiveData emits, the
 * value is opened in a web activity through IPersonalPageManager. The update tap passes the
 * config's channel, version code and app id to the inner update manager, and onActivityResult
 * forwards each result to that same manager. Services come from DRouter at each use, except the
 * update manager, which is fetched once.
 */
package com.tornerex.brileren.ui.personal.about

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.IInnerUpdateManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.login.login.GuideQueryViewModel
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.DeviceUtils
import com.tornerex.brileren.databinding.ActivityAboutBinding
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

import com.didi.drouter.api.DRouter

class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    companion object{
        private const val INSTALL_APK_REQUEST_CODE = 100
    }

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: AboutViewModel

    private val guideQueryViewModel by lazy {
        getViewModel(GuideQueryViewModel::class.java)
    }

    /**
     * Resolved once on first use, so the update check and onActivityResult both reach this same
     * object.
     */
    private val mInnerUpdateManager by lazy {
        DRouter.build(IInnerUpdateManager::class.java).getService()
    }

    override fun getViewBiding(): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }

    override fun initData() {
        mViewModel = getViewModel(AboutViewModel::class.java)
        val versionName = DeviceUtils.getVersionName(this)
        // When no version name is found, the label is left unchanged.
        versionName?.let {
            // Test flavors also show the build number
            if ("ddsqHuawei".uppercase().contains("TEST")){
                mViewBiding.tvCode.text =
                    "${resources.getString(R.string.version_code)}:$versionName(572)"
            }else{
                mViewBiding.tvCode.text = "${resources.getString(R.string.version_code)}:$versionName"
            }
        }

        // Open the loaded rules pages in a web view
        guideQueryViewModel.rulesHtml.observe(this) {
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startWebActivity(this@AboutActivity, it)
        }
        // Handled the same way as rulesHtml; each emission opens another web activity.
        guideQueryViewModel.rules2Html.observe(this) {
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startWebActivity(this@AboutActivity, it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val resId = DRouter.build(IEnvConfig::class.java).getService().appIcon
        mViewBiding.ivLogo.setImageResource(resId)
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // Scoring and introduction only show a coming-soon toast.
        mViewBiding.tvScore.setOnClickListener {
            val comingSoonStr = resources.getString(R.string.coming_soon)
            toast(comingSoonStr)
        }
        mViewBiding.tvIntroduce.setOnClickListener {
            val str = resources.getString(R.string.coming_soon)
            toast(str)
        }
        mViewBiding.tvUpdate.setOnClickListener {
            // The config is read at tap time, so channel, version code and app id reflect its
            // current values.
            val config = DRouter.build(IEnvConfig::class.java).getService()
            mInnerUpdateManager.checkUpdate(
                this,
                1,
                config.channel,
                config.versionCode(),
                config.appId,
                true
            )
        }

        mViewBiding.tvAppFilings.visibility = View.VISIBLE
        mViewBiding.tvAppFilings.setOnClickListener {
        }

        mViewBiding.tvPrivacyPolicy.setOnClickListener {
            // Nothing opens directly here; pages are opened only by the observers registered in
            // initData.
            guideQueryViewModel.guideQuery(4, this)
        }

        mViewBiding.tvUserAgreement.setOnClickListener {
            guideQueryViewModel.guideQuery(5, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request and result code is forwarded unfiltered; the data Intent is not passed on.
        mInnerUpdateManager.onPermissionCallback(
            requestCode,
            resultCode
        )
    }
}
