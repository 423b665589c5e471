/*
 * Opens MineGraffitiActivity the way the discover screen's button does, then reaches each tab's
 * fragment through the fragment manager and waits on its RecyclerView. setUp signs in u1, adds the
 * account u2 and inserts one 16x16 scrawl for each user, so every test starts with one work of its
 * own (日落) and one by someone else (雪山). The unlocked-tab tests add a scrawl_buy row before the
 * screen opens. The download tests also register DownloadManager and add oss_file rows that serve
 * the scrawl's files. Every test must open the screen through openMine, because closeScreen reads
 * mineScreen.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.ixdarex.czh.common.data.database.AppDatabase
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.download.DownloadManager
import com.tornerex.brileren.ui.TransparentActivity
import com.tornerex.brileren.ui.founds.founds.socail.FoundsActivity
import com.tornerex.brileren.ui.pagemanager.GraffitiPageManager
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.backend.ScrawlRoutes
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.laidOut
import testsupport.shownText
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO

/**
 * My graffiti, opened from the discover screen's top: the works tab lists the signed-in user's published
 * scrawls, the app gallery tab the works kept on the phone, the unlocked tab the scrawls bought with points (from
 * the viewer one is deleted, leaving the tab and the backend, or downloaded into the app's local works).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MineGraffitiTest {

    @Before
    fun setUp() {
        AppServices.start()
        // Page navigation asked of IGraffitiPageManager from these screens goes to a
        // GraffitiPageManager.
        Services.only(IGraffitiPageManager::class.java, GraffitiPageManager())
        BackendLogin.account("u2", "画家小王")
        // u1 is the signed-in user, so "mine" means u1's rows, and u2 is the other author.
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

    /**
     * The screen of a test, closed after it: its app gallery tab listens for the refresh_local that the download
     * posts.
     */
    private lateinit var mineScreen: ActivityController<MineGraffitiActivity>

    @After
    fun closeScreen() {
        // mineScreen is lateinit, so a test that never calls openMine fails here with
        // UninitializedPropertyAccessException.
        mineScreen.pause().stop().destroy()
    }

    /** The screen as the discover screen's "my graffiti" opens it. */
    private fun openMine(): MineGraffitiActivity {
        // The discover screen is built for real, and its button's started intent opens the screen,
        // so the screen gets the same extras as in the app.
        val founds = Robolectric.buildActivity(FoundsActivity::class.java).setup().get()
        founds.findViewById<View>(R.id.ivMyGraffiti).performClick()
        return Robolectric.buildActivity(MineGraffitiActivity::class.java, shadowOf(founds).nextStartedActivity).setup().also { mineScreen = it }.get()
    }

    @Test
    fun myWorksAreTheSignedInUsersScrawls() {
        val mine = openMine()
        // single() also checks that exactly one works fragment is attached.
        val works = mine.supportFragmentManager.fragments.filterIsInstance<MineGraffitiWorksFragment>().single()
        val list = works.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // One row, because u2's 雪山 must not be listed among u1's works.
        until { list.adapter?.itemCount == 1 }
        assertEquals("日落", ((list.adapter as MultiTypeAdapter).items.single() as ScrawlResponse).scrawlTitle)
    }

    @Test
    fun myWorksStopRefreshingWhenTheRefreshFails() {
        val works = openMine().supportFragmentManager.fragments.filterIsInstance<MineGraffitiWorksFragment>().single()
        val list = works.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        until { list.adapter?.itemCount == 1 }
        val pull = works.requireView().findViewById<DTRefreshLayout>(R.id.sl_refresh)

        // the connection drops as the works are asked for again; the pull-down stops and the work stays listed
        LocalBackend.route("scrawl/page/me") { throw IllegalStateException("connection dropped") }
        try {
            pull.autoRefresh()
            // idleFor moves the main looper's clock 100 ms on each pass, so delayed refresh
            // callbacks run until the layout is back at RefreshState.None.
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pull.state == RefreshState.None }
        } finally {
            ScrawlRoutes.register()
        }
        // The failed refresh leaves the row already loaded.
        assertEquals(1, list.adapter?.itemCount)
    }

    @Test
    fun theAppGalleryShowsTheWorksKeptOnThePhone() {
        // Empties the local table first, so the gallery lists only the work inserted next.
        AppDatabase.getInstance().graffitiDao.run { getAll().forEach { delete(it) } }
        AppDatabase.getInstance().graffitiDao.insert(GraffitiEntity(name = "本地作品", width = 32, height = 16))
        val mine = openMine()
        // Index 1 is the app gallery tab; ViewPager2 creates its fragment only when that page is
        // shown.
        mine.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        val gallery = mine.supportFragmentManager.fragments.filterIsInstance<LocalGraffitiFragment>().single()
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        until { list.adapter?.itemCount == 1 }

        // Tapping the local work starts the viewer as a new activity, which is read back from the
        // shadow's started intents.
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val viewer = shadowOf(mine).nextStartedActivity
        assertEquals(TransparentActivity::class.java.name, viewer.component?.className)
    }

    /** The unlocked tab, once it lists the scrawl 雪山 that u1 bought. */
    private fun openUnlocked(): MineBuyGraffitiFragment {
        // The row of u2's 雪山, whose id the purchase refers to.
        val snow = LocalBackend.store.find("scrawl", "scrawlTitle", "雪山")!!
        // as the unlock dialog's scrawl/buy keeps a purchase
        LocalBackend.store.insert("scrawl_buy", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("scrawlId", snow.get("id").asString)
        })
        val mine = openMine()
        // Index 2 is the unlocked tab.
        mine.findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
        val bought = mine.supportFragmentManager.fragments.filterIsInstance<MineBuyGraffitiFragment>().single()
        until { bought.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.itemCount == 1 }
        return bought
    }

    @Test
    fun theUnlockedTabListsTheScrawlsBoughtWithPoints() {
        val list = openUnlocked().requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals("雪山", ((list.adapter as MultiTypeAdapter).items.single() as ScrawlResponse).scrawlTitle)
    }

    /** The viewer of the first unlocked scrawl, as a tap on it opens it. */
    private fun openViewer(bought: MineBuyGraffitiFragment): Fragment {
        // The viewer is a dialog in the tab fragment's child fragment manager under the tag
        // PurchasedDialog, and it exists only once its view does.
        laidOut(bought.requireView().findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { bought.childFragmentManager.findFragmentByTag("PurchasedDialog")?.view != null }
        return bought.childFragmentManager.findFragmentByTag("PurchasedDialog")!!
    }

    @Test
    fun anUnlockedScrawlDeletedFromItsViewerLeavesTheTabAndTheBackend() {
        val bought = openUnlocked()
        openViewer(bought).requireView().findViewById<View>(R.id.iv_delete).performClick()
        // The confirmation is found by its shown text, the string R.string.delete.
        shownText(bought.getString(R.string.delete))!!.performClick()

        // The row leaves the list and the purchase row leaves the backend, which leaves scrawl_buy
        // empty.
        until { bought.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.itemCount == 0 }
        assertTrue(LocalBackend.store.table("scrawl_buy").isEmpty())
    }

    @Test
    fun anUnlockedScrawlDownloadedToTheAppIsKeptAsALocalWork() {
        // The real DownloadManager does the file download.
        Services.only(IDownloadManager::class.java, DownloadManager())
        val dao = AppDatabase.getInstance().graffitiDao
        dao.getAll().forEach { dao.delete(it) }
        // the scrawl's picture, small picture and point file, kept by the backend
        val files = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/")
        val snow = LocalBackend.store.find("scrawl", "scrawlTitle", "雪山")!!
        // pics, compressPics and coordinateUrl map to the local work's picturePath, compressPath
        // and txtPath in the assertion at the end.
        listOf("pics" to "snow.gif", "compressPics" to "snow_s.gif", "coordinateUrl" to "snow.txt").forEach { (field, name) ->
            snow.addProperty(field, files + name)
            LocalBackend.store.insert("oss_file", JsonObject().apply {
                addProperty("url", files + name)
                addProperty("data", Base64.getEncoder().encodeToString(name.toByteArray()))
            })
        }
        val viewer = openViewer(openUnlocked())
        viewer.requireView().findViewById<View>(R.id.iv_download).performClick()
        // The download choice opens as a child dialog of the viewer; tv_download_local keeps the
        // work in the app, and tv_download_album sends it to the gallery.
        until { viewer.childFragmentManager.findFragmentByTag("DownloadGraffitiChooseDialogFragment")?.view != null }
        viewer.childFragmentManager.findFragmentByTag("DownloadGraffitiChooseDialogFragment")!!.requireView()
            .findViewById<View>(R.id.tv_download_local).performClick()

        until { dao.getAll().isNotEmpty() }
        val work = dao.getAll().single()
        assertEquals("雪山", work.name)
        // The width comes from the scrawl's 16-wide row.
        assertEquals(16, work.width)
        assertEquals(listOf("snow.gif", "snow_s.gif", "snow.txt"), listOf(work.picturePath, work.compressPath, work.txtPath).map { File(it).readText() })
    }

    @Test
    fun anUnlockedPortraitScrawlDownloadedToTheAlbumIsSaved() {
        Services.only(IDownloadManager::class.java, DownloadManager())
        // a picture taller than wide, as the backend keeps it
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 32, BufferedImage.TYPE_INT_RGB), "png", it) }
        val url = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/") + "tall.png"
        // Only pics is set here; the other file fields stay as setUp left them.
        LocalBackend.store.find("scrawl", "scrawlTitle", "雪山")!!.addProperty("pics", url)
        LocalBackend.store.insert("oss_file", JsonObject().apply {
            addProperty("url", url)
            addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()))
        })
        val viewer = openViewer(openUnlocked())
        // The directory is taken before the tap so the wait below can list it.
        val downloads = viewer.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        viewer.requireView().findViewById<View>(R.id.iv_download).performClick()
        until { viewer.childFragmentManager.findFragmentByTag("DownloadGraffitiChooseDialogFragment")?.view != null }
        viewer.childFragmentManager.findFragmentByTag("DownloadGraffitiChooseDialogFragment")!!.requireView()
            .findViewById<View>(R.id.tv_download_album).performClick()

        // the marked copy, kept in the app's downloads before it goes to the gallery
        until { downloads.list()?.any { it.endsWith("\$.png") } == true }
    }
}
