/*
 * Exercises the points shop, the address list and the order list against LocalBackend.store. setUp
 * gives the signed-in user 120 points, stores that user under user_info, and seeds goods g1 at 50
 * points plus one default address for u1. Helpers reach the order form through the goods page and
 * host ShopFragment in a bare FragmentActivity. Each test clicks through the screens and waits
 * with MainLooper.until for the backend's answers. It then checks the stored order, address and
 * user rows, the views, and the started intents.
 */
package com.tornerex.brileren.ui.shop

import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.brileren.ui.shop.address.AddressAdapter
import com.tornerex.brileren.ui.shop.address.AddressListActivity
import com.tornerex.brileren.ui.shop.address.NewAddressActivity
import com.tornerex.brileren.ui.shop.detail.GoodsDetailActivity
import com.tornerex.brileren.ui.shop.goods.ShopFragment
import com.tornerex.brileren.ui.shop.order.detail.OrderDetailActivity
import com.tornerex.brileren.ui.shop.order.list.OrderListActivity
import com.tornerex.brileren.ui.shop.order.list.OrderListFragment
import com.tornerex.brileren.ui.shop.order.write.OrderWriteActivity
import com.tornerex.brileren.ui.template.TemplateActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testsupport.MainLooper
import testsupport.laidOut

