package com.android.ddat.task

import android.widget.EditText
import android.app.Activity
import android.graphics.Bitmap
import app.image.RoundedCorners
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.task.edit.activity.ChooseCommunityActivity
import com.android.ddat.ui.settingline.SettingLineView
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout
import com.tornerex.brileren.ui.graffiti.template.ChooseGraffitiActivity
import com.tornerex.brileren.ui.pagemanager.GraffitiPageManager
import testsupport.laidOut
import java.time.Duration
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
 * Publishing an ad task: the form that the task center's "发布信息" task opens (through ITaskPageManager), filled
 * through its picture chooser, its area dialog's district wheels, the club chooser and its date, time and dispatch
 * dialogs, is confirmed at its total and published, the budget paid from the user's diamonds; a publish while a
 * required field is empty is refused, in the order the form asks for them, and nothing reaches the backend.
 * The club chooser's icons are cut square from a tall icon, and every icon gets the same rounded corners.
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
        Services.only(IGraffitiPageManager::class.java, GraffitiPageManager())
        LocalBackend.store.clear()
        Online.connect()
    }

    /** The form as the task center's daily task "发布信息" opens it (through ITaskPageManager), once the backend's picture size has come. */
    private fun form(): CreateTaskActivity {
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
        until { ViewModelProvider(page)[CreateTaskViewModel::class.java].adPixelCallback.value?.getWidth() == 96 }
        return page
    }

    /** The view of the dialog [tag] that the form shows. */
    private fun dialog(page: CreateTaskActivity, tag: String): View {
        until { (page.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** A club [icon] as the club chooser's 8 px rounding shapes it for a [width] x [height] view. */
    private fun clubIcon(rounding: RoundedCorners, icon: Bitmap, width: Int, height: Int): Bitmap {
        val app = RuntimeEnvironment.getApplication()
        return rounding.transform(app, BitmapResource.obtain(icon, Glide.get(app).bitmapPool)!!, width, height).get()
    }

    /** The top-left corner stays square, so the square drawn there shows the radius in the pixels. */
    private fun rounding() = RoundedCorners(RuntimeEnvironment.getApplication(), 1, 8f).apply {
        setClipRadius(false, true, true, true)
    }

    /** A wheel dragged up as far as it goes: its last value. */
    private fun dragToLast(wheel: View) {
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, -100_000f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, -100_000f, 0))
    }

    @Test
    fun aFilledFormIsConfirmedAndPublishedWithItsBudgetPaid() {
        val me = BackendLogin.signIn("u1", "小明").apply { addProperty("integral", 1000) }
        LocalBackend.store.insert("club", JsonObject().apply { addProperty("id", "c1"); addProperty("clubName", "越野车友会") })
        LocalBackend.store.insert("club_member", JsonObject().apply {
            addProperty("clubId", "c1"); addProperty("userId", "u1"); addProperty("userType", "member")
        })
        val page = form()
        page.findViewById<EditText>(R.id.edtTaskTitle).setText("新店开业")
        // the picture, as the graffiti chooser hands back a starred template of the screen's size
        page.findViewById<View>(R.id.clTaskPicture).performClick()
        val pick = shadowOf(page).nextStartedActivity
        assertEquals(ChooseGraffitiActivity::class.java.name, pick.component?.className)
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("gifPath", "http://files/星空.gif")
            .putExtra("gifCompressPath", "http://files/星空_s.gif").putExtra("width", 96).putExtra("height", 24))
        // shown in one district: 广东省 广州市 天河区, turned on the area dialog's wheels
        page.findViewById<View>(R.id.tvAreaRightContent).performClick()
        val area = dialog(page, "AreaChooseDialogFragment")
        area.findViewById<View>(R.id.tvActionButton).performClick()
        val wheels = area.findViewById<LinkageWheelLayout>(R.id.wheel_picker_address_wheel)
        until { wheels.firstWheelView.currentItem != null }
        dragToLast(wheels.firstWheelView)
        dragToLast(wheels.thirdWheelView)
        area.findViewById<View>(R.id.tvSure).performClick()
        assertEquals("广东省 广州市 天河区", page.findViewById<TextView>(R.id.tvAreaRightContent).text.toString())
        // only members of the user's club may take it
        page.findViewById<View>(R.id.settingLineCommunity).performClick()
        val choose = shadowOf(page).nextStartedActivity
        val clubs = Robolectric.buildActivity(ChooseCommunityActivity::class.java, choose).setup().get()
        val list = clubs.findViewById<RecyclerView>(R.id.rvChooseCommunityList)
        until { list.adapter?.itemCount == 2 }
        laidOut(list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        clubs.findViewById<View>(R.id.tvConfirmChooseCommunity).performClick()
        shadowOf(page).receiveResult(choose, Activity.RESULT_OK, shadowOf(clubs).resultIntent)
        // 10 diamonds a play, 30 plays (the count is taken once the typing rests)
        page.findViewById<SettingLineView>(R.id.settingLineSinglePrice).editTextView.setText("10")
        page.findViewById<SettingLineView>(R.id.settingLineAllNum).editTextView.setText("30")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("共计：300", page.findViewById<SettingLineView>(R.id.settingLineAllPrice)
            .findViewById<TextView>(R.id.tvRightContent).text.toString())
        // from today to the last day offered, at the offered time of day, 5 devices at a time as offered
        page.findViewById<View>(R.id.settingLinePlayDate).performClick()
        val dates = dialog(page, "DateChooseDialogFragment")
        dates.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        val end = dates.findViewById<ViewGroup>(R.id.dateWheelLayoutEnd)
        (0..2).forEach { dragToLast(end.getChildAt(it)) }
        dates.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        page.findViewById<View>(R.id.settingLinePlayTime).performClick()
        dialog(page, "TimeRangeChooseDialogFragment").findViewById<View>(R.id.tvConfirmChooseTime).performClick()
        page.findViewById<View>(R.id.settingLineOrderType).performClick()
        dialog(page, "OrderTypeChooseDialogFragment").findViewById<View>(R.id.tvConfirmChooseOrderType).performClick()

        page.findViewById<View>(R.id.tvEnroll).performClick()
        val confirm = dialog(page, "ConfirmDialogFragment")
        assertEquals("确定消耗300钻石，发布信息互助？", confirm.findViewById<TextView>(R.id.tvConfirmDialogTitle).text.toString())
        confirm.findViewById<View>(R.id.tvConfirmDialogSure).performClick()
        until { page.findViewById<View>(R.id.clPublishSuccess).visibility == View.VISIBLE }
        val task = LocalBackend.store.table("ad_task").single()
        assertEquals(listOf("新店开业", "http://files/星空.gif", "c1", "10", "30", "5"),
            listOf("adTitle", "adPic", "clubId", "adIntegral", "adNum", "dispatchNum").map { task.get(it).asString })
        assertEquals(listOf("Range", "440000", "440100", "440106"),
            listOf("placementType", "province", "city", "district").map { task.get(it).asString })
        assertTrue(task.get("adStartDay").asString < task.get("adEndDay").asString)
        assertEquals(700, me.get("integral").asInt)
    }

    @Test
    fun aTallClubIconIsCutToASquareOfItsWidth() {
        val icon = clubIcon(rounding(), Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888), 4, 4)
        assertEquals(listOf(4, 4), listOf(icon.width, icon.height))
    }

    @Test
    fun aSecondClubIconGetsTheSameCorners() {
        val rounding = rounding()
        val icon = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)
        assertTrue(clubIcon(rounding, icon, 64, 64).sameAs(clubIcon(rounding, icon, 64, 64)))
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        BackendLogin.signIn("u1", "小明").addProperty("integral", 1000)
        val page = form()
        val model = ViewModelProvider(page)[CreateTaskViewModel::class.java]

        page.findViewById<View>(R.id.tvEnroll).performClick()
        assertEquals("请输入标题", model.errorMessage.value)
        page.findViewById<EditText>(R.id.edtTaskTitle).setText("新店开业")
        page.findViewById<View>(R.id.tvEnroll).performClick()
        assertEquals("请选择信息图片", model.errorMessage.value)
        assertTrue(LocalBackend.store.table("ad_task").isEmpty())
        assertEquals(false, model.showPublishDialog.value)
    }

    @Test
    fun aPriceTypedOverTheSelectedPriceTakesItsPlace() {
        BackendLogin.signIn("u1", "小明")
        val price = form().findViewById<SettingLineView>(R.id.settingLineSinglePrice).editTextView
        price.setText("99999")
        // the whole price selected, then 5 typed over it
        price.text.replace(0, 5, "5")
        assertEquals("5", price.text.toString())
    }
}
