/*
 * Tests renting devices and the renter's orders under Robolectric against LocalBackend.store, with
 * WeChat pay served by WeChatApp. Scans run through the scanned helper: it points BackCamera at a
 * QR picture, waits for the scanner to finish, reads what the scanner left, and always tears the
 * camera and the scanner down. One user signs in as the partner's owner to get the rental QR, then
 * another signs in as the renter to scan it and pay. The order tests seed lease_order rows and
 * follow the list, detail, refund and play-time pages, each built from the intent the previous
 * page started. tearDown resets WeChatApp.userPays so one test's paying user does not leak into
 * the next.
 */
package com.android.ddat.task

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.pay.PayOrderProxy
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.task.partner.QRCodeScanActivity
import com.android.ddat.task.partner.detail.RentOrderDetailActivity
import com.android.ddat.task.partner.during.DeviceDuringStatisticActivity
import com.android.ddat.task.partner.rent.PartnerRentQrCodeActivity
import com.android.ddat.task.partner.rent.PartnerRentQrCodeViewModel
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.task.rent.CreateRentOrderActivity
import com.android.ddat.task.scan.ScanResultManager
import com.android.ddat.taskexport.scan.IScanResultManager
import com.android.ddat.task.partner.list.RentOrderListActivity
import com.android.ddat.task.partner.list.RentOrderListViewModel
import com.android.ddat.task.partner.refund.ApplyRefundActivity
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.taskexport.entity.RentOrderDetailResponse
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.backend.PersonalRoutes
import standin.camera.BackCamera
import standin.wechat.WeChatApp
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services
import testsupport.payInWeChat
import testsupport.qrPicture

/**
 * Renting a device: the partner's rental QR, scanned by the renter through the camera (QRCodeScanActivity, as the
 * Mine tab's scan icon opens it, hands what it read to IScanResultManager), the device's number typed or scanned for
 * the rent page, and WeChat pay. A renter's orders (ITaskPageManager, as the settings page opens
 * them): a renting order's detail, a refund asked for (more than was paid is refused), the order then in refund,
 * its refund history and the device's play time.
 */
