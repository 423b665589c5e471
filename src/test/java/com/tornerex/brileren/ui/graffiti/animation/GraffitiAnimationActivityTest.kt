package com.tornerex.brileren.ui.graffiti.animation

import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.didi.drouter.api.DRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.brileren.ui.pagemanager.GraffitiPageManager
import com.tornerex.brileren.ui.pagemanager.GraffitiV2PageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.DeviceServices
import testsupport.Services
import java.io.File

/**
 * The pixel graffiti editor as the app opens it (IGraffitiPageManager.startGraffitiActivity, and the editor entry of
 * IGraffitiV2PageManager): a new work starts
 * with one empty frame on a 24x72 canvas; when the app goes to the background ("app_life_cycle") the editor keeps
 * its work as the draft that the next opening finds again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GraffitiAnimationActivityTest {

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
        return Robolectric.buildActivity(GraffitiAnimationActivity::class.java, intent).setup().get()
    }

    @Test
    fun newWorkStartsWithOneEmptyFrame() {
        val editor = openEditor { DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(it) }
        val binding = editor.mViewBiding as ActivityAnimationBinding
        assertEquals(1, binding.rvAnimation.adapter!!.itemCount)
        assertEquals(72, binding.previewView.arrayWidth)
        assertEquals(24, binding.previewView.arrayHeight)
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
}
