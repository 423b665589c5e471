package com.android.ddat.task

import android.widget.EditText
import android.view.View
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.taskexport.ITaskPageManager
import com.google.gson.JsonObject
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.task.edit.CreateTaskViewModel
import com.android.ddat.task.edit.activity.CreateTaskActivity
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.tornerex.brileren.account.AccountInfoManager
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
import standin.backend.LocalBackend
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * Publishing an ad task: the form that the task center's "发布信息" task opens (through ITaskPageManager) refuses
 * a publish while a required field is empty, in the order the form asks for them, and nothing reaches the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateTaskTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        LocalBackend.store.clear()
        Online.connect()
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        BackendLogin.signIn("u1", "小明").addProperty("integral", 1000)
        // the task center's daily task "发布信息" leads to the form
        LocalBackend.store.insert("task", JsonObject().apply {
            addProperty("type", 1); addProperty("title", "发布信息"); addProperty("content", ""); addProperty("icon", "")
            addProperty("score", 5); addProperty("secType", 11); addProperty("taskState", 1)
        })
        val center = Robolectric.buildActivity(SocialTaskCenterActivity::class.java,
            Intent().putExtra(SocialTaskCenterActivity.USER_ID, "u1")).setup().get()
        val daily = center.findViewById<RecyclerView>(R.id.g)
        until { daily.findViewHolderForAdapterPosition(0) != null }
        daily.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvItemTaskComplete).performClick()
        val started = shadowOf(center).nextStartedActivity
        assertEquals(CreateTaskActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(CreateTaskActivity::class.java, started).setup().get()
        val model = ViewModelProvider(page)[CreateTaskViewModel::class.java]
        // the backend's picture size has come
        until { model.adPixelCallback.value?.getWidth() == 96 }

        page.findViewById<View>(R.id.tvEnroll).performClick()
        assertEquals("请输入标题", model.errorMessage.value)
        page.findViewById<EditText>(R.id.edtTaskTitle).setText("新店开业")
        page.findViewById<View>(R.id.tvEnroll).performClick()
        assertEquals("请选择信息图片", model.errorMessage.value)
        assertTrue(LocalBackend.store.table("ad_task").isEmpty())
        assertEquals(false, model.showPublishDialog.value)
    }
}
