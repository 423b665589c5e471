package testsupport

import android.content.Intent
import android.os.Looper
import android.view.View
import com.brileren.social.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.MainLooper.until

/** Taps a pay button and hands WeChat's answer back to the app the way WeChat does. */
fun payInWeChat(payButton: View) {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    payButton.performClick()
    var toWeChat: Intent? = null
    until { app.nextStartedActivity?.also { toWeChat = it } != null }
    assertEquals(WXPayEntryActivity::class.java.name, toWeChat!!.component?.className)
    Robolectric.buildActivity(WXPayEntryActivity::class.java, toWeChat).create()
    shadowOf(Looper.getMainLooper()).idle()
}
