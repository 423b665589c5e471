/*
 * Runs the template editing flow under Robolectric, with the real database and no device services.
 * openPreview writes a template's texts as JSON into a file, inserts a work pointing at it, and
 * opens it in TransparentActivity's viewer and from there in
 * TemplateGraffitiPreviewDialogFragment. Edits go through the input and highlight dialog
 * fragments. saveRemade waits on the preview's view model until a new GIF lands in the pictures
 * folder, then presses save and reads the kept work back from the DAO. AbsentServices records
 * calls to the device services, so a test can assert which of them ran.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextContentSize
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.ui.TransparentActivity
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.DTLog
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.AbsentServices
import testsupport.MainLooper
import testsupport.Services
import testsupport.TestEnvConfig
import testsupport.laidOut
import java.io.File

/**
 * A template among the local works: from the viewer its texts are edited in the template preview, the GIF is
 * made again from the edited text and the result is kept as a new local work; sending it with no device
 * connected asks to connect one instead; the highlight editor opens with the highlighted characters checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class TemplateGraffitiPreviewTest {
    private val app = ApplicationProvider.getApplicationContext<BaseApplication>()
    /**
     * A getter, so each use fetches AppDatabase.getInstance() again.
     */
    private val dao get() = AppDatabase.getInstance().graffitiDao

    @Before
    fun setUp() {
        DTLog.initLog(app) // as AppApplication does
        // DTActivityManager is registered for activity callbacks so that it sees the activities
        // the tests start.
        app.registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(IImageLoader::class.java, ImageLoader())
        // the database stays open across the tests of this JVM
        dao.getAll().forEach { dao.delete(it) }
        // Recorded calls are cleared first, so called() in a test sees only the calls made during
        // that test.
        AbsentServices.calls.clear()
        // no device connected
        AbsentServices.register(IV2DeviceManager::class.java, IDeviceCommandHandler::class.java, IDevicePageManager::class.java)
    }

    /**
     * Unregisters the absent device services after every test so they are not left registered.
     */
    @After
    fun tearDown() = AbsentServices.unregisterAll()

    /** Opens the template in the viewer as the local works list does, and its preview from there. */
    private fun openPreview(highlights: List<HighlightText> = emptyList(), leading: TextData? = null): Pair<TemplateGraffitiPreviewDialogFragment, RecyclerView> {
        // The template's texts live in a file under filesDir; the work stores only that file's
        // path.
        val txt = File(app.filesDir, "template.txt")
        val text = TextData(text = "你好", textContentSize = TextContentSize(32, 16), highlightTexts = highlights)
        // listOfNotNull drops leading when it is null, so text_datas holds either just 你好 or the
        // leading text followed by 你好.
        txt.writeText(JsonUtils.toJson(GraffitiTxtEntity(col = 32, row = 16, text_datas = listOfNotNull(leading, text))))
        // isFrame is 2 here, and the kept work is expected to carry the same value.
        dao.insert(GraffitiEntity(name = "模板", txtPath = txt.path, width = 32, height = 16, isFrame = 2))
        // The intent passes every work in the table, which is only this one after setUp, and opens
        // index 0.
        val screen = Robolectric.buildActivity(TransparentActivity::class.java, TransparentActivity.getIntent(app, dao.getAll(), 0))
            .setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_template_edit_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one preview fragment is attached to the viewer activity.
        val preview = screen.supportFragmentManager.fragments.filterIsInstance<TemplateGraffitiPreviewDialogFragment>().single()
        val list = preview.requireView().findViewById<RecyclerView>(R.id.rv_template_text)
        // With a leading empty text the list still has one row, and editing that row changes the
        // second text, as the empty-text test checks.
        MainLooper.until { list.adapter?.itemCount == 1 }
        laidOut(list)
        return preview to list
    }

    @Test
    fun editsTheTemplatesTextAndKeepsTheResultAsANewLocalWork() {
        val (preview, list) = openPreview()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("你好", row.findViewById<TextView>(R.id.et_text).text.toString())

        // Tapping the row opens the input dialog as a child of the preview, which is then found by
        // its tag.
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = preview.childFragmentManager.findFragmentByTag("TemplateInputDialogFragment") as DialogFragment
        input.requireView().findViewById<EditText>(R.id.etTemplate).setText("新年好")
        input.requireView().findViewById<View>(R.id.tvConfirmTemplate).performClick()

        val kept = saveRemade(preview)
        assertEquals("模板", kept.name)
        assertEquals(2, kept.isFrame)
        // The new GIF must sit directly in the pictures folder and must not be empty; the path
        // doubles as the failure message.
        assertTrue(kept.picturePath, File(kept.picturePath).parentFile == pictures && File(kept.picturePath).length() > 0)
        assertEquals("新年好", keptTxt(kept).text_datas.single().text)
    }

    @Test
    fun editingATextAfterAnEmptyOneLeavesTheEmptyOneAsItWas() {
        val (preview, list) = openPreview(leading = TextData(text = "", textContentSize = TextContentSize(32, 16)))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = preview.childFragmentManager.findFragmentByTag("TemplateInputDialogFragment") as DialogFragment
        input.requireView().findViewById<EditText>(R.id.etTemplate).setText("新年好")
        input.requireView().findViewById<View>(R.id.tvConfirmTemplate).performClick()

        // The empty text stays first and unchanged; only the second entry takes the new text.
        assertEquals(listOf("", "新年好"), keptTxt(saveRemade(preview)).text_datas.map { it.text })
    }

    @Test
    fun highlightedCharactersChosenAgainAreKeptInTheNewLocalWork() {
        // The template starts with 你 at index 0 highlighted, in a colour written as #AARRGGBB.
        val (preview, list) = openPreview(listOf(HighlightText("你", 0, "#FFFF0000")))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvHighLightSetting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The highlight editor is added to the activity's fragment manager, not to the preview's
        // child manager, so it is looked up there.
        val highlight = preview.requireActivity().supportFragmentManager.findFragmentByTag("HighLightTextEditDialogFragment") as DialogFragment
        val chars = highlight.requireView().findViewById<RecyclerView>(R.id.rvHighLight)
        laidOut(chars)
        // Position 1 of the character list is 好. Tapping it adds 好 at index 1 in the same colour,
        // next to the existing 你.
        chars.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        highlight.requireView().findViewById<View>(R.id.tvHighLightConfirm).performClick()

        val kept = saveRemade(preview)
        assertEquals(listOf(HighlightText("你", 0, "#FFFF0000"), HighlightText("好", 1, "#FFFF0000")), keptTxt(kept).text_datas.single().highlightTexts)
    }

    /**
     * The !! fails when no external pictures folder is returned.
     */
    private val pictures get() = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

    /** Saves the preview once its GIF is made again from the edit; the new local work. */
    private fun saveRemade(preview: TemplateGraffitiPreviewDialogFragment): GraffitiEntity {
        // With the preview as owner, the provider returns the view model kept in the preview's
        // ViewModelStore and creates one if none exists.
        val model = ViewModelProvider(preview)[TemplateGraffitiPreviewViewModel::class.java]
        // Save is pressed only once newGifPath points into the pictures folder, that is, after the
        // GIF has been made again from the edit.
        MainLooper.until { model.newGifPath.value?.startsWith(pictures.path) == true }
        // Runs what the main thread queued when the path was set, before the save button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()
        preview.requireView().findViewById<View>(R.id.tv_template_save).performClick()
        // Two rows means the template plus the new work. first() takes the newer one, since the
        // table lists the newest first.
        MainLooper.until { dao.getAll().size == 2 }
        return dao.getAll().first()
    }

    /**
     * Parses the JSON text file that a work's txtPath points to.
     */
    private fun keptTxt(work: GraffitiEntity) =
        JsonUtils.fromJson(File(work.txtPath).readText(), GraffitiTxtEntity::class.java) as GraffitiTxtEntity

    @Test
    fun sendingWithNoDeviceConnectedAsksToConnectOne() {
        val (preview, _) = openPreview()
        preview.requireView().findViewById<View>(R.id.tv_template_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val tips = ShadowDialog.getLatestDialog()
        assertTrue(tips.isShowing)
        // Tapping the connect-device button must start the device list and must send no file
        // command.
        click(tips.window!!.decorView, app.getString(R.string.connected_device))
        assertTrue(AbsentServices.called("startDeviceListActivity") != null)
        assertTrue(AbsentServices.called("send5ASingleFileCommand") == null)
    }

    /**
     * Same depth-first search by exact text as in the gallery test; the !! throws when no view
     * matches.
     */
    private fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }
}
