package com.tornerex.brileren.ui.graffiti.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.TransparentActivity
import com.tornerex.brileren.ui.founds.founds.socail.FoundsActivity
import com.tornerex.brileren.ui.pagemanager.GraffitiPageManager
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment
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
import testsupport.laidOut

/**
 * My graffiti, opened from the discover screen's top: the works tab lists the signed-in user's published
 * scrawls, the app gallery tab the works kept on the phone, the unlocked tab the scrawls bought with points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MineGraffitiTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IGraffitiPageManager::class.java, GraffitiPageManager())
        BackendLogin.account("u2", "画家小王")
        BackendLogin.signIn("u1", "画师")
        listOf("u1" to "日落", "u2" to "雪山").forEach { (user, title) ->
            LocalBackend.store.insert("scrawl", JsonObject().apply {
                addProperty("userId", user)
                addProperty("scrawlTitle", title)
                addProperty("high", 16)
                addProperty("wide", 16)
            })
        }
    }

    /** The screen as the discover screen's "my graffiti" opens it. */
    private fun openMine(): MineGraffitiActivity {
        val founds = Robolectric.buildActivity(FoundsActivity::class.java).setup().get()
        founds.findViewById<View>(R.id.ivMyGraffiti).performClick()
        return Robolectric.buildActivity(MineGraffitiActivity::class.java, shadowOf(founds).nextStartedActivity).setup().get()
    }

    @Test
    fun myWorksAreTheSignedInUsersScrawls() {
        val mine = openMine()
        val works = mine.supportFragmentManager.fragments.filterIsInstance<MineGraffitiWorksFragment>().single()
        val list = works.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        until { list.adapter?.itemCount == 1 }
        assertEquals("日落", ((list.adapter as MultiTypeAdapter).items.single() as ScrawlResponse).scrawlTitle)
    }

    @Test
    fun theAppGalleryShowsTheWorksKeptOnThePhone() {
        AppDatabase.getInstance().graffitiDao.run { getAll().forEach { delete(it) } }
        AppDatabase.getInstance().graffitiDao.insert(GraffitiEntity(name = "本地作品", width = 32, height = 16))
        val mine = openMine()
        mine.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        val gallery = mine.supportFragmentManager.fragments.filterIsInstance<LocalGraffitiFragment>().single()
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        until { list.adapter?.itemCount == 1 }

        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val viewer = shadowOf(mine).nextStartedActivity
        assertEquals(TransparentActivity::class.java.name, viewer.component?.className)
    }

    @Test
    fun theUnlockedTabListsTheScrawlsBoughtWithPoints() {
        val snow = LocalBackend.store.find("scrawl", "scrawlTitle", "雪山")!!
        // as the unlock dialog's scrawl/buy keeps a purchase
        LocalBackend.store.insert("scrawl_buy", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("scrawlId", snow.get("id").asString)
        })
        val mine = openMine()
        mine.findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
        val bought = mine.supportFragmentManager.fragments.filterIsInstance<MineBuyGraffitiFragment>().single()
        val list = bought.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        until { list.adapter?.itemCount == 1 }
        assertEquals("雪山", ((list.adapter as MultiTypeAdapter).items.single() as ScrawlResponse).scrawlTitle)
    }
}
