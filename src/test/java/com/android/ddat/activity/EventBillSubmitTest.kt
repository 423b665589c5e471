/*
 * Exercises the organiser's side of billing an ended prepaid event: submitting a bill on
 * ActivityBillSubmitActivity, choosing participants on ConfirmJoinUserListActivity when sign-ups
 * fill more than one page, and re-editing a stored bill from ActivityBillDetailActivity.
 * endedEvent builds the shared fixture: u1 creates an event whose times all lie before now, and u2
 * and u4 sign up after each is given 5 integral. Screens are driven by taps, with results passed
 * between activities by hand through Robolectric shadows, and outcomes are read from toasts and
 * from LocalBackend's activity_bill table. setUp registers IFoundPageManager with AbsentServices,
 * whose recorded calls the image-picking step reads, and tearDown unregisters it.
 */
package com.android.ddat.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.bill.ActivityBillDetailActivity
import com.android.ddat.activity.bill.ActivityBillSubmitActivity
import com.android.ddat.activity.request.ActivityBillSubmitRequest
import com.android.ddat.activity.bill.signup.ConfirmJoinUserListActivity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.pay.PayOrderProxy
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.upload.DTUploadManager
import com.android.ddat.upload.export.IUploadManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The organiser of an ended prepaid event submits its bill from the detail screen: the receipt's picture, the
 * settlement type with the difference each pays, and the participants confirmed on their own screen; later it
 * changes the bill's receipts and remark from the bill's page, which leaves the settlement as it was.
 */
