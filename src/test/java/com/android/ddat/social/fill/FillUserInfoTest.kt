/*
 * Drives a new account from the profile form through label choice to the home screen under
 * Robolectric, checking what each step writes to the local backend. The profile screen is started
 * through the page manager from a bare activity. Each later screen is built from the intent the
 * screen before it started, so the steps must run in this order. The user row that BackendLogin
 * returns is the object the assertions read back after the screens have sent their data.
 */
package com.android.ddat.social.fill

import android.app.Activity
import android.os.Looper
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.social.label.ChooseLabelActivity
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.laidOut

/**
 * After a new account's login: the profile (FillUserInfoActivity, which
 * IUserPageManager.startFillInfoActivity opens) and then the labels (ChooseLabelActivity), into the home
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FillUserInfoTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    @Test
    fun aNewUserFillsItsProfileThenChoosesLabelsAndEntersTheHomeScreen() {
        // The returned row is read again after the form is sent, so nickname, sex and birthday are
        // checked on it directly.
        val user = BackendLogin.signIn("501", "用户0001")
        user.addProperty("avatar", "https://img.example/wx/501.png")
        // Three labels are inserted in this order, so positions 0 and 2 below pick the first and
        // the last of them.
        listOf("骑行", "露营", "摄影").forEach { name ->
            LocalBackend.store.insert("label", JsonObject().apply { addProperty("name", name) })
        }

        // as the login screen opens it for a new account
        val login = Robolectric.buildActivity(Activity::class.java).setup().get()
        DRouter.build(IUserPageManager::class.java).getService()
            .startFillInfoActivity(login, "501", "https://img.example/wx/501.png", "用户0001", "0", "")
        val fill = Robolectric.buildActivity(FillUserInfoActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        fill.mViewBiding.edtFillNickname.setText("像素新人")
        fill.mViewBiding.tvGenderFemale.isChecked = true
        fill.mViewBiding.tvFillInfoNext.performClick()
        // Waiting for the screen to finish lets the submit complete before the user row is read.
        MainLooper.until { fill.isFinishing }

        assertEquals("像素新人", user.get("nickname").asString)
        // Checking the female option is expected to store sex as 2. The birthday is never entered,
        // so the screen sends the value asserted next on its own.
        assertEquals(2, user.get("sex").asInt)
        assertEquals("1990-01-01", user.get("birthday").asString)
        // the profile screen opens the labels
        val labels = Robolectric.buildActivity(ChooseLabelActivity::class.java, shadowOf(fill).nextStartedActivity)
            .setup().visible().get()
        assertEquals("进入社圈", labels.mViewBiding.tvFillInfoNext.text.toString())
        val list = labels.mViewBiding.rvFillLabels
        // The adapter fills only after the labels load. Idling the looper and laying the list out
        // then gives view holders that can be clicked.
        MainLooper.until { list.adapter!!.itemCount == 3 }
        shadowOf(Looper.getMainLooper()).idle()
        laidOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Two taps give a count of 2 in the title.
        assertEquals("倾向社圈（2/6）", labels.mViewBiding.tvFillLabelTitle.text.toString())
        labels.mViewBiding.tvFillInfoNext.performClick()
        MainLooper.until { labels.isFinishing }

        // The chosen labels are read back as names by joining account 501's user_label rows to the
        // label table by id, in table order.
        val chosen = LocalBackend.store.table("user_label").filter { it.get("userId").asString == "501" }
            .map { row -> LocalBackend.store.find("label", "id", row.get("labelId").asString)!!.get("name").asString }
        assertEquals(listOf("骑行", "摄影"), chosen)
        // The home-screen service is absent, so its call is only recorded, and its first argument
        // must be the labels screen that made it.
        assertEquals(labels, AbsentServices.called("startHomePageActivity")!![0])
    }
}
