package com.tornerex.brileren.ui.personal.account

import android.widget.TextView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.MainLooper

/**
 * The account screen (opened by the personal page manager) shows the signed-in user's profile from the backend;
 * choosing a gender in its panel sends it to the backend, which keeps it, and the screen shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountActivityTest {
    private lateinit var user: JsonObject

    @Before
    fun setUp() {
        user = PersonalTestEnv.setUp()
        // a new account's profile as the backend keeps it (UserInfo.briefIntroduction is not nullable)
        user.addProperty("briefIntroduction", "")
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    @Test
    fun setsTheGender() {
        val account = PersonalTestEnv.opened(AccountActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startAccountActivity(it)
        }
        val sex = account.findViewById<TextView>(R.id.tvSexContent)
        MainLooper.until { account.findViewById<TextView>(R.id.tvNicknameContent).text.toString() == "车友" }
        assertEquals("未知", sex.text.toString())

        sex.performClick()
        account.findViewById<TextView>(R.id.tvSexMan).performClick()
        MainLooper.until { sex.text.toString() == account.getString(R.string.male) }
        assertEquals(1, user.get("sex").asInt)
    }
}
