/*
 * Runs the app's upload manager against the in-process backend and checks what the backend ends up
 * holding. Before each test, setUp clears the shared store, creates one user and saves that user's
 * session under the "token" key. Each test writes a file into the cache directory and runs the
 * suspending upload through the upload helper, which blocks the test thread while it pumps the
 * main looper. The test then reads the oss_file and oss_token tables. Because the store is cleared
 * first, counts such as one token row or an empty oss_file table hold for each test on its own.
 */
package com.android.ddat.upload

import android.os.Looper
import com.android.ddat.upload.export.UploadCallback
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.DTLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.TestEnvConfig
import java.io.File
import java.util.Base64

/**
 * Uploads through DTUploadManager (the app's IUploadManager): a token from the backend stand-in, then the file into
 * its storage through the Qiniu stand-in; the URL the app gets back is where the file is stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DTUploadManagerTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        LocalBackend.start()
        // The backend is started once and shared across tests, so it is cleared here; without
        // this, rows from an earlier test would break the table-size assertions.
        LocalBackend.store.clear()
        TestEnvConfig.register()
        // insert hands back the stored row with its generated id, and logging in with that id
        // yields the session token saved below.
        val me = LocalBackend.store.insert("user", JsonObject().apply { addProperty("nickname", "小红") })
        // This key is what the logged-out test blanks to an empty string, so the upload finds no
        // session.
        DataStoreUtils.saveSyncStringData("token", LocalBackend.store.login(me.get("id").asString))
    }

    /**
     * Both picture tests use the name car.gif; writeBytes overwrites any file left by an earlier
     * test.
     */
    private fun file(name: String, bytes: ByteArray): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }

    private fun upload(block: suspend () -> UploadCallback): Result<UploadCallback> {
        var result: Result<UploadCallback>? = null
        // runCatching sits inside the coroutine, so an exception from the upload becomes a failed
        // Result instead of escaping GlobalScope; result stays null until the block finishes.
        GlobalScope.launch(Dispatchers.IO) { result = runCatching { block() } }
        val end = System.currentTimeMillis() + 10_000
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Idling the main looper lets work posted to the main thread run while the test thread
            // waits; the loop gives up after 10 seconds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    /**
     * The backend keeps each file Base64-encoded in the data field of the row whose url matches;
     * the !! fails the test when no such row exists.
     */
    private fun stored(url: String): ByteArray =
        Base64.getDecoder().decode(LocalBackend.store.find("oss_file", "url", url)!!.get("data").asString)

    @Test
    fun aPictureIsStoredWhereTheReturnedUrlPoints() {
        // a GIF goes up as it is (pictures of other kinds are compressed first)
        val bytes = "GIF89a-pixels".toByteArray()
        val picture = file("car.gif", bytes)
        val callback = upload { DTUploadManager().uploadFileWithQn(RuntimeEnvironment.getApplication(), listOf(picture.path)) }
            .getOrThrow()
        val url = callback.pairList!![picture.path]!!
        // The returned URL keeps the original file name as its suffix after an underscore.
        assertTrue(url.endsWith("_car.gif"))
        assertArrayEquals(bytes, stored(url))
    }

    @Test
    fun aVideoAndItsCoverGoUpUnderOneToken() {
        val video = file("ride.mp4", "video-bytes".toByteArray())
        val cover = file("ride.jpg", "cover-bytes".toByteArray())
        val callback = upload { DTUploadManager().uploadVideoWithQn(video.path, cover.path) }.getOrThrow()
        assertArrayEquals("video-bytes".toByteArray(), stored(callback.pairList!![video.path]!!))
        assertArrayEquals("cover-bytes".toByteArray(), stored(callback.pairList!![cover.path]!!))
        // A single token row shows that the video and its cover were both uploaded under one token
        // request.
        assertEquals(1, LocalBackend.store.table("oss_token").size)
    }

    @Test
    fun withoutALoginNoTokenIsGivenAndNothingIsStored() {
        DataStoreUtils.saveSyncStringData("token", "")
        val picture = file("car.gif", "GIF89a".toByteArray())
        val result = upload { DTUploadManager().uploadFileWithQn(RuntimeEnvironment.getApplication(), listOf(picture.path)) }
        assertTrue(result.isFailure)
        // A failed result alone would not prove that nothing reached storage, so the empty
        // oss_file table is checked as well.
        assertTrue(LocalBackend.store.table("oss_file").isEmpty())
    }
}