@RunWith(RobolectricTestRunner::class)
// The bill's page reaches the pay module, whose WeChat SDK classes Robolectric's instrumentation rewrites (see EventBillPayTest).
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class EventBillSubmitTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IUploadManager::class.java, DTUploadManager())
        AbsentServices.register(IFoundPageManager::class.java)
        Services.only(IPayOrder::class.java, PayOrderProxy())
    }

    @After
    fun tearDown() {
        // Drops the AbsentServices registration so its recorded calls do not reach the next test.
        AbsentServices.unregisterAll()
    }

    /**
     * Times are relative to the clock, e.g. hoursFromNow(-1) is an hour ago, so the event counts
     * as ended whenever the test runs.
     */
    private fun hoursFromNow(hours: Long): String =
        LocalDateTime.now().plusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** u1's prepaid event that ended an hour ago; u2 and u4 took part. */
    private fun endedEvent(): String {
        BackendLogin.signIn("u1", "发起人")
        // Sign-up closed four hours ago, the start was three and the end one hour ago: sign-up
        // end, start and end keep their order while the event is already over.
        val request = CreateActivityRequest(
            name = "周末露营", coordinateName = "营地", lat = 30.25, lng = 120.15,
            startTime = hoursFromNow(-3), endTime = hoursFromNow(-1), signUpEndTime = hoursFromNow(-4),
            pics = "https://img.example/cover.png", payType = "pay", integral = 5, userNum = 10,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        val id = AesEncode.desEncrypt(runBlocking { ActivityRepository().createActivity(request) }.body()!!.result)
        // Each participant is given 5 integral, the event's integral, before signing up; the
        // chooser later lists them in this order.
        listOf("u2" to "队员甲", "u4" to "队员乙").forEach { (user, name) ->
            BackendLogin.signIn(user, name).addProperty("integral", 5)
            runBlocking { ActivityRepository().signUpActivity(ActivitySignUpRequest(id, "1")) }
        }
        return id
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
     * measured and laid out at an exact 1080 by 1920 before rows are read.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun dialog(host: FragmentActivity, tag: String): View {
        // DialogFragment.show commits its transaction later, so the main looper is idled before
        // the dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        return (host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** Opens the event's detail screen, waits until [button] shows and taps it: the screen it starts. */
    private fun fromDetail(id: String, button: Int): Intent {
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        val view = detail.findViewById<View>(button)
        // Waits for the loaded detail to show the button; the Intent the tap starts is returned so
        // the caller builds the next screen from it.
        until { view.visibility == View.VISIBLE }
        view.performClick()
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun theOrganiserSubmitsABillThatAsksTheConfirmedParticipantsForMore() {
        val id = endedEvent()
        BackendLogin.signIn("u1", "发起人")
        // The page is built from the Intent the detail screen started, so it gets exactly the
        // extras that screen passes.
        val page = Robolectric.buildActivity(ActivityBillSubmitActivity::class.java,
            fromDetail(id, R.id.tvActivityBillSubmit)).setup().get()

        // Without the receipt nothing is sent.
        page.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请上传活动账单与消费凭证", ShadowToast.getTextOfLatestToast())

        // The receipt's picture, as the image picker hands it back.
        val images = page.findViewById<RecyclerView>(R.id.rvImages)
        layout(images)
        // Tapping the first image cell calls startPreChooseImageActivity; its fourth argument is
        // the request code the picker's result must come back with.
        images.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pickCode = AbsentServices.called("startPreChooseImageActivity")!![3] as Int
        val receipt = File(page.cacheDir, "receipt.png")
        // A 4 by 4 PNG in the cache dir gives the picked item a real file.
        receipt.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result is handed back under the recorded request code, carrying the receipt as the
        // only ImageItem.
        shadowOf(page).callOnActivityResult(pickCode, Activity.RESULT_OK, Intent().putExtra("secondRequestCode", 9994)
            .putParcelableArrayListExtra("IMAGE_LIST", arrayListOf(ImageItem.withPath(page, receipt.path))))

        // Spending beyond what was paid ahead: 20 yuan more each.
        page.findViewById<View>(R.id.radioBillNeedPay).performClick()
        // The fee title opens the input dialog whose amount is what each participant is asked for.
        page.findViewById<View>(R.id.tvBillFillFeeTitle).performClick()
        val input = dialog(page, "ActivityCreateInputDialogFragment")
        input.findViewById<EditText>(R.id.etInputPrice).setText("20")
        input.findViewById<View>(R.id.tvSureInputPrice).performClick()
        page.findViewById<View>(R.id.tvSubmit).performClick()
        // Receipt and amount are now set, so the refusal moves on to the missing participants.
        assertEquals("请先完成参与人确认", ShadowToast.getTextOfLatestToast())

        // The participants, without the organiser: u2 is confirmed.
        page.findViewById<View>(R.id.tvJoinConfirmTitle).performClick()
        // The chooser is started for a result, so its Intent comes from the for-result record and
        // its answer is handed back with receiveResult.
        val chooser = shadowOf(page).nextStartedActivityForResult
        val confirm = Robolectric.buildActivity(ConfirmJoinUserListActivity::class.java, chooser.intent).setup().get()
        val users = confirm.findViewById<RecyclerView>(R.id.rvActivityOrderUserList)
        // Two rows, u2 and u4: u1, the organiser, is not among them.
        until { users.adapter?.itemCount == 2 }
        layout(users)
        val names = (0 until 2).map {
            users.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvActivityOrderUserName).text.toString()
        }
        assertEquals(listOf("队员甲", "队员乙"), names)
        // Tapping the first row selects u2 only, so the tip counts 1.
        users.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("共计参与人数：1 人", confirm.findViewById<TextView>(R.id.tvConfirmJoinUserListTips).text.toString())
        confirm.findViewById<View>(R.id.tvConfirmJoinUserList).performClick()
        val chosen = shadowOf(confirm)
        // The chooser's result code and Intent are passed to the page by hand, matched by the
        // Intent it was started with.
        shadowOf(page).receiveResult(chooser.intent, chosen.resultCode, chosen.resultIntent)

        page.findViewById<View>(R.id.tvSubmit).performClick()
        val sure = dialog(page, "ConfirmDialogFragment")
        // The message's numbers: 1 confirmed member × ¥20 each = ¥20 in total.
        assertEquals("根据您提交的账单，我们将向1名成员发送补款通知，每人需补¥20，总补款额¥20",
            sure.findViewById<TextView>(R.id.tvConfirmDialogMessage).text.toString())
        sure.findViewById<View>(R.id.tvConfirmDialogSure).performClick()
        // Waits until the page finishes before reading the toast and the stored bill.
        until { page.isFinishing }

        assertEquals("账单已提交", ShadowToast.getTextOfLatestToast())
        val bill = LocalBackend.store.find("activity_bill", "activityId", id)!!
        // Only the confirmed u2 is billed, with the settlement type chosen by the radio button.
        assertEquals(listOf("notEnough", "u2"), listOf(bill.get("type").asString, bill.get("userId").asString))
        // The 20 typed into the dialog is stored as 2000, 20 × 100.
        assertEquals(2000, bill.get("price").asInt)
        // The receipt's address is stored with the bill.
        assertTrue(bill.get("url").asString.isNotEmpty())
    }

    /** The participants' screen of [endedEvent] with 200 more participants, p0 to p199: its first page of 200 ends before p198. */
    private fun crowdedConfirmation(selected: ArrayList<String>?): ConfirmJoinUserListActivity {
        val id = endedEvent()
        // The 200 extra sign-ups are written straight into activity_signup, so they need no
        // sign-in and no integral.
        repeat(200) {
            LocalBackend.store.insert("activity_signup", JsonObject().apply {
                addProperty("activityId", id)
                addProperty("userId", "p$it")
                addProperty("userType", "user")
            })
        }
        BackendLogin.signIn("u1", "发起人")
        // FIRST_SET is true only when no earlier selection is passed; otherwise JOIN_USER_ID_LIST
        // carries the ids chosen before.
        val confirm = Robolectric.buildActivity(ConfirmJoinUserListActivity::class.java, Intent()
            .putExtra(ConfirmJoinUserListActivity.ACTIVITY_ID, id).putExtra(ConfirmJoinUserListActivity.FIRST_SET, selected == null)
            .putStringArrayListExtra(ConfirmJoinUserListActivity.JOIN_USER_ID_LIST, selected)).setup().get()
        // The sign-ups are u2, u4 and p0 to p199, 2 + 200 = 202, so the first page of 200 leaves
        // p198 and p199 for the next.
        until { confirm.findViewById<RecyclerView>(R.id.rvActivityOrderUserList).adapter?.itemCount == 200 }
        return confirm
    }

    @Test
    fun theParticipantsPastTheFirstPageComeWhenTheListIsPulledUp() {
        val confirm = crowdedConfirmation(null)
        val users = confirm.findViewById<RecyclerView>(R.id.rvActivityOrderUserList)
        // Scrolled to its end and pulled on up.
        users.scrollToPosition(199)
        shadowOf(Looper.getMainLooper()).idle()
        // All four events share one timestamp t as both down time and event time.
        val t = SystemClock.uptimeMillis()
        // The drag on rfLayout goes from y 300 up to 150 at a fixed x, then lifts.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 150f)
            .forEach { (action, y) -> confirm.findViewById<View>(R.id.rfLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0)) }
        // 202 rows means the next page added the remaining two.
        until { users.adapter?.itemCount == 202 }
    }

    @Test
    fun aParticipantConfirmedBeforeWhoseRowIsPastTheFirstPageStaysConfirmed() {
        // p199 is passed as already chosen although its row lies past the first page and is not
        // loaded.
        val confirm = crowdedConfirmation(arrayListOf("u2", "p199"))

        confirm.findViewById<View>(R.id.tvConfirmJoinUserList).performClick()
        // The result keeps p199, whose row was never shown, and keeps the order the ids were
        // passed in.
        assertEquals(listOf("u2", "p199"), shadowOf(confirm).resultIntent.getStringArrayListExtra(ConfirmJoinUserListActivity.JOIN_USER_ID_LIST))
    }

    @Test
    fun reEditingTheBillChangesItsRemarkAndKeepsTheSettlement() {
        val id = endedEvent()
        BackendLogin.signIn("u1", "发起人")
        // The bill is stored through the repository with a known receipt address and remark, so
        // the re-edit starts from values the test knows.
        runBlocking {
            ActivityRepository().submitActivityBill(ActivityBillSubmitRequest(id, "https://img.example/r1.png", "炭和水", "notEnough", 2000, "u2"))
        }
        val billPage = Robolectric.buildActivity(ActivityBillDetailActivity::class.java,
            fromDetail(id, R.id.tvActivityBill)).setup().get()
        val reEdit = billPage.findViewById<View>(R.id.tvReEdit)
        // Waits for the loaded bill to show the re-edit action.
        until { reEdit.visibility == View.VISIBLE }
        reEdit.performClick()
        val started = shadowOf(billPage).nextStartedActivityForResult
        val page = Robolectric.buildActivity(ActivityBillSubmitActivity::class.java, started.intent).setup().get()
        // The submit page opens filled with the stored remark.
        assertEquals("炭和水", page.findViewById<EditText>(R.id.etRemark).text.toString())

        page.findViewById<EditText>(R.id.etRemark).setText("炭和水，另附发票")
        page.findViewById<View>(R.id.tvSubmit).performClick()
        val remind = dialog(page, "ConfirmDialogFragment")
        // Re-submitting asks for confirmation first, naming the edits left.
        assertEquals("当前剩余修改次数：2次，确定要提交修改吗？", remind.findViewById<TextView>(R.id.tvConfirmDialogTitle).text.toString())
        remind.findViewById<View>(R.id.tvConfirmDialogSure).performClick()
        until { page.isFinishing }

        assertEquals("账单已修改", ShadowToast.getTextOfLatestToast())
        val kept = LocalBackend.store.find("activity_bill", "activityId", id)!!
        assertEquals(listOf("炭和水，另附发票", "https://img.example/r1.png", "notEnough", "u2"),
            listOf("remark", "url", "type", "userId").map { kept.get(it).asString })
        // The price stays 2000 and editNum is 1 after this single edit.
        assertEquals(listOf(2000, 1), listOf(kept.get("price").asInt, kept.get("editNum").asInt))
    }
}
