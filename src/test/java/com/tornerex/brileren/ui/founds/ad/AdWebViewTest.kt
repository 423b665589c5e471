package com.tornerex.brileren.ui.founds.ad

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brileren.social.R
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppServices

/**
 * A web page as the app's screens open a link (IPersonalPageManager.startWebActivity with its address and a
 * title): the page loads the address, and the title given stands over the page's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AdWebViewTest {

    @Test
    fun loadsTheLinkUnderTheGivenTitle() {
        AppServices.start()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PersonalInfoPageManager().startWebActivity(host, "https://example.com/rules.html", "活动规则")
        val page = Robolectric.buildActivity(AdWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.webview)
        assertEquals("https://example.com/rules.html", shadowOf(web).lastLoadedUrl)

        shadowOf(web).webChromeClient.onReceivedTitle(web, "Rules")
        assertEquals("活动规则", page.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
