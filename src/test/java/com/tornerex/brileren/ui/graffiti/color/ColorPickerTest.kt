package com.tornerex.brileren.ui.graffiti.color

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.common.base.application.BaseApplication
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
import testsupport.TestEnvConfig

/**
 * Picking a colour for the editor: the saved swatches are listed with an "add" entry last; tapping
 * a swatch chooses its colour, "add" keeps the chosen colour as a new swatch, the edit mode deletes
 * a swatch, and confirming hands the chosen colour back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ColorPickerTest {

    @Before
    fun setUp() {
        TestEnvConfig.register()
        // AppApplication.onCreate starts the log first; the pages log through it
        DTLog.initLog(RuntimeEnvironment.getApplication())
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun savedSwatchIsChosenKeptAndHandedBack() {
        val app = RuntimeEnvironment.getApplication()
        val dao = AppDatabase.getInstance(app).colorDao
        dao.insert(ColorEntity(color = Color.BLUE))
        // As GraffitiPageManager.getColorPickerActivityIntent builds it
        val intent = Intent(app, ColorPickerActivity::class.java).putExtra("currentColor", Color.RED)
        val activity = Robolectric.buildActivity(ColorPickerActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_my_color)
        assertEquals(2, list.adapter!!.itemCount)

        tapItem(list, 0)
        tapItem(list, 1) // "add" keeps the chosen colour as the first swatch
        assertEquals(listOf(Color.BLUE, Color.BLUE), dao.getAll().map { it.color })
        assertEquals(3, list.adapter!!.itemCount)

        // Edit mode: a tap deletes the swatch (the one loaded from the database)
        activity.findViewById<TextView>(R.id.tv_edit).performClick()
        tapItem(list, 1)
        assertEquals(1, dao.getAll().size)
        assertEquals(2, list.adapter!!.itemCount)

        activity.findViewById<TextView>(R.id.tv_commit).performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(Color.BLUE, shadow.resultIntent.getIntExtra("color", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun swatchAddedInTheSameVisitCanBeDeleted() {
        val app = RuntimeEnvironment.getApplication()
        val dao = AppDatabase.getInstance(app).colorDao
        val saved = dao.getAll().size
        val intent = Intent(app, ColorPickerActivity::class.java).putExtra("currentColor", Color.RED)
        val activity = Robolectric.buildActivity(ColorPickerActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_my_color)
        tapItem(list, list.adapter!!.itemCount - 1) // "add": the new swatch comes first
        assertEquals(saved + 1, dao.getAll().size)

        activity.findViewById<TextView>(R.id.tv_edit).performClick()
        tapItem(list, 0) // the swatch just added goes from the list and the database
        assertEquals(saved + 1, list.adapter!!.itemCount)
        assertEquals(saved, dao.getAll().size)
    }
}
