/*
 * Opens the home screen on its Mine tab from a plain activity, through the main page manager. The
 * local backend holds a user who has changed since the cached sign-in copy was written. mineTab
 * waits for the fresh nickname, so every test starts from a screen that has reloaded the user.
 * From there the tests follow taps into other activities, pick and crop a picture from a temporary
 * DCIM folder, and read the posts tab's list once its child fragment exists. Services the screens
 * reach but do not need are registered as absent.
 */
package com.tornerex.brileren.ui.personal.me

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.drakeet.multitype.MultiTypeAdapter
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.user.export.IUserPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.account.PersonalBackgroundImageActivity
import com.tornerex.brileren.ui.personal.follow.FollowActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services

/**
 * The Mine tab: the home screen opened on it shows the signed-in user as the backend has them now (nickname,
 * points, follows, the experience towards the next level), not only as cached at sign-in; the follow count opens
 * the follow list. The background picture of the page opens full screen, and its owner changes it for a picture
 * from the phone, cropped and uploaded. The posts tab lists the user's own posts, newest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MineTabTest {

    /**
     * Gives the background test a fresh folder to act as the phone's DCIM; TemporaryFolder deletes
     * it after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        val user = PersonalTestEnv.setUp()
        user.addProperty("imAccountId", "im_u1")
        AppServices.homeScreen()
        AbsentServices.register(ISplashDialogManager::class.java, IPayPageManager::class.java, IUserPageManager::class.java)
        user.addProperty("briefIntroduction", "")
        user.addProperty("backgroundImage", "")
        user.addProperty("ipBelong", "")
        // The cached user_info is written before the nickname, points and follow count below are
        // set. 车友小王 therefore appears only if the tab loads the user again instead of reading this
        // copy.
        DataStoreUtils.putSyncData("user_info", user.toString())
        // on the backend since sign-in: a new nickname, points and a followed user
        user.addProperty("nickname", "车友小王")
        user.addProperty("integral", 120)
        user.addProperty("attentionNum", 1)
        // the experience each level takes to the next, as the operator set it
        listOf(3 to 300, 4 to 500).forEach { (level, exp) ->
            LocalBackend.store.insert("level", JsonObject().apply { addProperty("level", level); addProperty("levelExp", exp) })
        }
    }

    @After
    fun tearDown() {
        // Dismisses any loading dialog the screens left open so it does not outlive the test.
        LoadingDialog.cancelDialogForLoading()
        PersonalTestEnv.tearDown()
    }

    private fun mineTab(): HomePageActivity {
        // A bare activity serves as the caller from which the router starts the home screen.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(from, IMainPageManager.TAB_MINE)
        val home = PersonalTestEnv.started(from, HomePageActivity::class.java)
        // The nullable lookup keeps the wait going while the tab's views do not exist yet.
        MainLooper.until { home.findViewById<TextView?>(R.id.tvUserNickname)?.text?.toString() == "车友小王" }
        return home
    }

    @Test
    fun showsTheUserAsTheBackendHasThem() {
        val home = mineTab()
        // 120 points and one follow come from the values set after the cached copy. Level 3 needs
        // 300 experience to reach level 4, so with no experience the progress reads 0/300; the 500
        // of level 4 is not used.
        assertEquals("120", home.findViewById<TextView>(R.id.tvUserInfoBalance).text.toString())
        assertEquals("1", home.findViewById<TextView>(R.id.tvFollowNumber).text.toString())
        // a level 3 account without experience yet, on its way to level 4
        assertEquals("0/300", home.findViewById<TextView>(R.id.tvUserLevelProgress).text.toString())

        home.findViewById<View>(R.id.tvFollowNumber).performClick()
        PersonalTestEnv.started(home, FollowActivity::class.java)
    }

    @Test
    fun theOwnerChangesTheBackgroundPicture() {
        // A picture is put in the temporary DCIM folder so that the picker has one to choose.
        PersonalTestEnv.pictureOnThePhone(tmp.newFolder("DCIM"))
        val home = mineTab()
        home.findViewById<View>(R.id.ivPersonalBg).performClick()
        val background = PersonalTestEnv.started(home, PersonalBackgroundImageActivity::class.java)

        background.findViewById<View>(R.id.tvChange).performClick()
        PersonalTestEnv.pickCropped(background)

        // The user's backend row gets a non-empty backgroundImage once the upload finishes; the
        // wait moves past the empty value set in setUp.
        val user = LocalBackend.store.find("user", "id", "u1")!!
        MainLooper.until { user.get("backgroundImage").asString.isNotEmpty() }
        val url = user.get("backgroundImage").asString
        // The url must match an uploaded file whose size is above zero.
        assertEquals(true, LocalBackend.store.find("oss_file", "url", url)!!.get("size").asInt > 0)
        // The page then loads the new picture by that url, which is recorded as the first argument
        // of loadOriginImage.
        MainLooper.until { AbsentServices.called("loadOriginImage")?.get(0) == url }
    }

    @Test
    fun thePostsTabListsTheUsersOwnPosts() {
        // A second account, so that u2's post has an existing author.
        BackendLogin.account("u2", "老司机")
        listOf("u1" to "周末去海边", "u2" to "别人的动态", "u1" to "新车到了").forEach { (author, content) ->
            LocalBackend.store.insert("dynamic", JsonObject().apply {
                addProperty("userId", author)
                addProperty("content", content)
            })
        }
        val home = mineTab()
        val mine = home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // Tab 1 is the posts tab; selecting it brings UserPostFragment under MineFragment's child
        // fragment manager.
        mine.requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        // Each poll measures and lays out the whole window at 1080x1920, so the pager and the list
        // bind their pages without a real display.
        val exactly = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        fun posts(): List<String?>? {
            home.window.decorView.apply { measure(exactly, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            // Until the fragment, its view or its adapter exists this yields null, which keeps the
            // wait going.
            val list = mine.childFragmentManager.fragments.filterIsInstance<UserPostFragment>().singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rvClubPostList)
            return (list?.adapter as? MultiTypeAdapter)?.items?.map { (it as DynamicEntity).content }
        }
        // u2's post is left out, and of u1's two posts the last inserted comes first.
        MainLooper.until { posts() == listOf("新车到了", "周末去海边") }
    }
}
