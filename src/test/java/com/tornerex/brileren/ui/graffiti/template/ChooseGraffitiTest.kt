package com.tornerex.brileren.ui.graffiti.template

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.Utils
import com.brileren.social.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.ColorUtil
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.DeviceServices.until
import testsupport.Online
import testsupport.laidOut
import java.io.File
import java.util.Base64

/**
 * Picking the picture of an ad task (CreateTaskActivity opens the chooser through
 * IGraffitiPageManager.startChooseGraffitiActivity for its screen size, 96x24): a starred template that fits the
 * screen comes back as the pick; a text written on the custom tab becomes a new local work that comes back, on
 * the colour chosen on its background tab; one on a background picture that cannot be downloaded ends with the
 * error, no work kept. Offline, where the text animations are not listed, the text takes the
 * text colour chosen for it, also over a text template chosen before the phone turned, and a text written without
 * one is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChooseGraffitiTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppServices.start()
        BackendLogin.signIn("u1", "画师")
        AppDatabase.getInstance().graffitiDao.run { getAll().forEach { delete(it) } }
    }

    private lateinit var chooserScreen: ActivityController<ChooseGraffitiActivity>

    @After
    fun closeChooser() {
        // its local works tab listens for the refresh_local that the other tests' custom works post
        chooserScreen.pause().stop().destroy()
    }

    private fun scrawl(title: String, high: Int, wide: Int, star: Boolean) =
        LocalBackend.store.insert("scrawl", JsonObject().apply {
            addProperty("scrawlTitle", title)
            addProperty("userId", "u2")
            addProperty("high", high)
            addProperty("wide", wide)
            addProperty("pics", "http://files/$title.gif")
            addProperty("compressPics", "http://files/${title}_s.gif")
            addProperty("star", star)
        })

    /** The chooser as startChooseGraffitiActivity opens it for a 96x24 screen. */
    private fun openChooser(): ChooseGraffitiActivity {
        val intent = Intent(app, ChooseGraffitiActivity::class.java)
            .putExtra(ChooseGraffitiActivity.WIDTH, 96)
            .putExtra(ChooseGraffitiActivity.HEIGHT, 24)
        return Robolectric.buildActivity(ChooseGraffitiActivity::class.java, intent).setup().visible().also { chooserScreen = it }.get()
    }

    @Test
    fun aStarredTemplateThatFitsComesBackAsThePick() {
        scrawl("星空", 24, 96, star = true)
        scrawl("大屏", 32, 128, star = true)
        scrawl("普通", 24, 96, star = false)
        val chooser = openChooser()
        val list = chooser.findViewById<RecyclerView>(R.id.rvStarGraffiti)
        until { list.adapter?.itemCount == 1 }

        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        chooser.findViewById<View>(R.id.tvUseTemplate).performClick()

        assertTrue(chooser.isFinishing)
        val result = shadowOf(chooser)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("http://files/星空.gif", result.resultIntent.getStringExtra("gifPath"))
        assertEquals("http://files/星空_s.gif", result.resultIntent.getStringExtra("gifCompressPath"))
        assertEquals(96, result.resultIntent.getIntExtra("width", 0))
        assertEquals(24, result.resultIntent.getIntExtra("height", 0))
    }

    @Test
    fun aChargedTemplateIsUnlockedWithPointsAndComesBack() {
        scrawl("星空", 24, 96, star = true).apply {
            addProperty("chargeType", "YES")
            addProperty("chargeIntegral", 30)
        }
        LocalBackend.store.find("user", "id", "u1")!!.addProperty("integral", 50)
        val chooser = openChooser()
        val list = chooser.findViewById<RecyclerView>(R.id.rvStarGraffiti)
        until { list.adapter?.itemCount == 1 }
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        chooser.findViewById<View>(R.id.tvUseTemplate).performClick()

        val star = chooser.supportFragmentManager.fragments.filterIsInstance<StarGraffitiFragment>().single()
        until { star.childFragmentManager.findFragmentByTag("UnlockScrawlDialogFragment")?.view != null }
        star.childFragmentManager.findFragmentByTag("UnlockScrawlDialogFragment")!!.requireView()
            .findViewById<View>(R.id.tvUnlockNow).performClick()
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "解锁" }.performClick()
        until { chooser.isFinishing }

        assertEquals(20, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
        assertEquals("http://files/星空.gif", shadowOf(chooser).resultIntent.getStringExtra("gifPath"))
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The chooser's custom tab. */
    private fun customTab(chooser: ChooseGraffitiActivity): CustomGraffitiFragment {
        chooser.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        return chooser.supportFragmentManager.fragments.filterIsInstance<CustomGraffitiFragment>().single()
    }

    /** Writes [text] in the custom tab's input dialog. */
    private fun write(custom: CustomGraffitiFragment, text: String) {
        custom.requireView().findViewById<TextView>(R.id.tvGraffitiText).performClick()
        until { custom.childFragmentManager.findFragmentByTag("TextInputDialogFragment") != null }
        val input = custom.childFragmentManager.findFragmentByTag("TextInputDialogFragment") as DialogFragment
        input.requireView().findViewById<EditText>(R.id.et_result).setText(text)
        input.requireView().findViewById<View>(R.id.tv_commit).performClick()
    }

    /** Writes [text] on the custom tab and creates the work once the preview plays it. */
    private fun createCustomWork(chooser: ChooseGraffitiActivity, custom: CustomGraffitiFragment, text: String) {
        write(custom, text)
        assertEquals(text, custom.requireView().findViewById<TextView>(R.id.tvGraffitiText).text.toString())
        // the text is drawn in the background behind the loading dialog; the user creates once the preview plays it
        val preview = custom.requireView().findViewById<ImageView>(R.id.ivGraffitiPreview)
        until { (preview.drawable as? BitmapDrawable)?.bitmap != null && LoadingDialog.getmLoadingDialog()?.isShowing != true }

        custom.requireView().findViewById<View>(R.id.tvCreateGraffiti).performClick()
        until { chooser.isFinishing }
    }

    @Test
    fun aCustomTextBecomesALocalWorkThatComesBack() {
        val chooser = openChooser()
        val custom = customTab(chooser)
        // the text tab lists the app's own text animations first, the first one chosen
        val materials = custom.requireView().findViewById<RecyclerView>(R.id.rvMaterialList)
        until { materials.adapter?.itemCount == 2 }
        createCustomWork(chooser, custom, "你好")

        val work = AppDatabase.getInstance().graffitiDao.getAll().single()
        assertEquals("你好", work.name)
        assertEquals(96, work.width)
        assertEquals(24, work.height)
        val result = shadowOf(chooser)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(work.picturePath, result.resultIntent.getStringExtra("gifPath"))
        assertEquals(work.compressPath, result.resultIntent.getStringExtra("gifCompressPath"))
        assertTrue(File(work.compressPath).length() > 0)
        // the work's point file reads back with its text, as the editor opens it
        val info = runBlocking { Transform.loadLocalTxt(app, work.txtPath, FontManager.INSTANCE.fontMap) }!!
        assertEquals("你好", info.text?.text)
    }

    @Test
    fun theTextInputDoesNotStayOpenOnceTheChooserIsRebuilt() {
        val custom = customTab(openChooser())
        custom.requireView().findViewById<TextView>(R.id.tvGraffitiText).performClick()
        until { custom.childFragmentManager.findFragmentByTag("TextInputDialogFragment") != null }

        // e.g. the phone turned: the rebuilt input would drop the typed text on its commit
        chooserScreen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(customTab(chooserScreen.get()).childFragmentManager.findFragmentByTag("TextInputDialogFragment"))
    }

    @Test
    fun aColourChosenOnTheBackgroundTabFillsTheCustomWork() {
        val chooser = openChooser()
        val custom = customTab(chooser)
        custom.requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        until { custom.childFragmentManager.fragments.any { it is BackgroundFragment } }
        val background = custom.childFragmentManager.fragments.filterIsInstance<BackgroundFragment>().single()
        // the third swatch is red
        laidOut(background.requireView().findViewById(R.id.d)).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        createCustomWork(chooser, custom, "你好")

        // the work's point file: every cell of the first frame that the text leaves free is red
        val txt = JsonParser.parseString(File(AppDatabase.getInstance().graffitiDao.getAll().single().txtPath).readText())
        val points = txt.asJsonObject.getAsJsonArray("animation_datas")[0].asJsonArray[0].asJsonObject
            .getAsJsonObject("pointDict")
        val red = ColorUtil.getHexString(app.getColor(R.color.adapter_red))
        assertTrue(points.getAsJsonArray(red).map { it.asString }.containsAll(listOf("0,0", "95,23")))
    }

    @Test
    fun aBackgroundPictureThatCannotBeDownloadedEndsTheSaveWithTheError() {
        // a background whose picture lies where nothing answers
        LocalBackend.store.insert("background", JsonObject().apply {
            addProperty("name", "天空"); addProperty("high", 24); addProperty("wide", 96)
            addProperty("backdrop", "http://127.0.0.1:1/sky.gif")
        })
        val chooser = openChooser()
        val custom = customTab(chooser)
        custom.requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        until { custom.childFragmentManager.fragments.any { it is BackgroundFragment } }
        val backgrounds = custom.childFragmentManager.fragments.filterIsInstance<BackgroundFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.c)
        until { backgrounds.adapter?.itemCount == 1 }
        laidOut(backgrounds).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        write(custom, "你好")
        val preview = custom.requireView().findViewById<ImageView>(R.id.ivGraffitiPreview)
        until { (preview.drawable as? BitmapDrawable)?.bitmap != null && LoadingDialog.getmLoadingDialog()?.isShowing != true }
        custom.requireView().findViewById<View>(R.id.tvCreateGraffiti).performClick()

        val text = ViewModelProvider(chooser)[CustomViewModel::class.java]
        until { text.errorMessage.value != null && LoadingDialog.getmLoadingDialog()?.isShowing != true }
        assertTrue(AppDatabase.getInstance().graffitiDao.getAll().isEmpty())
        assertFalse(chooser.isFinishing)
    }

    @Test
    fun aTextColourChosenOfflineColoursTheSavedText() {
        // offline: the text tab lists no text animation, so none is chosen
        Online.disconnect()
        val chooser = openChooser()
        val custom = customTab(chooser)
        write(custom, "你好")
        val preview = custom.requireView().findViewById<ImageView>(R.id.ivGraffitiPreview)
        until { (preview.drawable as? BitmapDrawable)?.bitmap != null && LoadingDialog.getmLoadingDialog()?.isShowing != true }
        val written = (preview.drawable as BitmapDrawable).bitmap
        // the third swatch of the text colours is red; the preview then plays the red text
        val material = custom.childFragmentManager.fragments.filterIsInstance<MaterialFragment>().single()
        laidOut(material.requireView().findViewById(R.id.rvColorChoose)).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        until { (preview.drawable as? BitmapDrawable)?.bitmap.let { it != null && it !== written } && LoadingDialog.getmLoadingDialog()?.isShowing != true }
        custom.requireView().findViewById<View>(R.id.tvCreateGraffiti).performClick()
        until { chooser.isFinishing }

        val work = AppDatabase.getInstance().graffitiDao.getAll().single()
        val text = runBlocking { Transform.loadLocalTxt(app, work.txtPath, FontManager.INSTANCE.fontMap) }!!.text
        assertEquals("你好", text?.text)
        assertEquals(ColorUtil.getHexString(app.getColor(R.color.adapter_red)), text?.textColor)
    }

    @Test
    fun aTextWrittenOfflineIsKeptInTheCustomWork() {
        // offline: the text tab lists no text animation, so none is chosen
        Online.disconnect()
        val chooser = openChooser()
        createCustomWork(chooser, customTab(chooser), "你好")

        val work = AppDatabase.getInstance().graffitiDao.getAll().single()
        assertEquals("你好", runBlocking { Transform.loadLocalTxt(app, work.txtPath, FontManager.INSTANCE.fontMap) }!!.text?.text)
    }

    @Test
    fun aTextColourChosenOverATemplateAfterTheScreenTurnsOfflineKeepsTheText() {
        // UtilCode (FileUtils of the template download) starts from its library manifest's provider on a phone;
        // Robolectric creates manifest providers only when they are asked for
        Utils.init(app)
        // a text template for the 96x24 screen, its animation file kept by the backend
        val files = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/")
        LocalBackend.store.insert("oss_file", JsonObject().apply {
            addProperty("url", files + "wave.json")
            addProperty("data", Base64.getEncoder().encodeToString(waveAnimation.toByteArray()))
        })
        LocalBackend.store.insert("text_template", JsonObject().apply {
            addProperty("name", "波浪"); addProperty("high", 24); addProperty("wide", 96); addProperty("content", "模板")
            addProperty("calligraphyName", "Unifont"); addProperty("coordinateUrl", files + "wave.json"); addProperty("updateTime", "1")
        })
        val chooser = openChooser()
        val custom = customTab(chooser)
        val materials = custom.requireView().findViewById<RecyclerView>(R.id.rvMaterialList)
        until { materials.adapter?.itemCount == 3 }
        write(custom, "你好")
        // the template follows the app's two text animations
        laidOut(materials).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val text = ViewModelProvider(chooser)[CustomViewModel::class.java]
        until { text.parseLottieCallback.value != null && LoadingDialog.getmLoadingDialog()?.isShowing != true }

        // offline, the phone turns: the text tab lists nothing again, and its text colours show
        Online.disconnect()
        val turned = chooserScreen.recreate().get()
        val material = customTab(turned).childFragmentManager.fragments.filterIsInstance<MaterialFragment>().single()
        val shown = text.textBitmapResponseCallback.value
        // the third swatch is red; the preview then plays the red text
        laidOut(material.requireView().findViewById(R.id.rvColorChoose)).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        until { text.textBitmapResponseCallback.value !== shown && LoadingDialog.getmLoadingDialog()?.isShowing != true }
        customTab(turned).requireView().findViewById<View>(R.id.tvCreateGraffiti).performClick()
        until { turned.isFinishing }

        val work = AppDatabase.getInstance().graffitiDao.getAll().single()
        val saved = runBlocking { Transform.loadLocalTxt(app, work.txtPath, FontManager.INSTANCE.fontMap) }!!.text
        assertEquals("你好", saved?.text)
        assertEquals(ColorUtil.getHexString(app.getColor(R.color.adapter_red)), saved?.textColor)
    }

    /** A template animation: a 720x240 red block for three frames at 10 per second. */
    private val waveAnimation = """{"v":"5.7.4","fr":10,"ip":0,"op":3,"w":720,"h":240,"nm":"wave","ddd":0,"assets":[],"layers":[
        {"ddd":0,"ind":1,"ty":1,"nm":"block","sr":1,"ks":{"o":{"a":0,"k":[100]},"r":{"a":0,"k":[0]},
        "p":{"a":0,"k":[360,120,0]},"a":{"a":0,"k":[360,120,0]},"s":{"a":0,"k":[100,100,100]}},"ao":0,
        "sw":720,"sh":240,"sc":"#ff0000","ip":0,"op":3,"st":0,"bm":0}]}"""
}
