package com.android.ddat.task

import android.widget.EditText
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.task.edit.CreateTaskViewModel
import com.android.ddat.task.edit.activity.CreateTaskActivity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.ServiceKey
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

/**
 * Publishing an ad task: the form the task page manager opens refuses a publish while a required field is
 * empty, in the order the form asks for them, and nothing reaches the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateTaskTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        DRouter.register(ServiceKey.build(IToast::class.java), ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        DRouter.register(ServiceKey.build(IImageLoader::class.java), ImageLoader())
        DRouter.register(ServiceKey.build(IAccountInfoManager::class.java), AccountInfoManager())
        LocalBackend.store.clear()
        Online.connect()
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        BackendLogin.signIn("u1", "小明").addProperty("integral", 1000)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaskPageManager.startCreateTaskActivity(host)
        val started = shadowOf(host).nextStartedActivity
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
