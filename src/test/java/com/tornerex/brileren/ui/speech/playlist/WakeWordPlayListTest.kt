/*
 * Runs the wake-up list screen for a 72x24 device against three saved animations and follows one
 * through being added and renamed. The test opens PlayListActivity from the page manager's intent,
 * then opens LocalPlayListActivity from the intent the list started. It picks a row there and
 * hands the local screen's result back by hand, because the two activities are built separately.
 * The database is read at the end to confirm both the default wake word and the renamed one were
 * stored.
 */
package com.tornerex.brileren.ui.speech.playlist

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.ddat.app.export.pagemanager.ISpeechPageManager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.pagemanager.SpeechPageManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.AbsentServices
import testsupport.Services
import testsupport.TestEnvConfig

/**
 * Wake words and play lists: the wake-up list shows the saved animations that have a wake word and fit the
 * device; "add" opens the local list of those without one, the chosen animation comes back and is saved
 * under a default wake word, which the user then renames in the wake word dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class WakeWordPlayListTest {
    /**
     * The app database shared with the screens; the same instance is read to check what they
     * saved.
     */
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        DTLog.initLog(app) // as AppApplication does
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(ISpeechPageManager::class.java, SpeechPageManager())
        AbsentServices.register(IDTBleManager::class.java)
        db = AppDatabase.getInstance(app)
        // Of these rows only the first has a wake word and fits 72x24: the second's wake word is
        // empty, and the third is 64 high against the device's 24 rows.
        db.graffitiDao.insert(GraffitiEntity(name = "鱼", compressPath = "/fish.gif", wakeWord = "小鱼", width = 32, height = 16))
        db.graffitiDao.insert(GraffitiEntity(name = "星星", compressPath = "/star.gif", wakeWord = "", width = 32, height = 16))
        db.graffitiDao.insert(GraffitiEntity(name = "大图", compressPath = "/big.gif", wakeWord = "大图", width = 64, height = 64))
    }

    @Test
    fun addsAnAnimationToTheWakeUpListAndRenamesItsWakeWord() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        val intent = SpeechPageManager().getVoiceWakeUpListActivityIntent(app, 72, 24)
        val list = Robolectric.buildActivity(PlayListActivity::class.java, intent).setup().get()
        // Only 小鱼 is listed: the 64x64 row is left out although it has a wake word.
        assertEquals(listOf("小鱼"), list.listAdapter.items.map { it.wakeWord })

        list.findViewById<View>(R.id.iv_add).performClick()
        val localIntent = shadowOf(list).nextStartedActivityForResult.intent
        val local = Robolectric.buildActivity(LocalPlayListActivity::class.java, localIntent).setup().get()
        val rv = local.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { rv.adapter!!.itemCount > 0 }
        assertEquals(1, rv.adapter!!.itemCount) // only the animation without a wake word
        // An explicit 720x1280 measure and layout gives the list child rows, so getChildAt(0)
        // returns the 星星 row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 1280)
        rv.getChildAt(0).performClick()
        clickText(ShadowDialog.getLatestDialog(), local.getString(R.string.add))
        assertEquals(Activity.RESULT_OK, shadowOf(local).resultCode)

        // Delivers the local screen's result to the list as if it had returned, since Robolectric
        // does not pass results between separately built activities.
        shadowOf(list).receiveResult(localIntent, Activity.RESULT_OK, shadowOf(local).resultIntent)
        // The default wake word is the animation string followed by 2, and its row is appended
        // after 小鱼.
        val named = list.getString(R.string.animation) + 2
        assertEquals(listOf("小鱼", named), list.listAdapter.items.map { it.wakeWord })
        assertEquals(named, db.graffitiDao.getAll().first { it.name == "星星" }.wakeWord)

        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 720, 1280)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_title).performClick()
        // Runs the work the click posted so that addWakeDialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = list.addWakeDialog
        dialog.findViewById<EditText>(R.id.et_wake).setText("星星")
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        // The click is not followed by any idling, so this passes only if the save happens during
        // the click.
        assertEquals("星星", db.graffitiDao.getAll().first { it.name == "星星" }.wakeWord)
    }

    /**
     * Idles the main looper every 20 ms until the condition holds or 10 s pass; passing the
     * deadline does not throw, so a timeout shows up as the next assertion failing.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Searches the dialog's view tree depth first for the first TextView whose text equals text,
     * clicks it, then idles the looper so the click's posted work runs; with no match the !!
     * throws.
     */
    private fun clickText(dialog: Dialog, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(dialog.window!!.decorView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
