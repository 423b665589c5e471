package com.android.ddat.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.create.CreateActivity
import com.android.ddat.activity.create.CreateActivityViewModel
import com.android.ddat.activity.form.ActivityFormSettingActivity
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.map.entity.PoiEntity
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * Publishing an event (the create screen's view model, as the screen's publish button drives it): a complete
 * event reaches the server with what was entered; a missing required field is refused and nothing is sent.
 * The sign-up form of a new event, set on its own screen from the create screen's switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateEventTest {

    @Before
    fun setUp() {
        AppServices.start()
        BackendLogin.signIn("u1", "发起人")
        LocalBackend.store.insert("activity_item", JsonObject().apply {
            addProperty("id", "ride")
            addProperty("itemName", "骑行")
        })
    }

    private fun filledIn(): CreateActivityViewModel = CreateActivityViewModel().apply {
        onActivityCategoryChanged(ActivityCategoryEntity("ride", "骑行"))
        onLocationChanged(PoiEntity(name = "西湖", lat = 30.25, lng = 120.15, city = "杭州"))
        onChangeActivityStartAndEndDate(1_900_000_000_000, 1_900_010_800_000)
        onChangeActivityEnrollEndDate(1_899_990_000_000)
    }

    @Test
    fun publishesACompleteEvent() {
        val model = filledIn()
        model.createActivity(RuntimeEnvironment.getApplication(), listOf("https://img.example/cover.png"),
            "周末骑行", "环湖一圈", "", listOf(GroupEntity(groupName = "A组", maxUserNum = 10)))
        until { model.publishState.value != null }

        assertEquals(0, model.publishState.value!!.code)
        val kept = LocalBackend.store.table("activity").single()
        assertEquals("周末骑行", kept.get("name").asString)
        assertEquals("西湖", kept.get("coordinateName").asString)
        assertEquals("骑行", kept.get("itemName").asString)
        assertEquals("https://img.example/cover.png", kept.get("pics").asString)
        assertEquals(10, kept.get("userNum").asInt)
    }

    @Test
    fun anEventWithoutATimeIsRefused() {
        val model = filledIn().apply { clearActivityTime() }
        model.createActivity(RuntimeEnvironment.getApplication(), listOf("https://img.example/cover.png"),
            "周末骑行", "环湖一圈", "", listOf(GroupEntity(groupName = "A组", maxUserNum = 10)))

        assertEquals("请选择活动时间", model.publishState.value!!.message)
        assertTrue(LocalBackend.store.table("activity").isEmpty())
    }

    @Test
    fun theSignUpFormIsSetUpFromTheOperatorsTemplateWithAnAddedQuestion() {
        LocalBackend.store.insert("activity_template", JsonObject().apply {
            addProperty("name", "基础信息")
            addProperty("informationJson", """[{"number":1,"type":"text","title":"姓名","isTemplate":"YES"}]""")
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DRouter.build(IActivityPageManager::class.java).getService().startCreateActivity(host, "")
        val create = Robolectric.buildActivity(CreateActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        create.findViewById<View>(R.id.ivInfoSwitch).performClick()
        val started = shadowOf(create).nextStartedActivityForResult
        val page = Robolectric.buildActivity(ActivityFormSettingActivity::class.java, started.intent).setup().get()
        val forms = page.findViewById<RecyclerView>(R.id.rvFormList)
        fun row(position: Int): View {
            forms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            forms.layout(0, 0, 1080, 1920)
            return forms.findViewHolderForAdapterPosition(position)!!.itemView
        }
        until { forms.adapter?.itemCount == 2 }

        // A text question after the template's: refused while it has no title.
        row(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (page.supportFragmentManager.findFragmentByTag("ActivityFormTypeChooseDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tvText).performClick()
        page.findViewById<View>(R.id.tvSubmitForm).performClick()
        assertEquals("请填写第2个问题", ShadowToast.getTextOfLatestToast())
        row(1).findViewById<View>(R.id.tvTextTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = (page.supportFragmentManager.findFragmentByTag("ActivityFormInputDialogFragment") as DialogFragment).requireView()
        input.findViewById<EditText>(R.id.etInputPrice).setText("车型")
        input.findViewById<View>(R.id.tvSureInputPrice).performClick()
        page.findViewById<View>(R.id.tvSubmitForm).performClick()
        until { page.isFinishing }

        val result = shadowOf(page)
        shadowOf(create).receiveResult(started.intent, result.resultCode, result.resultIntent)
        val kept = result.resultIntent.getParcelableArrayListExtra<ServerFormEntity>(ActivityFormSettingActivity.FORM_LIST)!!
        assertEquals(listOf("姓名", "车型"), kept.map { it.title })
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.tvInfoEditTag).visibility)
    }
}
