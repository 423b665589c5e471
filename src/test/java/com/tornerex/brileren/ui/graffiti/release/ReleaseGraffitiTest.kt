/*
 * Builds ReleaseActivity from an intent that carries the paths of three files written into the
 * app's files directory, acts on its views, waits for the activity to finish, and then reads the
 * backend's tables. setUp wires logging, the environment config and the toast service, starts
 * LocalBackend, clears its store and goes online. It then seeds two screen groups and one
 * ip_location row and signs in u1. Clearing comes before the seeding, so rows from earlier tests
 * never add to the single() lookups.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.google.gson.JsonObject
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig
import java.io.File
import java.util.Base64
import testsupport.Services
import testsupport.shownText

/**
 * Publishing a finished graffiti: the work's picture, thumbnail and point file are uploaded, and the scrawl is
 * published with its name, the chosen group, the size and the place; a publish the server refuses offers to
 * keep the work in the local gallery instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ReleaseGraffitiTest {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DTLog.initLog(app)
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        LocalBackend.start()
        // Cleared after start and before any insert, so the tables hold only this test's rows.
        LocalBackend.store.clear()
        Online.connect()
        // Two groups with groupType 2 and groupValue 3 and 4; the publish test taps position 1
        // (风景) and expects groupValue 4.
        listOf("动漫" to 3, "风景" to 4).forEach { (name, value) ->
            LocalBackend.store.insert("screen_group", JsonObject().apply {
                addProperty("groupName", name)
                addProperty("groupType", 2)
                addProperty("groupValue", value)
            })
        }
        // The area shown on the location checkbox comes from this row for 127.0.0.1.
        LocalBackend.store.insert("ip_location", JsonObject().apply {
            addProperty("ip", "127.0.0.1")
            addProperty("area", "杭州市")
            addProperty("cityCode", "0571")
            addProperty("cityName", "杭州")
        })
        BackendLogin.signIn("u1", "画师")
    }

    /** The screen as IGraffitiV2PageManager.startReleaseGraffitiActivity opens it for a saved work. */
    private fun openRelease(): ReleaseActivity {
        val dir = app.filesDir
        // A 32x16 red PNG; the publish test compares the uploaded bytes with this file.
        val picture = File(dir, "work.png").apply {
            outputStream().use { Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The thumbnail is a byte copy of the picture.
        val compress = File(dir, "work_small.png").apply { writeBytes(picture.readBytes()) }
        // The point file is a minimal JSON that the publish test reads back unchanged from the
        // upload.
        val txt = File(dir, "work.txt").apply { writeText("{\"frames\":[]}") }
        // graffitiEntity and txtPath both carry the point file's path.
        val intent = Intent(app, ReleaseActivity::class.java)
            .putExtra("graffitiEntity", txt.path)
            .putExtra("compressPath", compress.path)
            .putExtra("picturePath", picture.path)
            .putExtra("txtPath", txt.path)
            .putExtra("scrawlName", "小猫")
            .putExtra("scrawlSize", "16x32")
        return Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get()
    }

    @Test
    fun workIsUploadedAndPublishedInTheChosenGroup() {
        val activity = openRelease()
        val groups = activity.findViewById<RecyclerView>(R.id.rv_group)
        until { groups.adapter?.itemCount == 2 }
        // Manual layout binds the group rows so the holder at position 1 exists.
        groups.measure(0, 0)
        groups.layout(0, 0, 1080, 200)
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<EditText>(R.id.et_content).setText("第一幅")
        val location = activity.findViewById<CheckBox>(R.id.cb_location)
        // The location text arrives asynchronously from the ip_location row; only after it shows
        // does the click turn the location on, which publishes "杭州市".
        until { location.text.contains("杭州市") }
        location.performClick()

        activity.findViewById<TextView>(R.id.tv_release).performClick()
        // The activity finishing is the only signal that uploads and publish are done.
        until { activity.isFinishing }

        val scrawl = LocalBackend.store.table("scrawl").single()
        assertEquals("小猫", scrawl.get("scrawlTitle").asString)
        assertEquals("第一幅", scrawl.get("content").asString)
        assertEquals(4, scrawl.get("groupValue").asInt)
        assertEquals(16, scrawl.get("high").asInt)
        assertEquals(32, scrawl.get("wide").asInt)
        assertEquals("杭州市", scrawl.get("publishArea").asString)
        assertEquals("u1", scrawl.get("userId").asString)
        // The scrawl's pics URL leads to the uploaded file, whose base64 data must equal the local
        // work.png bytes.
        val picture = LocalBackend.store.find("oss_file", "url", scrawl.get("pics").asString)!!
        assertEquals(
            Base64.getEncoder().encodeToString(File(app.filesDir, "work.png").readBytes()),
            picture.get("data").asString
        )
        val points = LocalBackend.store.find("oss_file", "url", scrawl.get("coordinateUrl").asString)!!
        // The coordinateUrl upload decodes back to the exact point file text.
        assertEquals("{\"frames\":[]}", String(Base64.getDecoder().decode(points.get("data").asString)))
    }

    @Test
    fun whoMaySeeAndEditAreChosenOnTheirScreens() {
        val activity = openRelease()
        until { activity.findViewById<RecyclerView>(R.id.rv_group).adapter?.itemCount == 2 }

        /** Opens the choice [screen] behind [setting], taps [option] and finishes, handing the choice back. */
        fun <T : Activity> choose(setting: Int, screen: Class<T>, option: Int) {
            activity.findViewById<View>(setting).performClick()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(screen.name, started.intent.component!!.className)
            val choice = Robolectric.buildActivity(screen, started.intent).setup().get()
            choice.findViewById<View>(option).performClick()
            choice.findViewById<View>(R.id.tv_finish).performClick()
            val result = shadowOf(choice)
            shadowOf(activity).receiveResult(started.intent, result.resultCode, result.resultIntent)
        }
        choose(R.id.tv_visiable, VisiableActivity::class.java, R.id.v_private)
        choose(R.id.tv_edit_mode, EditAndSaveActvity::class.java, R.id.v_save)

        activity.findViewById<TextView>(R.id.tv_release).performClick()
        until { activity.isFinishing }
        val scrawl = LocalBackend.store.table("scrawl").single()
        // Private and save-only are both sent as 2.
        assertEquals(2, scrawl.get("isEveryoneSee").asInt)
        assertEquals(2, scrawl.get("isEveryoneEdit").asInt)
    }

    @Test
    fun refusedPublishKeepsTheWorkLocally() {
        val activity = openRelease()
        // The session has run out on the server
        DataStoreUtils.putSyncData("token", "expired")
        activity.findViewById<TextView>(R.id.tv_release).performClick()
        val save = app.getString(R.string.save)
        // The refusal shows a dialog with the save option; the wait ends when that text appears.
        until { shownText(save) != null }
        shownText(save)!!.performClick()
        until { activity.isFinishing }
        // Nothing is published; the work is kept locally once, with the name and size from the
        // intent.
        assertTrue(LocalBackend.store.table("scrawl").isEmpty())
        val kept = AppDatabase.getInstance(app).graffitiDao.getAll().single()
        assertEquals("小猫", kept.name)
        assertEquals(32, kept.width)
        assertEquals(16, kept.height)
    }
}
