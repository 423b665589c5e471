package com.tornerex.brileren.ui.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.image.IImageLoader
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity
import com.tornerex.brileren.ui.imagepicker.activity.singlecrop.SingleCropActivity
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.library.utils.log.DTLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.Online
import testsupport.MainLooper
import testsupport.MediaStoreFolder
import testsupport.Services
import testsupport.TestEnvConfig
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * What the personal centre's screens need around them under test: the backend stand-in (emptied) with a
 * signed-in account, the device online, the app's own env config, toast, account manager and personal page
 * manager (which opens the screens), and the services of other areas as AbsentServices.
 */
object PersonalTestEnv {

    fun setUp(): JsonObject {
        // as AppApplication.onCreate does first
        DTLog.initLog(RuntimeEnvironment.getApplication())
        LocalBackend.start()
        LocalBackend.store.clear()
        Online.connect()
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
        AbsentServices.calls.clear()
        AbsentServices.register(IImageLoader::class.java, IConversationInterceptor::class.java)
        return BackendLogin.signIn("u1", "车友")
    }

    fun tearDown() = AbsentServices.unregisterAll()

    /** Runs [open] (a page manager call) from a plain activity and builds the screen it started. */
    fun <T : Activity> opened(screen: Class<T>, open: (Activity) -> Unit): T {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(from)
        return started(from, screen)
    }

    /** Builds the screen [from] started last, with the intent it was started with. */
    fun <T : Activity> started(from: Activity, screen: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == screen.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Opens the screen [from] started for a result, runs [answer] on it and hands its result back. */
    fun <T : Activity> answer(from: Activity, type: Class<T>, answer: (T) -> Unit) {
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        answer(screen)
        shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** The phone's pictures (the media store over [folder]) hold one picture, and the app may read them. */
    fun pictureOnThePhone(folder: File) {
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", File(MediaStoreFolder.install(folder), "road.png"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /** Taps the one picture of the phone in the image [picker]. */
    private fun tapThePicture(picker: Activity) {
        val grid = picker.findViewById<RecyclerView>(R.id.mRecyclerView)
        MainLooper.until { grid.adapter!!.itemCount == 1 }
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /** In the image picker [from] opened: picks the one picture of the phone and completes. */
    fun pick(from: Activity) = answer(from, MultiImagePickerActivity::class.java) { picker ->
        tapThePicture(picker)
        picker.findViewById<TextView>(R.id.tv_rightBtn).performClick()
    }

    /** In the image picker [from] opened in crop mode: picks the one picture of the phone and keeps the crop. */
    fun pickCropped(from: Activity) = answer(from, MultiImagePickerActivity::class.java) { picker ->
        tapThePicture(picker)
        answer(picker, SingleCropActivity::class.java) { crop ->
            crop.findViewById<View>(R.id.cropView).apply {
                measure(1080, 1080)
                layout(0, 0, 1080, 1080)
            }
            crop.findViewById<TextView>(R.id.tv_rightBtn).performClick()
        }
    }
}
