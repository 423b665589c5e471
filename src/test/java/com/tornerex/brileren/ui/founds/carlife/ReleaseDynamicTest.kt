/*
 * Drives post publishing under Robolectric against the local backend. Every test signs in as u1 in
 * setUp, with the upload and achievement managers and the map proxy registered there.
 * releaseScreen builds the post screen straight from an intent that carries picked pictures.
 * createSheet reaches the create sheet through FoundPageManager, and publishFromSheet fills in and
 * publishes the screen the sheet opened next. chooseCity answers the city chooser by handing a
 * result straight back instead of building it. Tests then read the dynamic and oss_file tables,
 * toasts and started intents.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.map.IMapPageManager
import com.android.ddat.upload.DTUploadManager
import com.android.ddat.upload.export.IUploadManager
import com.android.ddat.social.medal.reward.UserAchievementsManager
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.brileren.social.R
import com.cjt2325.cameralibrary.CameraSource
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.brileren.ui.founds.carlife.carema.DynamicTakePhotoActivity
import com.to.aboomy.pager2banner.Banner
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.ChooseTopicActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.PreviewReleaseDynamicActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.PreviewVideoActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.ReleaseDynamicActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.ReleaseDynamicViewModel
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.MediaStoreFolder
import testsupport.PublicMediaStore
import testsupport.Services
import testsupport.laidOut
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import javax.imageio.ImageIO
import xyz.doikki.videoplayer.player.VideoView

/**
 * A user posts to the car circles: the picture picked on the preview sheet, a title, a text, a chosen topic and
 * a city; the picture is uploaded and the post kept with the user as its author. A photo taken with the camera from
 * the create sheet is posted the same way, and so is a topic searched for on the topic chooser. A video picked from
 * the album goes up with its first frame as the cover, and the post's detail plays it. A post can be kept for its
 * author's eyes only. A post without a picture or a title is refused before anything goes up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ReleaseDynamicTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        AppServices.start()
        // The uploads go through this manager, and the tests find the files it stored as oss_file
        // rows whose url matches the post's fields.
        Services.only(IUploadManager::class.java, DTUploadManager())
        Services.only(IUserAchievementsManager::class.java, UserAchievementsManager())
        // The place is chosen on AMap's map, which can't run on a JVM: its chooser screen is opened as
        // AMapPageManager opens it, and the test answers for it below
        Services.only(IMapPageManager::class.java, Proxy.newProxyInstance(
            IMapPageManager::class.java.classLoader, arrayOf(IMapPageManager::class.java)
        ) { _, method, args ->
            if (method.name == "startLocationChooseActivityForResult") AMapPageManager()
                .startLocationChooseActivityForResult(args[0] as FragmentActivity, args[1] as Boolean, args[2] as Boolean, args[3] as Int)
            // The handler returns null for every call; only startLocationChooseActivityForResult
            // is forwarded to AMapPageManager.
            null
        } as IMapPageManager)
        // Signed in before any test builds a screen, so every post's userId is expected to be u1.
        BackendLogin.signIn("u1", "车主")
    }

    /** The post screen as PreviewReleaseDynamicActivity opens it with the pictures picked there. */
    private fun releaseScreen(vararg pictures: File): ReleaseDynamicActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ReleaseDynamicActivity::class.java)
            .putParcelableArrayListExtra("RELATION_IMAGE_LIST", ArrayList(pictures.map { ImageItem.withPath(app, it.path) }))
        return Robolectric.buildActivity(ReleaseDynamicActivity::class.java, intent).setup().get()
    }

    /**
     * Every call creates car.png in the temporary folder. TemporaryFolder.newFile throws if that
     * file already exists, so each test calls this only once. The 300×200 size comes back as the
     * post's compressPicSize 300x200.
     */
    private fun picture(): File = tmp.newFile("car.png").also {
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    /** The create sheet as the home screen opens it. */
    private fun createSheet(): PreviewReleaseDynamicActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The sheet is built from the intent that FoundPageManager started on the host, just as
        // the home screen opens it.
        FoundPageManager().startPreChooseImageOrVideoActivity(host)
        return Robolectric.buildActivity(PreviewReleaseDynamicActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The post screen the sheet opened, filled in and published; the post as the backend keeps it. */
    private fun publishFromSheet(sheet: Activity, title: String, content: String): JsonObject {
        // The sheet's next started activity is the post screen, so the sheet must already have
        // received a camera or picker result.
        val release = Robolectric.buildActivity(ReleaseDynamicActivity::class.java,
            shadowOf(sheet).nextStartedActivity).setup().get()
        release.findViewById<EditText>(R.id.edtTitle).setText(title)
        release.findViewById<EditText>(R.id.etContent).setText(content)
        chooseCity(release)
        release.findViewById<View>(R.id.tvPublish).performClick()
        until { release.isFinishing }
        // single() also checks that exactly one post was kept.
        return LocalBackend.store.table("dynamic").single()
    }

    private fun chooseCity(activity: Activity) {
        activity.findViewById<View>(R.id.tvCity).performClick()
        // The chooser is never built. receiveResult matches this intent to its request code and
        // hands back a city result, whose code 330100 must come back as the post's cityCode.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent()
            .putExtra("SELECT_TYPE", "SELECT_TYPE_CITY")
            .putExtra("SELECT_DATA_CITY_NAME", "杭州市")
            .putExtra("SELECT_DATA_CITY_CODE", "330100"))
    }

    @Test
    fun aUserPostsAPictureWithATopic() {
        LocalBackend.store.insert("topic", JsonObject().apply { addProperty("topic", "自驾游") })
        val activity = releaseScreen(picture())
        // the recommended topic is offered; choosing it makes it the post's topic
        val topics = activity.findViewById<RecyclerView>(R.id.rvTopicList)
        // The single seeded topic is offered as the recommended one.
        until { topics.adapter?.itemCount == 1 }
        laidOut(topics).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<EditText>(R.id.edtTitle).setText("周末去西湖")
        activity.findViewById<EditText>(R.id.etContent).setText("湖边的风很舒服")
        chooseCity(activity)
        activity.findViewById<View>(R.id.tvPublish).performClick()

        until { activity.isFinishing }
        val post = LocalBackend.store.table("dynamic").single()
        // The values come from signIn (userId), the fields set here, chooseCity (cityCode) and the
        // 300×200 picture (compressPicSize).
        assertEquals(listOf("u1", "周末去西湖", "湖边的风很舒服", "330100", "image", "300x200"),
            listOf("userId", "title", "content", "cityCode", "dynamicType", "compressPicSize").map { post.get(it).asString })
        assertEquals("自驾游", post.getAsJsonArray("topicList").single().asJsonObject.get("topic").asString)
        // The post's pics url must match an uploaded file with content.
        val stored = LocalBackend.store.find("oss_file", "url", post.get("pics").asString)!!
        assertTrue(stored.get("size").asInt > 0)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aUserPostsAPhotoTakenWithTheCamera() {
        val app = RuntimeEnvironment.getApplication()
        // Granting the camera permission up front keeps a permission prompt from stopping the
        // camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        PublicMediaStore.install()
        // CameraSource is set with the test picture, which supplies the photo that the camera
        // screen takes.
        CameraSource.set(picture(), null)
        // the create sheet as the home screen opens it; "take a picture" opens the camera
        val sheet = createSheet()
        sheet.findViewById<View>(R.id.tvTakePicture).performClick()
        val opened = shadowOf(sheet).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(DynamicTakePhotoActivity::class.java, opened.intent).setup().get()
        // The second child of camera_view holds the camera's buttons, and the button is found by
        // its text 拍照.
        val buttons = camera.findViewById<ViewGroup>(R.id.camera_view).getChildAt(1) as ViewGroup
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.single { it.text == "拍照" }.performClick()
        assertTrue(camera.isFinishing)
        // The camera finished at once, so its result and data are handed to the sheet, as the
        // system would deliver them.
        shadowOf(sheet).receiveResult(opened.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        // the photo, kept in the album, is posted
        val post = publishFromSheet(sheet, "刚拍的", "停车场里的新车")
        assertEquals(listOf("u1", "刚拍的", "image"), listOf("userId", "title", "dynamicType").map { post.get(it).asString })
        // The photo is also saved as the only file in the public DCIM folder, and its name must
        // end in photo.jpeg.
        val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles()!!.single()
        assertTrue(album.name.endsWith("photo.jpeg") && album.length() > 0)
        assertTrue(LocalBackend.store.find("oss_file", "url", post.get("pics").asString)!!.get("size").asInt > 0)
    }

    @Test
    fun aUserSearchesATopicForThePost() {
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        listOf("自驾游", "露营", "自驾西藏").forEach { name ->
            LocalBackend.store.insert("topic", JsonObject().apply { addProperty("topic", name) })
        }
        val activity = releaseScreen(picture())
        val topics = activity.findViewById<RecyclerView>(R.id.rvTopicList)
        // All three seeded topics are offered before the chooser opens.
        until { topics.adapter?.itemCount == 3 }
        activity.findViewById<View>(R.id.tvTopic).performClick()
        val opened = shadowOf(activity).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(ChooseTopicActivity::class.java, opened.intent).setup().get()
        val found = chooser.findViewById<RecyclerView>(R.id.rvSearchTopicList)
        until { found.adapter?.itemCount == 3 }
        chooser.findViewById<EditText>(R.id.edtSearchTopic).setText("自驾")
        // Filtering by 自驾 leaves 自驾游 and 自驾西藏, and position 1 is the one the assertion expects,
        // 自驾西藏.
        until { found.adapter?.itemCount == 2 }
        laidOut(found).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The chooser's result goes back to the post screen and replaces its topic list with the
        // searched topic alone.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)

        activity.findViewById<EditText>(R.id.edtTitle).setText("出发")
        activity.findViewById<EditText>(R.id.etContent).setText("下个月去拉萨")
        chooseCity(activity)
        activity.findViewById<View>(R.id.tvPublish).performClick()
        until { activity.isFinishing }
        val post = LocalBackend.store.table("dynamic").single()
        assertEquals(listOf("自驾西藏"), post.getAsJsonArray("topicList").map { it.asJsonObject.get("topic").asString })
    }

    @Test
    fun aPostWithoutPictureOrTitleIsRefused() {
        val empty = releaseScreen()
        empty.findViewById<EditText>(R.id.edtTitle).setText("周末去西湖")
        empty.findViewById<EditText>(R.id.etContent).setText("湖边的风很舒服")
        empty.findViewById<View>(R.id.tvPublish).performClick()
        // A post without a picture is refused at once, even with a title and text.
        assertEquals("请添加图片或视频", ShadowToast.getTextOfLatestToast())

        val untitled = releaseScreen(picture())
        untitled.findViewById<EditText>(R.id.etContent).setText("湖边的风很舒服")
        chooseCity(untitled)
        untitled.findViewById<View>(R.id.tvPublish).performClick()
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        // Runs any queued work, so a refused publish that still finished or uploaded something
        // would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, untitled.isFinishing)
        assertTrue(LocalBackend.store.table("dynamic").isEmpty())
        // No oss_file row means nothing was uploaded before the refusal.
        assertTrue(LocalBackend.store.table("oss_file").isEmpty())
    }

    @Test
    fun aPostWhosePictureCannotGoUpCanBePublishedAgain() {
        val picture = picture()
        val activity = releaseScreen(picture)
        // the picked picture is gone from the phone before the post is published, so its upload fails
        picture.delete()
        activity.findViewById<EditText>(R.id.edtTitle).setText("周末去西湖")
        activity.findViewById<EditText>(R.id.etContent).setText("湖边的风很舒服")
        chooseCity(activity)
        val publish = activity.findViewById<View>(R.id.tvPublish)
        publish.performClick()
        // the upload's loading text is closed once the upload has failed
        val upload = activity.getViewModel(ReleaseDynamicViewModel::class.java)
        until { upload.showContextDialog.value == R.string.str_loading_cancel }
        // After the failed upload the publish button is enabled again and the screen stays open,
        // so the user can publish once more.
        assertTrue(publish.isEnabled)
        assertEquals(false, activity.isFinishing)
        assertTrue(LocalBackend.store.table("dynamic").isEmpty())
    }

    @Test
    fun aUserPostsAVideoThatThePostPlays() {
        val app = RuntimeEnvironment.getApplication()
        // These permissions let the album picker read videos without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        val album = MediaStoreFolder.install(tmp.newFolder("DCIM"))
        // The file's 4096 bytes are what the stored video's size is checked against.
        val video = File(album, "ride.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // what the media framework reads from the video: its length, its size and its first frame
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
        // These metadata entries and the frame feed the video's duration, its 1280x720 size and
        // its cover.
        ShadowMediaMetadataRetriever.addFrame(video.path, 1L, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888))

        // the create sheet as the home screen opens it; the album offers the video
        val sheet = createSheet()
        sheet.findViewById<View>(R.id.tvChoose).performClick()
        val opened = shadowOf(sheet).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(MultiImagePickerActivity::class.java, opened.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.mRecyclerView)
        until { grid.adapter!!.itemCount == 1 }
        // The grid is measured and laid out by hand so that position 0 has a view holder to tap.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(sheet).receiveResult(opened.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val post = publishFromSheet(sheet, "湖边骑行", "一路都是风")
        // A video post keeps the video's width and height as compressPicSize.
        assertEquals(listOf("video", "1280x720"), listOf("dynamicType", "compressPicSize").map { post.get(it).asString })
        assertEquals(4096, LocalBackend.store.find("oss_file", "url", post.get("video").asString)!!.get("size").asInt)
        // The cover made from the first frame is uploaded separately as compressPics.
        assertTrue(LocalBackend.store.find("oss_file", "url", post.get("compressPics").asString)!!.get("size").asInt > 0)

        // the post's detail shows it as a video, and a tap plays it
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().get()
        // The banner's ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        val pages = detail.findViewById<Banner>(R.id.vpPostImages).viewPager2.getChildAt(0) as RecyclerView
        until { pages.adapter?.itemCount == 1 }
        pages.measure(1080, 1080)
        pages.layout(0, 0, 1080, 1080)
        val page = pages.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivPostVideoTag).visibility)
        page.performClick()
        val player = shadowOf(detail).nextStartedActivity
        assertEquals(PreviewVideoActivity::class.java.name, player.component!!.className)
        // The player screen receives the stored video's url as its url extra.
        assertEquals(post.get("video").asString, player.getStringExtra("url"))
        // the media framework plays the stored video's address as a 5 s video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.get("video").asString), ShadowMediaPlayer.MediaInfo(5000, 0))
        // Built only after the media info for that url is registered, so the player can prepare it
        // and start.
        val preview = Robolectric.buildActivity(PreviewVideoActivity::class.java, player).setup().get()
        until { preview.findViewById<VideoView>(R.id.player).isPlaying }
    }

    @Test
    fun aUserKeepsAPostForThemselves() {
        val activity = releaseScreen(picture())
        val visibility = activity.findViewById<TextView>(R.id.tvVisiable)
        // The tap shows the visibility dialog, and idling runs its transaction so the tag lookup
        // finds it.
        visibility.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ChooseVisibilityDialogFragment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tvVisibilityPrivate).performClick()
        // Choosing private changes the label on the post screen at once.
        assertEquals("仅自己可见", visibility.text.toString())
        activity.findViewById<EditText>(R.id.edtTitle).setText("草稿")
        activity.findViewById<EditText>(R.id.etContent).setText("只给自己看")
        chooseCity(activity)
        activity.findViewById<View>(R.id.tvPublish).performClick()
        until { activity.isFinishing }
        // The private choice is kept on the post as isEveryoneSee 2.
        assertEquals(2, LocalBackend.store.table("dynamic").single().get("isEveryoneSee").asInt)
    }
}
