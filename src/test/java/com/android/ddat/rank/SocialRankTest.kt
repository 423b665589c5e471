/*
 * Drives the ranking screen end to end: three accounts sign in with levels 2, 7 and 5, the user
 * page service starts the rank screen, and the test reads the rows the screen's multi-type adapter
 * holds once its list has filled. The test expects the last sign-in, user 53, to be the current
 * user, so its row comes first, then the ranked users, then a closing footer.
 */
package com.android.ddat.rank

import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.rank.entity.Footer
import com.android.ddat.rank.entity.UserRankEntity
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services

/**
 * The ranking (SocialRankActivity, which the task center opens through IUserPageManager): the platform rank lists the
 * users by level with the signed-in user's own place first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SocialRankTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        // Binds IAccountInfoManager to AccountInfoManager once the shared login setup has run, so
        // the rank screen gets the current user's id from it.
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    @Test
    fun thePlatformRankListsUsersByLevelWithTheUsersOwnPlaceFirst() {
        BackendLogin.signIn("51", "骑手甲", level = 2)
        BackendLogin.signIn("52", "骑手乙", level = 7)
        BackendLogin.signIn("53", "骑手丙", level = 5)
        val app = RuntimeEnvironment.getApplication()
        // Under Robolectric this only records the start intent; the next line builds the screen
        // from that recorded intent so its extras reach the page.
        DRouter.build(IUserPageManager::class.java).getService().startUserRankActivity(app)
        val page = Robolectric.buildActivity(SocialRankActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // The ranking loads off the main thread; a missing list or adapter counts as zero rows
        // until the first rows land.
        MainLooper.until { (page.findViewById<RecyclerView>(R.id.rvUserRank)?.adapter?.itemCount ?: 0) > 0 }
        val items = (page.findViewById<RecyclerView>(R.id.rvUserRank).adapter as MultiTypeAdapter).items
        val mine = items[0] as UserRankEntity
        // Levels 7, 5 and 2 rank users 52, 53 and 51, so the signed-in user 53 stands second.
        assertEquals("53" to 2, mine.userId to mine.top)
        assertEquals(true, mine.topSelf)
        // Drops the own-place row and the footer, leaving the ranked rows in level order from
        // highest to lowest.
        val rank = items.drop(1).dropLast(1).map { it as UserRankEntity }
        assertEquals(listOf("骑手乙", "骑手丙", "骑手甲"), rank.map { it.nickname })
        // normalSelf is set only on the signed-in user's row within the ranked part.
        assertEquals(listOf(false, true, false), rank.map { it.normalSelf })
        assertEquals(Footer("— 仅展示100条排名 —"), items.last())
    }
}