@RunWith(RobolectricTestRunner::class)
// the served WeChat SDK's classes need Robolectric's instrumentation (see ChargeTopUpTest)
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class RentOrderTest {

    @Before
    fun setUp() {
        AppServices.start()
        // The three services are registered one implementation each, so the pages and
        // DRouter.build reach these instances.
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        Services.only(IScanResultManager::class.java, ScanResultManager())
        Services.only(IPayOrder::class.java, PayOrderProxy())
        // WeChatApp is installed on the application, so payInWeChat and the pay pages find it.
        WeChatApp.install(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // userPays is set true in the first test, and resetting it keeps later tests from finding
        // the user paying by default.
        WeChatApp.userPays = false
    }

    /** Runs the QR scanner of [intent] with the camera on a code of [text] until it finishes; [after] reads what it left. */
    private fun <T> scanned(intent: Intent, text: String, after: (QRCodeScanActivity) -> T): T {
        // The camera is pointed at the code before the scanner is built, so the scanner reads it
        // without further steps.
        BackCamera.pointAt(qrPicture(text))
        val scanner = Robolectric.buildActivity(QRCodeScanActivity::class.java, intent).setup()
        try {
            // after runs while the finished scanner still exists, so its started intent or result
            // can be read before finally destroys it.
            until { scanner.get().isFinishing }
            return after(scanner.get())
        } finally {
            BackCamera.pointAt(null)
            scanner.pause().stop().destroy()
        }
    }

    @Test
    fun aRenterScansThePartnersQrAndPaysForADevice() {
        val store = LocalBackend.store
        // u9 is registered as p1's admin. p1's product lp1 is priced 9900, and only LED300 is
        // bound to p1, while LED400 exists but belongs to no one here.
        BackendLogin.account("u9", "店主")
        store.insert("partner_user", JsonObject().apply { addProperty("partnerId", "p1"); addProperty("userId", "u9"); addProperty("type", "admin") })
        store.insert("lease_product", JsonObject().apply {
            addProperty("id", "lp1"); addProperty("partnerId", "p1"); addProperty("productName", "像素屏"); addProperty("productPrice", 9900)
        })
        listOf("LED300", "LED400").forEach { d -> store.insert("equipment", JsonObject().apply { addProperty("deviceId", d) }) }
        store.insert("partner_device", JsonObject().apply { addProperty("partnerId", "p1"); addProperty("deviceId", "LED300") })

        // the partner's rental QR
        BackendLogin.signIn("u9", "店主")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaskPageManager.startPartnerRentQRCodeActivity(host, "p1")
        val qrPage = Robolectric.buildActivity(PartnerRentQrCodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        until { qrPage.findViewById<TextView>(R.id.tvRule1).text.toString() == "扫码租赁像素屏" }
        // The QR text is taken from the view model's response, not read from the picture, and is
        // then rendered for the renter's scan.
        val qr = qrPage.getViewModel(PartnerRentQrCodeViewModel::class.java).rentQrCodeResponse.value!!.qr

        // the renter scans it with the scanner of the Mine tab's scan icon
        BackendLogin.signIn("u1", "小明")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The scanner is started with its title from the host, as the Mine tab's scan icon would
        // start it.
        DRouter.build(ITaskPageManager::class.java).getService().startScanActivity(host, "扫码租设备")
        // After reading the rental QR, the scanner starts the rent page, and the helper returns
        // that intent.
        val rentIntent = scanned(shadowOf(host).nextStartedActivity, qr) { shadowOf(it).nextStartedActivity }
        val rent = Robolectric.buildActivity(CreateRentOrderActivity::class.java, rentIntent).setup().get()
        until { rent.findViewById<TextView>(R.id.tvTitle).text.toString() == "像素屏" }
        val number = rent.findViewById<EditText>(R.id.etDeviceNumber)
        // a device of another partner can't be rented here
        number.setText("LED400")
        rent.findViewById<View>(R.id.tvAgreeAndPay).performClick()
        until { ShadowToast.getTextOfLatestToast() == "该设备不可租赁" }
        assertTrue(store.table("lease_order").isEmpty())

        // the device's number scanned from the code on it
        rent.findViewById<View>(R.id.ivScan).performClick()
        val scanIntent = shadowOf(rent).nextStartedActivity
        // The scanner's result intent carries the device number, and handing it to the rent page
        // fills etDeviceNumber with LED300.
        val read = scanned(scanIntent, "LED300") { shadowOf(it).resultIntent }
        shadowOf(rent).receiveResult(scanIntent, Activity.RESULT_OK, read)
        assertEquals("LED300", number.text.toString())
        // With userPays true, the WeChat payment succeeds. The rent page then finishes and opens
        // the order's detail.
        WeChatApp.userPays = true
        payInWeChat(rent.findViewById(R.id.tvAgreeAndPay))
        until { rent.isFinishing }
        val detail = Robolectric.buildActivity(RentOrderDetailActivity::class.java, shadowOf(rent).nextStartedActivity).setup().get()
        until { detail.findViewById<TextView>(R.id.tvOrderStatus).text.toString() == "租赁中" }
        // single() also checks that exactly one order was written, the refused attempt having
        // added none.
        val order = store.table("lease_order").single()
        assertEquals("LED300", order.get("deviceNumber").asString)
        assertEquals("u1", order.get("userId").asString)
    }

    @Test
    fun aRentingOrderAsksForARefundAndShowsItsHistory() {
        BackendLogin.signIn("u1", "小明")
        // A paid order with status success shows as "租赁中". payPrice 9900 is shown on the refund
        // page as 99, so amounts are stored in hundredths.
        val order = LocalBackend.store.insert("lease_order", JsonObject().apply {
            addProperty("orderNo", "R1"); addProperty("userId", "u1"); addProperty("orderStatus", "success")
            addProperty("payStatus", "success"); addProperty("payType", "wxV3"); addProperty("payPrice", 9900)
            addProperty("orderPrice", 9900); addProperty("orderDescription", "像素屏租赁"); addProperty("deviceNumber", "LED100")
            addProperty("transactionId", "wx123"); addProperty("payTime", PersonalRoutes.now()); addProperty("createTime", PersonalRoutes.now())
        })

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(ITaskPageManager::class.java).getService().startRentOrderListActivity(host)
        val ordersController = Robolectric.buildActivity(RentOrderListActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val orders = ordersController.get()
        val list = orders.findViewById<RecyclerView>(R.id.rvRentOrderList)
        until { list.findViewHolderForAdapterPosition(0) != null }
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("像素屏租赁", item.findViewById<TextView>(R.id.ivItemOrderDeviceName).text.toString())

        // its detail
        item.performClick()
        val detailController = Robolectric.buildActivity(RentOrderDetailActivity::class.java, shadowOf(orders).nextStartedActivity).setup()
        val detail = detailController.get()
        until { detail.findViewById<TextView>(R.id.tvOrderStatus).text.toString() == "租赁中" }
        val action = detail.findViewById<TextView>(R.id.tvRefundAction)
        assertEquals("申请退款", action.text.toString())
        // The refund record entry stays hidden while the order has no refunds.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tvRefundRecord).visibility)

        // a refund: more than was paid is refused on the page
        action.performClick()
        val apply = Robolectric.buildActivity(ApplyRefundActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val price = apply.findViewById<EditText>(R.id.edRefundPrice)
        // The amount defaults to the whole payment: 9900 hundredths is 99.
        assertEquals("99", price.text.toString())
        // 120 is more than the 99 paid. The page refuses it before any request, so lease_refund
        // stays empty.
        price.setText("120")
        apply.findViewById<View>(R.id.tvApplyRefund).performClick()
        assertEquals("请正确填写退款金额", ShadowToast.getTextOfLatestToast())
        assertTrue(LocalBackend.store.table("lease_refund").isEmpty())
        price.setText("50")
        apply.findViewById<EditText>(R.id.edRefundReason).setText("不用了")
        apply.findViewById<View>(R.id.tvApplyRefund).performClick()
        until { apply.isFinishing }
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast())
        // The object returned by insert shows the in_refund status the refund request set.
        assertEquals("in_refund", order.get("orderStatus").asString)

        // back on the detail: in refund, with its history
        detailController.pause().resume()
        until { detail.findViewById<TextView>(R.id.tvOrderStatus).text.toString() == "退款中" }
        assertEquals("取消退款申请", action.text.toString())
        detail.findViewById<View>(R.id.tvRefundRecord).performClick()
        var history: RecyclerView? = null
        until {
            // The history dialog is found by its tag. Its list appears only after the dialog's
            // view exists, hence the wait.
            history = (detail.supportFragmentManager.findFragmentByTag("RefundHistoryDialogFragment") as? DialogFragment)
                ?.view?.findViewById(R.id.rvRefundHistoryList)
            history?.findViewHolderForAdapterPosition(0) != null
        }
        val step = history!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("发起退款申请", step.findViewById<TextView>(R.id.tvItemHistoryAction).text.toString())
        // The history shows the 50 and the reason typed above.
        assertEquals("退款金额：¥50\n退款说明：不用了", step.findViewById<TextView>(R.id.tvItemHistoryMessages).text.toString())
        assertFalse(detail.isFinishing)

        // the device's play time by day
        listOf("2030-05-01 00:00:00" to 3600, "2030-05-02 00:00:00" to 5400).forEach { (day, seconds) ->
            LocalBackend.store.insert("lease_duration", JsonObject().apply {
                // 3600 seconds is 1 hour and 5400 seconds is 1 hour 30 minutes. The page lists the
                // later day first.
                addProperty("deviceNumber", "LED100"); addProperty("useTime", day); addProperty("useDuration", seconds)
            })
        }
        detail.findViewById<View>(R.id.tvDuringText).performClick()
        val during = Robolectric.buildActivity(DeviceDuringStatisticActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val days = during.findViewById<RecyclerView>(R.id.rvRentOrderList)
        until { days.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("2030-05-02：累计1小时30分钟0秒", "2030-05-01：累计1小时0分钟0秒"), (0..1).map {
            days.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvItemOrderCreateTime).text.toString()
        })
        // the list and the detail stop listening for WeChat's pay answer, which the other test's payment posts
        detailController.pause().stop().destroy()
        // The list is destroyed last, so neither page stays registered for WeChat's pay answer.
        ordersController.pause().stop().destroy()
    }

    @Test
    fun aRefundOfJustADecimalPointIsRefused() {
        BackendLogin.signIn("u1", "小明")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The refund page is given a RentOrderDetailResponse paid at 9900 directly, so no stored
        // order is needed.
        DRouter.build(ITaskPageManager::class.java).getService()
            .startApplyRefundActivity(host, "R1", RentOrderDetailResponse(orderNo = "R1", orderStatus = "success", payPrice = 9900))
        val apply = Robolectric.buildActivity(ApplyRefundActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the amount's filter lets "." in while typing
        apply.findViewById<EditText>(R.id.edRefundPrice).setText(".")
        apply.findViewById<View>(R.id.tvApplyRefund).performClick()
        // A lone decimal point is refused like an amount that is too large, and no refund row is
        // written.
        assertEquals("请正确填写退款金额", ShadowToast.getTextOfLatestToast())
        assertTrue(LocalBackend.store.table("lease_refund").isEmpty())
    }

    @Test
    fun aLoadMoreThatFailsOfflineLosesNoPage() {
        BackendLogin.signIn("u1", "小明")
        (1..11).forEach { n ->
            LocalBackend.store.insert("lease_order", JsonObject().apply {
                // Eleven orders fill the first page of 10 and leave one for the second page.
                addProperty("orderNo", "R$n"); addProperty("userId", "u1"); addProperty("orderStatus", "cancel")
                addProperty("orderPrice", 9900); addProperty("orderDescription", "像素屏租赁$n"); addProperty("deviceNumber", "LED100")
                addProperty("createTime", PersonalRoutes.now())
            })
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(ITaskPageManager::class.java).getService().startRentOrderListActivity(host)
        val ordersController = Robolectric.buildActivity(RentOrderListActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val list = ordersController.get().findViewById<RecyclerView>(R.id.rvRentOrderList)
        until { list.adapter!!.itemCount == 10 }
        val model = ordersController.get().getViewModel(RentOrderListViewModel::class.java)

        // a load more while offline fails; the next one, online again, brings the second page
        Online.disconnect()
        // This load more fails while offline. Reaching 11 on the next try shows that the failure
        // did not move past the second page.
        model.loadMoreRentOrder()
        Online.connect()
        model.loadMoreRentOrder()
        until { list.adapter!!.itemCount == 11 }
        // Destroying the list stops it listening for WeChat's pay answer.
        ordersController.pause().stop().destroy()
    }
}
