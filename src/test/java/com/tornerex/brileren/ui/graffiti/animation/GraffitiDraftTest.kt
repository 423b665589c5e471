/*
 * Builds an 8x4 frame with two red cells, writes it as a draft into the app's cache directory
 * through PublishViewModel.saveDraftTxt, then reads the same file back with
 * GraffitiAnimationViewModel.checkDraftRight. The save must come first, and the file must have
 * content before the check runs. The check's answer arrives through the draftCheckCallback
 * LiveData, which the test observes and then polls.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Color
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.MainLooper.until
import java.io.File

/**
 * The editor's draft: the frames the user drew are kept in graffiti_cache.txt (PublishViewModel.saveDraftTxt, as
 * the editor's auto save does), and the next opening of the editor finds the draft and reads it back
 * (GraffitiAnimationViewModel.checkDraftRight) with its size and pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GraffitiDraftTest {

    @Test
    fun savedDraftIsFoundAgainWithItsPixels() {
        val app = RuntimeEnvironment.getApplication()
        DTLog.initLog(app)
        val dir = app.cacheDir.absolutePath
        // Width 8 and height 4, so both cells set below, (2,1) and (5,3), lie inside the grid.
        val frame = GraffitiAnimationEntity.createEmptyFrame(8, 4)
        frame.layers[0].layer.setPixel(2, 1, Color.RED)
        frame.layers[0].layer.setPixel(5, 3, Color.RED)

        PublishViewModel().saveDraftTxt(
            draftId = "d1",
            arrayWidthSize = 8,
            arrayHeightSize = 4,
            mAnimationFrameItems = listOf(frame),
            speed = 0.2,
            textData = TextData(),
            templatePreviewList = emptyList(),
            stickersPreviewList = emptyList(),
            savePrePath = dir,
            templateList = emptyList(),
            lottieIdAndKeyFrameMap = emptyMap()
        )
        val draftPath = dir + File.separator + GraffitiAnimationViewModel.CACHE_FILE_NAME
        // Polling on the file's length lets the check wait for a write that may finish after
        // saveDraftTxt returns.
        until { File(draftPath).length() > 0 }

        val viewModel = GraffitiAnimationViewModel()
        var found: DraftCheckCallback? = null
        // observeForever needs no lifecycle owner, so the value posted by checkDraftRight reaches
        // found without a started screen.
        viewModel.draftCheckCallback.observeForever { found = it }
        viewModel.checkDraftRight(draftPath, null, null, null)
        until { found != null }

        val draft = found!!
        assertTrue(draft.loadDraftSuccess)
        val txt = draft.cacheDraftTxtEntity!!
        assertEquals("d1", txt.draftId)
        assertEquals(8, txt.col)
        assertEquals(4, txt.row)
        // A delta of 0.0 asks that 0.2 comes back from the file exactly.
        assertEquals(0.2, txt.animationSpeedTime, 0.0)
        // The pointDict values are flattened into one set, so only which cells are set is
        // compared, as "x,y" strings, whatever the keys are.
        val points = txt.animation_datas[0][0].pointDict!!.values.flatten().toSet()
        assertEquals(setOf("2,1", "5,3"), points)
    }
}