/**
 * The points shop: from a goods' page (the shop list opens it with the goods id) "redeem now" opens the order
 * form with the default address; the order takes the goods' points times the quantity from the user and opens
 * the order's detail, which shows it. An order the user's points don't cover is refused and takes nothing. The shop's goods list
 * (ShopFragment, which no screen of this version hosts: the tests host it as a tab would) searches the goods by
 * name and opens a goods' page; its top button opens the template export, which saves the animation as a GIF.
 * A new default address (the settings' address list) takes the default from the old one. The order list's tabs
 * (all, to be received, received) keep their orders when the phone turns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ShopRedeemTest {
    /**
     * The user row from PersonalTestEnv.setUp; the points asserted after an order are read back
     * from this same object.
     */
    private lateinit var user: JsonObject

    @Before
    fun setUp() {
        user = PersonalTestEnv.setUp()
        user.addProperty("integral", 120)
        // Stored after the points are added, so the saved user_info carries 120 points.
        DataStoreUtils.putSyncData("user_info", user.toString())
        LocalBackend.store.insert("goods", JsonObject().apply {
            addProperty("id", "g1")
            addProperty("goodsName", "车载香薰")
            addProperty("goodsDescription", "清新柠檬味")
            addProperty("goodsSize", "50ml")
            addProperty("distributionMode", "快递")
            addProperty("isCanReturn", "不支持退换")
            addProperty("integral", 50)
            addProperty("payNum", 0)
            addProperty("pics", "")
            addProperty("unitPrice", "0")
        })
        LocalBackend.store.insert("address", JsonObject().apply {
            addProperty("currentLoginUserId", "u1")
            addProperty("consignee", "张三")
            addProperty("phone", "13800138000")
            addProperty("area", "广东省深圳市南山区")
            addProperty("address", "科技园1号")
            // isDefault 2 marks this address as the default, as the expected map in the last test
            // shows.
            addProperty("isDefault", 2)
        })
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    /** The shop's goods list, hosted as a page of a tab, once its first page has come. */
    private fun shop(): Pair<FragmentActivity, ShopFragment> {
        // No screen hosts ShopFragment, so a bare FragmentActivity holds it the way a tab would;
        // commitNow attaches it before the wait.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ShopFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        MainLooper.until { fragment.mAdapter.items.isNotEmpty() }
        return host to fragment
    }

    /** The goods names the list shows. */
    private fun titles(fragment: ShopFragment): List<String> {
        val list = fragment.mViewBiding.rvShop
        laidOut(list)
        // Reads tv_title from each laid-out row; a row without that view is skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
    }

    /** The order form for goods g1, reached from its page, with [count] pieces. */
    private fun orderForm(count: Int): OrderWriteActivity {
        // Opens the goods page directly with extra id g1, then waits for its title so that "redeem
        // now" is clicked on loaded goods.
        val detail = Robolectric.buildActivity(
            GoodsDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java).putExtra("id", "g1")
        ).setup().get()
        MainLooper.until { detail.findViewById<TextView>(R.id.tvGoodsTitle).text.toString() == "车载香薰" }
        detail.findViewById<View>(R.id.tvScoreChange).performClick()
        val form = PersonalTestEnv.started(detail, OrderWriteActivity::class.java)
        // The form loads the default address itself; pieces are added only once currentAddress is
        // set.
        MainLooper.until { form.currentAddress != null }
        // The form starts at one piece, so count - 1 clicks on ivAdd give count pieces;
        // orderForm(3) clicks twice.
        repeat(count - 1) { form.findViewById<View>(R.id.ivAdd).performClick() }
        return form
    }

    @Test
    fun redeemsGoodsForPoints() {
        val form = orderForm(2)
        // The total is 50 points × 2 pieces = 100.
        assertEquals("100", form.findViewById<TextView>(R.id.tvTotalBottom).text.toString())
        form.findViewById<View>(R.id.tvCommit).performClick()
        MainLooper.until { form.isFinishing }

        val order = LocalBackend.store.table("order").single()
        assertEquals(2, order.get("qty").asInt)
        assertEquals("科技园1号", order.get("address").asString)
        // 120 − 100 leaves the user 20 points.
        assertEquals(20, user.get("integral").asInt)
        // After the form finishes it has started the order's detail, which must show the stored
        // orderNo, the goods name and x2.
        val detail = PersonalTestEnv.started(form, OrderDetailActivity::class.java)
        MainLooper.until { detail.findViewById<TextView>(R.id.tvOrderno).text.toString() == order.get("orderNo").asString }
        assertEquals("车载香薰", detail.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("x2", detail.findViewById<TextView>(R.id.tvSize).text.toString())
    }

    @Test
    fun refusesAnOrderThePointsDontCover() {
        // Three pieces cost 150 points, more than the user's 120, so the commit must be refused.
        val form = orderForm(3)
        form.findViewById<View>(R.id.tvCommit).performClick()
        // the request has been answered when the form's loading dialog goes away
        MainLooper.until { form.mViewModel.showDialog.value == false }
        // The form stays open, starts nothing, stores no order and leaves the points at 120.
        assertFalse(form.isFinishing)
        assertEquals(null, shadowOf(form).nextStartedActivity)
        assertEquals(0, LocalBackend.store.table("order").size)
        assertEquals(120, user.get("integral").asInt)
    }

    @Test
    fun placesNoOrderWithoutAnAddress() {
        // With the address table empty, the form is built directly with id g1. The test waits for
        // the goods to load and tvNoAddress to show, and the commit must then store nothing.
        LocalBackend.store.table("address").clear()
        val form = Robolectric.buildActivity(
            OrderWriteActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderWriteActivity::class.java).putExtra("id", "g1")
        ).setup().get()
        MainLooper.until { form.mGoodsDetailResponse != null && form.findViewById<View>(R.id.tvNoAddress).visibility == View.VISIBLE }
        form.findViewById<View>(R.id.tvCommit).performClick()
        MainLooper.until { form.mViewModel.showDialog.value == false }
        assertEquals(0, LocalBackend.store.table("order").size)
        assertEquals(120, user.get("integral").asInt)
    }

    @Test
    fun findsGoodsByNameAndOpensTheirPage() {
        LocalBackend.store.insert("goods", JsonObject().apply {
            addProperty("id", "g2")
            addProperty("goodsName", "行车记录仪")
            addProperty("integral", 300)
            addProperty("payNum", 4)
            addProperty("pics", "")
        })
        val (host, shop) = shop()
        // Both goods are listed before the search, in the order they were stored.
        assertEquals(listOf("车载香薰", "行车记录仪"), titles(shop))

        val search = shop.mViewBiding.etSearchTop
        search.setText("记录")
        // The search action with 记录 must narrow the list to the one name that contains it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        MainLooper.until { titles(shop) == listOf("行车记录仪") }

        // The one row left starts GoodsDetailActivity from the host, with id g2.
        shop.mViewBiding.rvShop.getChildAt(0).performClick()
        val page = shadowOf(host).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, page.component?.className)
        assertEquals("g2", page.getStringExtra("id"))
    }

    @Test
    fun theTopButtonsTemplateIsSavedAsAGif() {
        val (host, shop) = shop()
        // ivOrderTop opens TemplateActivity. Clicking its Lottie view saves the animation, and the
        // successfully_saved toast signals that the file is written.
        shop.mViewBiding.ivOrderTop.performClick()
        val template = PersonalTestEnv.started(host, TemplateActivity::class.java)
        template.mViewBiding.lottieView.performClick()
        MainLooper.until { ShadowToast.getTextOfLatestToast() == template.getString(R.string.successfully_saved) }

        // single() requires exactly one file in the downloads directory; its first six bytes must
        // be GIF89a, the signature of a GIF file.
        val gif = template.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.listFiles()!!.single()
        assertEquals("GIF89a", String(gif.readBytes().copyOf(6)))
    }

    @Test
    fun eachOrderTabKeepsItsOrdersWhenThePhoneTurns() {
        // Two orders for u1: status 1 is to be received and status 2 is received.
        for ((status, description) in listOf(1 to "待收货", 2 to "已收货")) {
            LocalBackend.store.insert("order", JsonObject().apply {
                addProperty("currentLoginUserId", "u1")
                addProperty("goodsName", "车载香薰")
                addProperty("pics", "")
                addProperty("qty", 1)
                addProperty("status", status)
                addProperty("statusDescription", description)
                addProperty("createTime", "2030-05-01 10:00:00")
            })
        }
        val screen = Robolectric.buildActivity(OrderListActivity::class.java).setup()
        // recreate() rebuilds the activity as a rotation would, and the tabs are taken from the
        // new instance.
        screen.recreate()
        // all, to be received, received
        val tabs = screen.get().supportFragmentManager.fragments.filterIsInstance<OrderListFragment>()
        // The all tab lists both orders, the received one first, and each of the other tabs lists
        // only its own status.
        MainLooper.until { tabs.map { it.mAdapter.items.map { order -> order.statusDescription } } ==
            listOf(listOf("已收货", "待收货"), listOf("待收货"), listOf("已收货")) }
        // closed: its tabs listen for order_search_changed
        screen.pause().stop().destroy()
    }

    @Test
    fun aNewDefaultAddressTakesTheDefaultFromTheOldOne() {
        // Opens the address list from the settings screen and waits until the seeded address is
        // listed.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvAddress).performClick()
        val list = PersonalTestEnv.started(settings, AddressListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvAddress)
        MainLooper.until { (rv.adapter as AddressAdapter).items.isNotEmpty() }
        list.findViewById<View>(R.id.tvAddAddress).performClick()
        // The add button starts the form for a result; the test builds the form itself from that
        // same intent.
        val request = shadowOf(list).nextStartedActivityForResult
        val form = Robolectric.buildActivity(NewAddressActivity::class.java, request.intent).setup().get()
        form.findViewById<EditText>(R.id.etContract).setText("李四")
        form.findViewById<EditText>(R.id.etP).setText("13900139000")
        form.findViewById<EditText>(R.id.etArea).setText("浙江省杭州市西湖区")
        form.findViewById<EditText>(R.id.etAddress).setText("文三路2号")
        // Checking cbIsdefault makes the new address the default.
        form.findViewById<CheckBox>(R.id.cbIsdefault).isChecked = true
        form.findViewById<View>(R.id.tvSave).performClick()
        MainLooper.until { form.isFinishing }

        // The form's result code and intent are handed back to the list, which must then show two
        // addresses.
        shadowOf(list).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        MainLooper.until { (rv.adapter as AddressAdapter).items.size == 2 }
        val kept = LocalBackend.store.table("address").associate { it.get("consignee").asString to it.get("isDefault").asInt }
        // The old address 张三 drops to isDefault 1, and the new 李四 holds 2.
        assertEquals(mapOf("张三" to 1, "李四" to 2), kept)
    }
}
