package com.tornerex.brileren.ui.graffiti.animation

import android.os.Looper
import android.graphics.Color
import com.drakeet.multitype.MultiTypeAdapter
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import testsupport.Online
import testsupport.shownText
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.ui.pagemanager.GraffitiPageManager
import com.tornerex.brileren.ui.pagemanager.GraffitiV2PageManager
import com.tornerex.brileren.widgets.pixelgraffiti.PixelGraffitiView
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.device.PixelDevice
import testsupport.DeviceServices
import testsupport.Services
import testsupport.laidOut
import testsupport.tap
import java.io.File
import android.graphics.Bitmap
import com.google.gson.JsonObject
import com.ixdarex.czh.common.data.database.AppDatabase
import standin.backend.LocalBackend
import java.io.ByteArrayOutputStream
import java.util.Base64
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.UserPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.graffiti.mine.MineGraffitiActivity
import com.tornerex.brileren.ui.graffiti.mine.MineGraffitiWorksFragment
import com.tornerex.brileren.ui.graffiti.release.ReleaseActivity
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.homepage.HomepageChoosePublishCategoryDialogFragment
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment
import org.robolectric.shadows.ShadowToast
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin

/**
 * The pixel graffiti editor as the app opens it (IGraffitiPageManager.startGraffitiActivity, and the editor entry of
 * IGraffitiV2PageManager): a new work starts
 * with one empty frame on a 24x72 canvas; when the app goes to the background ("app_life_cycle") the editor keeps
 * its work as the draft that the next opening finds again; a frame drawn in the pixel editor is sent to the
 * connected device; a picture imported from the phone is fitted into the frame as pixels; frames added (blank or
 * as a copy) and deleted on the multi-frame board make the animation that is sent. A work drawn from the home
 * screen's create button and saved through the save button's choices is kept in the app's gallery (only with a name)
 * and published to the workshop through the release screen: my works lists it in both tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GraffitiAnimationActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IGraffitiPageManager::class.java, GraffitiPageManager())
        Services.only(IGraffitiV2PageManager::class.java, GraffitiV2PageManager())
    }

    private fun openEditor(start: (FragmentActivity) -> Unit): GraffitiAnimationActivity {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        start(home)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(GraffitiAnimationActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GraffitiAnimationActivity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    @Test
    fun newWorkStartsWithOneEmptyFrame() {
        val editor = openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) }
        val binding = editor.mViewBiding as ActivityAnimationBinding
        assertEquals(1, binding.rvAnimation.adapter!!.itemCount)
        assertEquals(72, binding.previewView.arrayWidth)
        assertEquals(24, binding.previewView.arrayHeight)
    }

    @After
    fun tearDown() {
        // the editors, my works and the release screen listen for the app going to the background, a frame's edit
        // finishing and the device's loading dialog, which the other tests post
        screens.forEach { it.pause().stop().destroy() }
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    /** A 72x24 device is connected, and the editor's first-use guides were seen already. */
    private fun connectDevice(): PixelDevice {
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        DataStoreUtils.putSyncData("guide_animation", false)
        DataStoreUtils.putSyncData("guide_graffiti", false)
        DataStoreUtils.putSyncData("pan_tiped", true)
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").apply { width = 72; height = 24 }.advertise()
        DeviceServices.connect(device)
        return device
    }

    /** The frames of the editor's frame list. */
    private fun frames(editor: GraffitiAnimationActivity) =
        (editor.mViewBiding as ActivityAnimationBinding).rvAnimation.adapter!!.let { (it as MultiTypeAdapter).items }
            .map { it as GraffitiAnimationEntity }

    /** The editor's import button, the whole picture fitted in ("equal"), the phone's one picture picked. */
    private fun importPicture(editor: GraffitiAnimationActivity) {
        PersonalTestEnv.pictureOnThePhone(folder.newFolder())
        (editor.mViewBiding as ActivityAnimationBinding).B.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag("GraffitiImageImportDialogFragment")!!
        dialog.requireView().findViewById<View>(R.id.tv_equal_image).performClick()
        PersonalTestEnv.pick(editor)
        DeviceServices.until { !dialog.isAdded }
    }

    @Test
    fun anImportedPictureIsFittedIntoTheFrameAsPixels() {
        connectDevice()
        val editor = openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) }
        importPicture(editor)

        // the lone blank frame takes the 300x200 (black) picture: 36x24 cells, centred in columns 18 to 53
        val layer = frames(editor).single().layers.single().layer
        assertEquals(36 * 24, layer.getNonTransparentPixelCount())
        assertEquals(Color.BLACK, layer.getPixel(18, 0))
        assertEquals(Color.BLACK, layer.getPixel(53, 23))
        assertTrue(layer.isTransparent(17, 0))
        assertTrue(layer.isTransparent(54, 23))
    }

    @Test
    fun framesAddedCopiedAndDeletedAreTheAnimationSent() {
        val device = connectDevice()
        val editor = openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) }
        val binding = editor.mViewBiding as ActivityAnimationBinding
        importPicture(editor)

        // "copy the last frame" on: the new frame is a copy; off: a blank frame
        binding.b.performClick()
        binding.ivAddFrame.performClick()
        binding.b.performClick()
        binding.ivAddFrame.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val frames = frames(editor)
        assertEquals(3, frames.size)
        assertEquals(frames[0].layers[0].layer.getPixelMap(), frames[1].layers[0].layer.getPixelMap())
        assertEquals(0, frames[2].layers[0].layer.getNonTransparentPixelCount())

        // the blank frame is deleted from the multi-frame board
        binding.z.performClick()
        laidOut(binding.rvAnimation).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        binding.j.findViewById<View>(R.id.llMultiEditFrameDelete).performClick()
        shownText(editor.getString(R.string.delete))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, frames(editor).size)
        binding.z.performClick()

        // the send takes the animation that the preview makes from the frames in the background
        DeviceServices.until { editor.mViewModel.finalList.size == 2 }
        binding.r.performClick()
        DeviceServices.until { device.shownFile != null }
        val shown = GifDecoder().apply { read(device.shownFile!!.inputStream()) }
        assertEquals(2, shown.frameCount)
        (0..1).forEach { assertEquals(Color.BLACK, shown.getFrame(it)!!.getPixel(18, 0)) }
    }

    @Test
    fun withoutADeviceEditingLocallyUnlocksTheControls() {
        DataStoreUtils.putSyncData("guide_animation", false)
        val editor = openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) }
        val binding = editor.mViewBiding as ActivityAnimationBinding
        // the canvas size asks first for a device or local editing
        binding.s.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shownText(editor.getString(R.string.edit_local))!!.performClick()
        binding.s.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag("ChoosePixelSizeDialogFragment") != null)
    }

    @Test
    fun aFrameDrawnInTheEditorIsSentToTheConnectedDevice() {
        val device = connectDevice()
        val editor = openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) }
        val binding = editor.mViewBiding as ActivityAnimationBinding

        // the frame opens in the pixel editor; the pen draws a pixel
        laidOut(binding.rvAnimation).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val canvas = editor.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)
        DeviceServices.until { canvas.layerList.isNotEmpty() && canvas.width > 0 }
        editor.findViewById<View>(R.id.penTool).performClick()
        editor.findViewById<RecyclerView>(R.id.colorRv).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // the canvas centres the 72x24 grid: half a cell past its middle is the cell (36, 12)
        val cell = minOf(canvas.width / 72f, canvas.height / 24f)
        tap(canvas, canvas.width / 2f + cell / 2, canvas.height / 2f + cell / 2)
        // back closes the colour panel, then takes the frame into the animation
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        shadowOf(Looper.getMainLooper()).idle()
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        DeviceServices.until { editor.supportFragmentManager.fragments.none { it is GraffitiFragment } }

        binding.r.performClick()
        DeviceServices.until { device.shownFile != null }
        val shown = GifDecoder().apply { read(device.shownFile!!.inputStream()) }.getFrame(0)!!
        assertEquals(72, shown.width)
        assertTrue(shown.getPixel(36, 12) != shown.getPixel(0, 0))
    }

    @Test
    fun aWorkDrawnFromTheCreateButtonIsSavedToMyWorksAndPublishedToTheWorkshop() {
        connectDevice()
        BackendLogin.signIn("u1", "画师")
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IUserPageManager::class.java, UserPageManager())
        AppServices.homeScreen()
        AbsentServices.register(ISplashDialogManager::class.java, IPayPageManager::class.java, IConversationInterceptor::class.java)
        // the home screen's create button, then 涂鸦
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ivTabCreate).performClick()
        home.supportFragmentManager.executePendingTransactions()
        home.supportFragmentManager.findFragmentByTag(HomepageChoosePublishCategoryDialogFragment.TAG)!!.requireView()
            .findViewById<View>(R.id.ivCreateGraffiti).performClick()
        val editor = Robolectric.buildActivity(GraffitiAnimationActivity::class.java, shadowOf(home).nextStartedActivity).setup().also { screens.add(it) }.get()
        val binding = editor.mViewBiding as ActivityAnimationBinding
        importPicture(editor)
        binding.b.performClick()
        binding.ivAddFrame.performClick()
        DeviceServices.until { editor.mViewModel.finalList.size == 2 }

        // the save button shows the choices, a tap beside them hides them
        binding.tvSave.performClick()
        binding.i.performClick()
        assertEquals(View.GONE, binding.i.visibility)
        binding.tvSave.performClick()
        assertEquals(View.VISIBLE, binding.i.visibility)

        // saved to the app's gallery: refused without a name, kept with one
        binding.tvSaveToAppGallery.performClick()
        binding.y.performClick()
        assertEquals(editor.getString(R.string.name_cannot_empty), ShadowToast.getTextOfLatestToast())
        binding.etScawlName.setText("小猫")
        binding.y.performClick()
        DeviceServices.until { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.successfully_saved) }

        // published to the workshop: the release screen posts it (scrawl/add)
        binding.tvSave.performClick()
        binding.tvReleaseToWorkshop.performClick()
        DeviceServices.until { shadowOf(editor).peekNextStartedActivity()?.component?.className == ReleaseActivity::class.java.name }
        val release = Robolectric.buildActivity(ReleaseActivity::class.java, shadowOf(editor).nextStartedActivity).setup().also { screens.add(it) }.get()
        release.findViewById<View>(R.id.tv_release).performClick()
        DeviceServices.until { release.isFinishing }
        val scrawl = LocalBackend.store.table("scrawl").single()
        assertEquals("小猫", scrawl.get("scrawlTitle").asString)
        assertEquals(72, scrawl.get("wide").asInt)

        // my works: the works tab lists the published scrawl, the app gallery tab the kept work
        DRouter.build(IGraffitiPageManager::class.java).getService().startMineGraffitiActivity(editor)
        val mine = Robolectric.buildActivity(MineGraffitiActivity::class.java, shadowOf(editor).nextStartedActivity).setup().also { screens.add(it) }.get()
        mine.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        fun listed(fragment: Class<out Fragment>): List<Any> {
            val list = mine.supportFragmentManager.fragments.single { fragment.isInstance(it) }.requireView()
                .findViewById<RecyclerView>(R.id.recyclerview)
            DeviceServices.until { list.adapter?.itemCount == 1 }
            return (list.adapter as MultiTypeAdapter).items
        }
        assertEquals("小猫", (listed(MineGraffitiWorksFragment::class.java).single() as ScrawlResponse).scrawlTitle)
        assertEquals("小猫", (listed(LocalGraffitiFragment::class.java).single() as GraffitiEntity).name)
    }

    @Test
    fun goingToTheBackgroundKeepsTheDraft() {
        val editor = openEditor { DRouter.build(IGraffitiV2PageManager::class.java).getService().startEditGraffitiActivity(it) }
        LiveEventBus.get<String>("app_life_cycle").post("background")
        val draft = File(editor.cacheDir, GraffitiAnimationViewModel.CACHE_FILE_NAME)
        DeviceServices.until { draft.length() > 0 }

        val viewModel = GraffitiAnimationViewModel()
        var found: DraftCheckCallback? = null
        viewModel.draftCheckCallback.observeForever { found = it }
        viewModel.checkDraftRight(draft.absolutePath, null, null, null)
        DeviceServices.until { found != null }
        assertTrue(found!!.loadDraftSuccess)
        val txt = found!!.cacheDraftTxtEntity!!
        assertEquals(72, txt.col)
        assertEquals(24, txt.row)
        assertEquals(1, txt.animation_datas.size)
    }

    @Test
    fun stickersCachedOnlineAreListedOffline() {
        val url = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/") + "sticker/heart.png"
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        LocalBackend.store.insert("oss_file", JsonObject().apply {
            addProperty("url", url); addProperty("data", Base64.getEncoder().encodeToString(png))
        })
        val heart = LocalBackend.store.insert("template_image", JsonObject().apply {
            addProperty("type", "image"); addProperty("high", 16); addProperty("wide", 16)
            addProperty("name", "heart"); addProperty("pic", url); addProperty("compressPic", url)
        })
        DataStoreUtils.putSyncData("guide_animation", false)
        DataStoreUtils.putSyncData("guide_graffiti", false)
        DataStoreUtils.putSyncData("pan_tiped", true)
        val open = { openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) } }
        // online, opening the editor caches the backend's first stickers
        val rows = AppDatabase.getInstance(open()).graffitiCacheDao
        DeviceServices.until { rows.getAll("2").isNotEmpty() }

        // offline: the network no longer reaches the internet
        Online.disconnect()
        val editor = open()
        laidOut((editor.mViewBiding as ActivityAnimationBinding).rvAnimation).findViewHolderForAdapterPosition(0)!!
            .itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.addStickersButton).performClick()
        val graffiti = editor.supportFragmentManager.fragments.filterIsInstance<GraffitiFragment>().single()
        DeviceServices.until { graffiti.stickersAddAdapter.items.isNotEmpty() }
        assertEquals(listOf(heart.get("id").asString), graffiti.stickersAddAdapter.items.map { it.id })
    }
}
