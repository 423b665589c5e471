package com.tornerex.brileren.ui.founds.scrawl.others

import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.android.ddat.chat.ImBusinessManager
import com.android.ddat.chat.export.IImBusinessManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * The page of a scrawl's author, opened as the scrawl's avatar opens it (FoundPageManager.startOtherUserPageActivity
 * on the social app), and a follow from there: the server keeps it and the page shows the author followed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class OtherPersonalPageTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IImBusinessManager::class.java, ImBusinessManager())
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "画家小王")
            addProperty("imAccountId", "im-u2")
        })
        LocalBackend.store.insert("scrawl", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("scrawlTitle", "日落")
        })
    }

    @Test
    fun followsTheAuthorOfAScrawl() {
        BackendLogin.signIn("u1", "看客")
        val author = LocalBackend.store.table("scrawl").single().get("userId").asString
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FoundPageManager().startOtherUserPageActivity(host, author)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(OtherPersonalPageActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(OtherPersonalPageActivity::class.java, opened).setup().get()
        val nickname = page.findViewById<TextView>(R.id.tvUserNickname)
        until { nickname.text.toString() == "画家小王" }
        val follow = page.findViewById<TextView>(R.id.tvFollowText)
        assertEquals("关注", follow.text.toString())

        page.findViewById<android.view.View>(R.id.llFollow).performClick()
        until { follow.text.toString() == "已关注" }
        val kept = LocalBackend.store.table("follow").single()
        assertEquals("u1", kept.get("userId").asString)
        assertEquals("u2", kept.get("authorUserId").asString)
        assertEquals("1", page.findViewById<TextView>(R.id.tvFansNumber).text.toString())
    }
}
