/*
 * Seeds the local backend with two screen_pixel rows and opens LayerSizeChooseDialogFragment over
 * a bare FragmentActivity, with "16x16" as the current size. It waits until the list settles on
 * the two server rows, then lays the list out, taps the second row and confirms. The listener
 * passed to getInstance captures the chosen size string.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.data.bean.GraffitiLayerSizeEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig

/**
 * Choosing the editor's canvas size: the sizes on offer are the server's screen sizes ("high x wide"),
 * the current one starts checked, a tap moves the check, and confirming hands the checked size back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LayerSizeChooseTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        // The backend is started and emptied before the rows go in, so the dialog sees just these
        // two sizes.
        LocalBackend.start()
        LocalBackend.store.clear()
        Online.connect()
        // Each pair is (high, wide), so 32 high and 64 wide become the size "32x64" that the test
        // expects at position 1.
        listOf(16 to 16, 32 to 64).forEach { (high, wide) ->
            LocalBackend.store.insert("screen_pixel", JsonObject().apply {
                addProperty("high", high)
                addProperty("wide", wide)
            })
        }
    }

    @Test
    fun serverSizesAreOfferedAndTheCheckedOneIsHandedBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var chosen: String? = null
        val dialog = LayerSizeChooseDialogFragment.getInstance("16x16",
            object : LayerSizeChooseDialogFragment.ILayerSizeChooseListener {
                override fun onLayerSizeChoose(layerSize: GraffitiLayerSizeEntity) {
                    chosen = layerSize.size
                }
            })
        dialog.show(activity.supportFragmentManager, "layerSize")
        // The dialog's view exists only after the fragment transaction has run on the main looper.
        until { dialog.view != null }
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvLayerSize)
        // The four built-in sizes give way to the server's two
        until { list.adapter?.itemCount == 2 }

        // Without a measure and layout pass the RecyclerView has created no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 400)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_size_title).performClick()
        dialog.requireView().findViewById<TextView>(R.id.tvLayerSizeCommit).performClick()
        assertEquals("32x64", chosen)
    }
}
