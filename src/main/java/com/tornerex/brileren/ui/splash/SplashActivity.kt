/*
 * Runs the launch screen. When the "first_time_install" flag isn't stored as "true", it shows a
 * two-page guide pager and a privacy consent panel whose text holds two tappable links; otherwise
 * it starts the SDK and goes straight to the home page. initView picks the path inside a lifecycle
 * coroutine, the agree and disagree buttons drive the consent flow, and onResume shows the panel
 * again while the flag is still unset. Link taps call GuideQueryViewModel, and the observers set
 * in initData open whatever it posts in a web page through a DRouter service.
 */
package com.tornerex.brileren.ui.splash

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.login.login.GuideQueryViewModel
import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.app.DTSdkManager
import com.tornerex.brileren.databinding.ActivitySplashBinding
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.splash.experience.ExperienceActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R

import com.didi.drouter.api.DRouter

import kotlinx.coroutines.launch

import java.util.Locale

/**
 * Views are reached through mViewBiding, which is built from the binding that getViewBiding
 * inflates.
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    private var mViewModel: SplashViewModel? = null

    /**
     * Created lazily on first use, so the initData observers and the link spans in
     * showProtectionContent share one instance.
     */
    private val guideQueryViewModel: GuideQueryViewModel by lazy {
        getViewModel(GuideQueryViewModel::class.java)
    }

    /**
     * Observers are bound to this activity's lifecycle, so they stop delivering once it is
     * destroyed.
     */
    override fun initData() {
        mViewModel = getViewModel(SplashViewModel::class.java)

        // Both observers resolve IPersonalPageManager from DRouter and open the received
        // value in a web activity.
        guideQueryViewModel.rulesHtml.observe(this) {
            val iPersonalPageManager =
                DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            iPersonalPageManager.startWebActivity(this, it)
        }
        guideQueryViewModel.rules2Html.observe(this) {
            val iPersonalPageManager =
                DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            iPersonalPageManager.startWebActivity(this, it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The language check runs only outside the social environment, and only while the synced
        // flag reads "false" (also the default when unset). For example, a device locale of "ja"
        // with currentLanguage "en" calls switchLanguage("ja", ...); a locale other than zh, en or
        // ja leaves the language as it is.
        if (!(DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
            if (DataStoreUtils.getSyncData("first_time_install", false.toString()) == false.toString()) {
                val currentAppLanguage =
                    Locale.getDefault().language
                if (currentLanguage != currentAppLanguage) {
                    if ("zh" == currentAppLanguage) {
                        LanguageUtil.switchLanguage("zh", this@SplashActivity, SplashActivity::class.java)
                    } else if ("en" == currentAppLanguage) {
                        LanguageUtil.switchLanguage("en", this@SplashActivity, SplashActivity::class.java)
                    } else if ("ja" == currentAppLanguage) {
                        LanguageUtil.switchLanguage("ja", this@SplashActivity, SplashActivity::class.java)
                    }
                }
            }
        }
        // Hides the status bar so the splash and guide fill the screen.
        BarUtils.setStatusBarVisibility(this, false)
        // Agreeing only hides the panel and initialises the SDK; this handler doesn't navigate or
        // write the flag.
        mViewBiding.tvAgree.setOnClickListener {
            mViewBiding.clProtectionTips.visibility = View.GONE
            initSDK()
        }
        mViewBiding.tvDisagree.setOnClickListener {
            mViewBiding.clProtectionTips.visibility = View.GONE
            // Both dialogs are non-cancellable, so the user must pick an action. Deny opens a
            // second dialog where exit finishes this activity and experience starts
            // ExperienceActivity on top without finishing it. Read agreement brings the panel
            // back.
            HisignDialog.MessageDialogBuilder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.permission_tips)
                .addAction(R.string.deny) { _, _ ->
                    HisignDialog.MessageDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(R.string.only_experience_app)
                        .addAction(R.string.exit) { _, _ ->
                            finish()
                        }
                        .addAction(R.string.experience_app) { _, _ ->
                            startActivity(Intent(this, ExperienceActivity::class.java))
                        }
                        .show()
                }
                .addAction(R.string.read_agreement) { _, _ ->
                    mViewBiding.clProtectionTips.visibility = View.VISIBLE
                }
                .show()
        }
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed. Any
        // stored value other than the string "true", including no value, is treated as a first
        // run.
        lifecycleScope.launch {
            if (DataStoreUtils.readStringData("first_time_install") != true.toString()) {//第一次运行
                mViewBiding.clProtectionTips.visibility = View.VISIBLE
                showProtectionContent()
                val fragmentList: List<Fragment>
                // Both environments build a two-page guide with fragment indices 1 and 2; only the
                // fragment class and the dot drawables differ.
                if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
                    mViewBiding.ivPoint.setImageResource(R.drawable.social_icon_point_long)
                    mViewBiding.ivPoint.show()
                    mViewBiding.ivPointUncheck.setImageResource(R.drawable.social_icon_point_small)
                    mViewBiding.ivPointUncheck.show()
                    fragmentList = listOf(SocialGuideFragment(1), SocialGuideFragment(2))
                } else {
                    mViewBiding.ivPoint.show()
                    mViewBiding.ivPointUncheck.show()
                    mViewBiding.ivPoint.setImageResource(R.mipmap.ic_guide_point)
                    mViewBiding.ivPointUncheck.setImageResource(R.mipmap.ic_guide_point_uncheck)
                    fragmentList = listOf(GuideFragment(1), GuideFragment(2))
                }
                mViewBiding.vpGuide.visibility = View.VISIBLE
                mViewBiding.vpGuide.adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragmentList)
                // Only onPageSelected does any work; it swaps the two dot images to mark the
                // current page.
                mViewBiding.vpGuide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Only positions 0 and 1 are handled, which matches the two-item fragment
                        // list; any other position changes nothing.
                        when (position) {
                            // Page 0 restores the first layout; in the non-social branch it also
                            // shows the dots again after page 1 hid them.
                            0 -> {
                                if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
                                    mViewBiding.ivPoint.setImageResource(R.drawable.social_icon_point_long)
                                    mViewBiding.ivPointUncheck.setImageResource(R.drawable.social_icon_point_small)
                                } else {
                                    mViewBiding.ivPoint.show()
                                    mViewBiding.ivPointUncheck.show()
                                    mViewBiding.ivPoint.setImageResource(R.mipmap.ic_guide_point)
                                    mViewBiding.ivPointUncheck.setImageResource(R.mipmap.ic_guide_point_uncheck)
                                }
                            }

                            // In the social branch the long and small drawables swap between the
                            // two dots; in the non-social branch both dots are hidden on the last
                            // page.
                            1 -> {
                                if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
                                    mViewBiding.ivPoint.setImageResource(R.drawable.social_icon_point_small)
                                    mViewBiding.ivPointUncheck.setImageResource(R.drawable.social_icon_point_long)
                                } else {
                                    mViewBiding.ivPoint.hide()
                                    mViewBiding.ivPointUncheck.hide()
                                    mViewBiding.ivPoint.setImageResource(R.mipmap.ic_guide_point_uncheck)
                                    mViewBiding.ivPointUncheck.setImageResource(R.mipmap.ic_guide_point)
                                }
                            }
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
            } else {
                // Returning launch: the SDK must be initialised before handing off to the home
                // page.
                initSDK()
                jumpToHomepage()
            }
        }
    }

    private fun initSDK() {
        DTSdkManager.initSdk(AppApplication.appContext)
    }

    /**
     * Reuses the intent that launched the splash and only retargets its component, so its data and
     * extras reach HomePageActivity. Writing the flag here makes later launches take the direct
     * path in initView and skip the panel in onResume. REORDER_TO_FRONT brings an existing
     * HomePageActivity instance forward instead of stacking a new one, and finish removes the
     * splash from the back stack.
     */
    fun jumpToHomepage() {
        val intent = intent
        Log.v(TAG, "jumpToHomepage ${intent.toUri(0)}")
        DataStoreUtils.putSyncData("first_time_install", true.toString())
        intent.component = ComponentName(this, HomePageActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The androidx splash screen API requires installSplashScreen to be called before
        // super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        Log.v(TAG, "onCreate taskId ${this.taskId}")
    }

    /**
     * Only logs; because setIntent isn't called, jumpToHomepage still forwards the original launch
     * intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        CLog.d(TAG, "onNewIntent")
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume. On a first launch this and the initView coroutine both call
        // showProtectionContent, and each call replaces the panel text with a newly built copy.
        if (DataStoreUtils.readStringData("first_time_install") != true.toString()) {//第一次运行
            mViewBiding.clProtectionTips.visibility = View.VISIBLE
            showProtectionContent()
        }
    }

    /**
     * 设置用户协议特殊样式，显示用户协议、隐私政策
     */
    private fun showProtectionContent() {
        // The pieces are read separately so the span offsets below can be computed from their
        // lengths.
        val startStr = resources.getString(R.string.before_use)
        val clickStr1 = resources.getString(R.string.privacy_policy)
        val and = resources.getString(R.string.and)
        val clickStr2 = resources.getString(R.string.uag)
        val and2 = resources.getString(R.string.and2)
        val endStr = resources.getString(R.string.permission_content)
        val str = "${startStr}${clickStr1}${and}${clickStr2}${and2}${"\n"}$endStr"

        // Offsets follow the order of concatenation. For example, with startStr of 10 chars,
        // clickStr1 of 4 and and of 1, the first link covers [10, 14) and the second starts at 15.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        val spannableString = SpannableString(str)
        //clickStr1的ClickableSpan点击事件
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // No result is returned here; the reply arrives through the rulesHtml and
                    // rules2Html observers set up in initData.
                    guideQueryViewModel.guideQuery(4, this@SplashActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                }
            }, startStr.length, startStr.length + clickStr1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //clickStr1的UnderlineSpan下划线样式
        spannableString.setSpan(
            object : UnderlineSpan() {
                // Overrides the text colour and clears the link and background colours for the
                // first link, so the tap highlight doesn't tint it.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.graffiti_cb_checked)
                    ds.linkColor = Color.TRANSPARENT
                    ds.bgColor = Color.TRANSPARENT
                    ds.isUnderlineText = true
                }
            }, startStr.length, startStr.length + clickStr1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //clickStr2的ClickableSpan的点击事件
        spannableString.setSpan(
            object : ClickableSpan() {
                // Same request path as the first link, but with query 5.
                override fun onClick(widget: View) {
                    guideQueryViewModel.guideQuery(5, this@SplashActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                }
            }, startStr.length + clickStr1.length + and.length,
            startStr.length + clickStr1.length + and.length + clickStr2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Same range as the second ClickableSpan, skipping the and text between the links; unlike
        // the first link's span, it changes only the colour and underline.
        spannableString.setSpan(
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.graffiti_cb_checked)
                    ds.isUnderlineText = true
                }
            }, startStr.length + clickStr1.length + and.length,
            startStr.length + clickStr1.length + and.length + clickStr2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan, and neither
        // onClick would fire.
        mViewBiding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        mViewBiding.tvContent.text = spannableString
    }

    /**
     * Inflates the binding from the activity's layoutInflater.
     */
    override fun getViewBiding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Log tag shared by the Log and CLog calls in this activity.
         */
        private const val TAG = "SplashActivity"
    }
}
