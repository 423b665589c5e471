/*
 * Drives the personal withdrawal-account page end to end under Robolectric. setUp wires the login
 * environment, the page and upload services, and a WeChat app that grants login. The single test
 * then opens the page through IUserPageManager from a host activity, feeds it two ID card pictures
 * through onActivityResult, fills in the name, number and dates through their dialogs, binds
 * WeChat through WXEntryActivity, and confirms. Submit is checked to be refused first without
 * pictures and then without WeChat. At the end the saved account and uploaded files are read back
 * from LocalBackend.store. The dialog and pick helpers hold the waiting and result-delivery steps
 * the test repeats.
 */
package com.android.ddat.social.withdraw

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.upload.DTUploadManager
import com.android.ddat.upload.export.IUploadManager
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.brileren.wxapi.WXEntryActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import standin.wechat.WeChatApp
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services
import java.io.File

/**
 * The personal withdrawal account (CreateUserWithdrawAccountActivity, which IUserPageManager opens for the events
 * assistant): the user picks both sides of the ID card, fills in name, number and validity, binds WeChat, agrees
 * to the terms and confirms; the pictures go up and the backend keeps the account for review.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateWithdrawAccountTest {

    @Before
    fun setUp() {
        // The login environment is prepared before the services are bound, and tearDown undoes it
        // after each test.
        LoginTestEnv.setUp()
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
        Services.only(IUploadManager::class.java, DTUploadManager())
        // IFoundPageManager goes to AbsentServices, whose recorded calls pick reads back. The
        // page's call to startPreChooseImageActivity is therefore answered by the test and not by
        // a real picker.
        AbsentServices.register(IFoundPageManager::class.java)
        // WeChatApp is installed into the Robolectric application and set to grant, so tapping
        // bind produces an answer that WXEntryActivity can receive.
        WeChatApp.install(RuntimeEnvironment.getApplication())
        WeChatApp.userGrants = true
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /**
     * Polls until the fragment with this tag has a view, then returns it cast to T. The cast is
     * unchecked, so a wrong T fails only where the caller uses the result as that type.
     */
    private fun <T : DialogFragment> dialog(page: FragmentActivity, tag: String): T {
        MainLooper.until { page.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        @Suppress("UNCHECKED_CAST")
        return page.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /** A 1x1 GIF whose one pixel is [grey]. */
    private fun gif(grey: Int): ByteArray = (listOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80, 0, 0, grey, grey, grey, 0, 0, 0,
        0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B)).map { it.toByte() }.toByteArray()

    /** Picks a picture ([grey] GIF) as one side of the ID card, as the image picker hands it back. */
    private fun pick(page: CreateUserWithdrawAccountActivity, side: View, name: String, grey: Int) {
        // Tapping the side makes the page call startPreChooseImageActivity. Argument index 3 of
        // that recorded call is the request code the result must carry.
        side.performClick()
        val requestCode = AbsentServices.called("startPreChooseImageActivity")!![3] as Int
        // The GIF is written to a real file in the page's cache directory so the ImageItem path
        // points at readable bytes.
        val picture = File(page.cacheDir, name).apply { writeBytes(gif(grey)) }
        // The result carries secondRequestCode 9994 and a one-item IMAGE_LIST, the shape of the
        // image picker's answer.
        val picked = Intent().putExtra("secondRequestCode", 9994)
            .putParcelableArrayListExtra("IMAGE_LIST", arrayListOf(ImageItem.withPath(page, picture.path)))
        // The result goes straight to onActivityResult with the recorded request code, so the page
        // handles it as its own picker's answer.
        shadowOf(page).callOnActivityResult(requestCode, Activity.RESULT_OK, picked)
    }

    @Test
    fun aFilledInAccountWithWeChatBoundGoesToReview() {
        // User 31 is signed in; the saved account is later looked up by this userId.
        BackendLogin.signIn("31", "骑手甲")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DRouter.build(IUserPageManager::class.java).getService().startCreateWithdrawActivity(host, "31", 1001)
        // Pops the application-level record of the started activity; the for-result record is then
        // read from the host itself.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val started = shadowOf(host).nextStartedActivityForResult
        // The request code 1001 passed to startCreateWithdrawActivity must arrive on the started
        // intent.
        assertEquals(1001, started.requestCode)
        val page = Robolectric.buildActivity(CreateUserWithdrawAccountActivity::class.java, started.intent).setup().get()
        val views = page.mViewBiding
        // Waits for the unbound label on the bind button before any interaction, so the page has
        // finished loading its WeChat state.
        MainLooper.until { views.tvBindWeChat.text.toString() == "去绑定" }

        // without the pictures nothing is sent
        ShadowToast.reset()
        // ShadowToast.reset just before this makes the asserted latest toast the one this submit
        // shows.
        views.tvSubmit.performClick()
        assertEquals("请上传身份证正反面", ShadowToast.getTextOfLatestToast())

        // The two sides get different grey values (0x11 and 0x22), so the stored files can later
        // be told apart.
        pick(page, views.ivIdCardAvatar, "avatar_side.gif", 0x11)
        pick(page, views.ivIdCardCountry, "emblem_side.gif", 0x22)

        views.slFullName.performClick()
        val nameInput = dialog<DialogFragment>(page, "CustomTextInputDialogFragment")
        nameInput.requireView().findViewById<EditText>(com.android.ddat.library.ui.R.id.etResult).setText("张三")
        nameInput.requireView().findViewById<View>(com.android.ddat.library.ui.R.id.tvCommit).performClick()
        // The name dialog must be gone first because the ID number dialog uses the same tag.
        // Otherwise dialog() could return the closed name fragment.
        MainLooper.until { page.supportFragmentManager.findFragmentByTag("CustomTextInputDialogFragment") == null }

        views.slIdCardNumber.performClick()
        // The number is typed key by key on the dialog's own keypad, 'X' included, rather than set
        // as text.
        val numberInput = dialog<IDCardInputDialogFragment>(page, "CustomTextInputDialogFragment")
        val keys = mapOf('0' to R.id.tvInput0, '1' to R.id.tvInput1, '2' to R.id.tvInput2, '3' to R.id.tvInput3,
            '4' to R.id.tvInput4, '5' to R.id.tvInput5, '6' to R.id.tvInput6, '7' to R.id.tvInput7, '8' to R.id.tvInput8,
            '9' to R.id.tvInput9, 'X' to R.id.tvInputX)
        "11010519491231002X".forEach { numberInput.requireView().findViewById<View>(keys.getValue(it)).performClick() }
        // Waiting afterwards again frees the shared tag before the next dialog opens.
        numberInput.requireView().findViewById<View>(R.id.tvSureInput).performClick()
        MainLooper.until { page.supportFragmentManager.findFragmentByTag("CustomTextInputDialogFragment") == null }

        // The date dialog is confirmed without turning its wheels, so the start date is its preset
        // value.
        views.tvIdCardStartDate.performClick()
        dialog<DialogFragment>(page, "DateChooseDialogFragment").requireView()
            .findViewById<View>(com.brileren.social.R.id.tvConfirmChooseDate).performClick()
        // The end date opens the same DateChooseDialogFragment tag, so the start dialog has to
        // close first.
        MainLooper.until { page.supportFragmentManager.findFragmentByTag("DateChooseDialogFragment") == null }
        views.tvIdCardEndDate.performClick()
        dialog<DialogFragment>(page, "DateChooseDialogFragment").requireView()
            .findViewById<View>(com.brileren.social.R.id.tvConfirmChooseDate).performClick()
        // The page shows the days with dots, while the saved account holds the same days with
        // dashes.
        assertEquals("1990.01.01", views.tvIdCardStartDate.text.toString())
        assertEquals("1991.01.01", views.tvIdCardEndDate.text.toString())

        // WeChat isn't bound yet: the account can't be sent
        views.tvSubmit.performClick()
        // All fields are filled, yet the submit is still refused while WeChat is unbound.
        assertEquals("请先绑定微信账号", ShadowToast.getTextOfLatestToast())

        // binding WeChat: WeChat answers through the app's entry activity, the backend binds it
        views.tvBindWeChat.performClick()
        // The WeChat app's answer is the application's next started activity. Building
        // WXEntryActivity with that intent delivers it.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        // The button showing WeChatApp.nickname marks the binding as done.
        MainLooper.until { views.tvBindWeChat.text.toString() == WeChatApp.nickname }

        // the terms first, then the confirmation of what is sent
        views.tvSubmit.performClick()
        // The terms dialog comes first; only agreeing to it opens the confirmation.
        dialog<DialogFragment>(page, "WithdrawPrivacyDialogFragment").requireView()
            .findViewById<TextView>(R.id.tvLoginPrivacySure).performClick()
        val confirm = dialog<DialogFragment>(page, "CreateWithdrawConfirmDialogFragment").requireView()
        assertEquals("张三", confirm.findViewById<TextView>(R.id.tvName).text.toString())
        // The 18-character number is shown split 6+4+4+4: 110105, 1949, 1231, 002X.
        assertEquals("110105 1949 1231 002X", confirm.findViewById<TextView>(R.id.tvIDCard).text.toString())
        // Nothing is saved until the confirmation itself is tapped.
        assertNull(LocalBackend.store.find("withdraw_account", "userId", "31"))
        confirm.findViewById<View>(R.id.tvConfirmPrivacySure).performClick()

        // The success view appearing marks the account as saved.
        MainLooper.until { views.clCreateSuccess.visibility == View.VISIBLE }
        val account = LocalBackend.store.find("withdraw_account", "userId", "31")!!
        assertEquals("11010519491231002X", account.get("idCardNumber").asString)
        assertEquals("1990-01-01", account.get("idCardStartDay").asString)
        assertEquals("1991-01-01", account.get("idCardEndDay").asString)
        assertEquals(WeChatApp.openId, account.get("wxOpenId").asString)
        assertEquals("IN_REVIEW", account.get("status").asString)
        // the emblem side is the card's front, the portrait side its back
        assertEquals(gif(0x22).toList(), stored(account.get("idCardFront").asString).toList())
        // Both sides are compared as lists because assertEquals on ByteArray compares references,
        // not contents.
        assertEquals(gif(0x11).toList(), stored(account.get("idCardBack").asString).toList())
    }

    /**
     * Finds the oss_file row by its url and Base64-decodes its data field. The !! fails the test
     * if no row was stored for that url.
     */
    private fun stored(url: String): ByteArray =
        java.util.Base64.getDecoder().decode(LocalBackend.store.find("oss_file", "url", url)!!.get("data").asString)
}
