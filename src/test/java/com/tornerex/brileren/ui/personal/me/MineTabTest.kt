package com.tornerex.brileren.ui.personal.me

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.android.ddat.activity.city.CityCacheManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.user.export.IUserPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.pagemanager.MainPageManager
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.follow.FollowActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.MainLooper
import testsupport.Services

/**
 * The Mine tab: the home screen opened on it shows the signed-in user as the backend has them now (nickname,
 * points, follows), not only as cached at sign-in; the follow count opens the follow list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MineTabTest {

    @Before
    fun setUp() {
        val user = PersonalTestEnv.setUp()
        user.addProperty("imAccountId", "im_u1")
        Services.only(IMainPageManager::class.java, MainPageManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        Services.only(ICityCacheManager::class.java, CityCacheManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        AbsentServices.register(ISplashDialogManager::class.java, IPayPageManager::class.java, IUserPageManager::class.java)
        user.addProperty("briefIntroduction", "")
        user.addProperty("backgroundImage", "")
        user.addProperty("ipBelong", "")
        DataStoreUtils.putSyncData("user_info", user.toString())
        // on the backend since sign-in: a new nickname, points and a followed user
        user.addProperty("nickname", "车友小王")
        user.addProperty("integral", 120)
        user.addProperty("attentionNum", 1)
    }

    @After
    fun tearDown() {
        LoadingDialog.cancelDialogForLoading()
        PersonalTestEnv.tearDown()
    }

    @Test
    fun showsTheUserAsTheBackendHasThem() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(from, IMainPageManager.TAB_MINE)
        val home = PersonalTestEnv.started(from, HomePageActivity::class.java)
        MainLooper.until { home.findViewById<TextView?>(R.id.tvUserNickname)?.text?.toString() == "车友小王" }
        assertEquals("120", home.findViewById<TextView>(R.id.tvUserInfoBalance).text.toString())
        assertEquals("1", home.findViewById<TextView>(R.id.tvFollowNumber).text.toString())

        home.findViewById<View>(R.id.tvFollowNumber).performClick()
        PersonalTestEnv.started(home, FollowActivity::class.java)
    }
}
