/*
 * Runs the invite flow end to end. The inviter's page shows a code, new accounts log in through
 * the real login screen, and they enter that code in the settings screen's dialog. The inviter's
 * page is then reopened to check the counts and the reward. Each helper returns what later steps
 * need: openInvitePage the loaded page, logIn the new account's id, and fillInviteCode the toast
 * the dialog answered with. The local backend keeps its rows across the steps of one test, so
 * which account is signed in at each step decides whose code and counts are read.
 */
package com.android.ddat.social.invite

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services
import testsupport.shownText

/**
 * Invites: the inviter's page (InviteUserActivity, which IUserPageManager opens) shows the user's invite code,
 * and a new user fills it in through the invite-code dialog (IUserPageManager's InputInviteCodeDialogFragment,
 * from the settings screen's entry, shown to accounts made in the last seven days, not to older ones); the inviter then counts the new user and the reward. The page's invite button
 * shows the code on a poster (InviteUserDialogFragment) as a QR code of the invite link, and copies it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class InviteTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        // the settings screen, where a new user fills in a code
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
        // Each accepted invite is expected to pay the inviter this integral of 50, which the
        // reward test checks both on the page and on the user row.
        LocalBackend.store.insert("invite_setting", JsonObject().apply { addProperty("integral", 50) })
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    private fun openInvitePage(): InviteUserActivity {
        val app = RuntimeEnvironment.getApplication()
        DRouter.build(IUserPageManager::class.java).getService().startInviteUserActivity(app)
        val page = Robolectric.buildActivity(InviteUserActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The code label is filled only after the backend answers, so its prefix marks that the
        // page has loaded.
        MainLooper.until { page.mViewBiding.tvCopyMyInviteCode.text.startsWith("我的邀请码：") }
        return page
    }

    @Test
    fun theInviteButtonShowsTheCodeAsAQrCodeAndCopiesIt() {
        BackendLogin.signIn("11", "骑手甲")
        val page = openInvitePage()
        // Stripping the label prefix leaves the bare code, which the poster, the QR text and the
        // clipboard are all compared with.
        val code = page.mViewBiding.tvCopyMyInviteCode.text.removePrefix("我的邀请码：").toString()
        page.mViewBiding.tvInviteNewUser.performClick()
        var poster: View? = null
        // The poster is a dialog fragment added after the click, and the loop waits until it
        // exists and has created its view.
        MainLooper.until {
            poster = (page.supportFragmentManager.findFragmentByTag("InviteUserDialogFragment") as? DialogFragment)?.view
            poster != null
        }
        assertEquals("我的邀请码：$code", poster!!.findViewById<TextView>(R.id.tvMyInviteCode).text.toString())
        // the code the poster shows leads to the invite page of the code
        val qr = (poster!!.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        // The QR bitmap's pixels are handed to ZXing's reader, and the decoded text must end with
        // the invite path that carries the same code.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val link = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        assertTrue(link.endsWith("app/invite?code=$code"))

        poster!!.findViewById<View>(R.id.tvCopyInviteCode).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        // The copy action puts the bare code, without the label prefix, on the clipboard.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /** Logs in on the login screen with [phone] and the SMS code sent to it (an unknown phone is a new account); the account's id. */
    private fun logIn(phone: String): String {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("show_login_first_toast", false)).setup().get()
        login.mViewBiding.etAccount.setText(phone)
        (login.mViewBiding.tvSendVerificationCode.getChildAt(0) as ViewGroup).findViewById<View>(R.id.tvSendVerificationCode).performClick()
        // The send click above goes to a view inside the first child of the binding's container.
        // The SMS code is only known once it has been sent, so the loop waits for it before typing
        // it in.
        MainLooper.until { LoginTestEnv.smsCode(phone) != null }
        login.mViewBiding.edtVerificationCode.setText(LoginTestEnv.smsCode(phone))
        login.mViewBiding.cbRule.isChecked = true
        login.mViewBiding.tvLogin.performClick()
        MainLooper.until { login.isFinishing }
        // The login has created or found the account by phone, and its id is read back from the
        // user table.
        return LocalBackend.store.find("user", "phone", phone)!!.get("id").asString
    }

    /** Fills [code] into the invite-code dialog of the settings screen (its cache cleared first when [clearCache]) and confirms; returns the toast it answers with. */
    private fun fillInviteCode(code: String, clearCache: Boolean = false): String {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // When asked, the cache is cleared and confirmed first. The wait for a toast lets the
        // clear finish before the entry's visibility is checked.
        if (clearCache) {
            settings.findViewById<View>(com.brileren.social.R.id.tvClear).performClick()
            shownText("是")!!.performClick()
            MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        }
        val entry = settings.findViewById<View>(com.brileren.social.R.id.tvInputInviteCode)
        // This fails early, at the visibility check, if the account is not offered the entry,
        // instead of failing at the click.
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        var shown: DialogFragment? = null
        MainLooper.until {
            shown = settings.supportFragmentManager.findFragmentByTag("InputInviteCodeDialogFragment") as? DialogFragment
            shown?.view != null
        }
        val dialog = shown!!
        // Resetting toasts here means the toast returned below is the dialog's answer, not one
        // left over from clearing the cache or an earlier call.
        ShadowToast.reset()
        dialog.requireView().findViewById<EditText>(R.id.edtInputInviteCode).setText(code)
        dialog.requireView().findViewById<android.view.View>(R.id.tvSure).performClick()
        MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aNewUserFillsInTheInvitersCodeAndTheInviterGetsTheReward() {
        // Starting the inviter at 0 integral makes the 50 read at the end exactly one reward.
        BackendLogin.signIn("u11", "骑手甲").addProperty("integral", 0)
        val code = openInvitePage().mViewBiding.tvCopyMyInviteCode.text.removePrefix("我的邀请码：").toString()
        assertEquals(6, code.length)

        // The new account logs in, so the code is filled in as that account.
        logIn("13800000012")
        assertEquals("填写成功", fillInviteCode(code))

        // Signing the inviter in again makes the reopened page show the inviter's figures: one
        // invited user, 50 earned, and one record row.
        BackendLogin.signIn("u11", "骑手甲")
        val page = openInvitePage()
        assertEquals("1", page.mViewBiding.tvInviteNumberValue.text.toString())
        assertEquals("50", page.mViewBiding.tvInviteDiamondValue.text.toString())
        MainLooper.until { page.mViewBiding.rvInviteRecord.adapter!!.itemCount == 1 }
        assertEquals(50, LocalBackend.store.find("user", "id", "u11")!!.get("integral").asInt)
    }

    @Test
    fun ownOrUnknownCodesAndASecondCodeAreRefusedAndTheEntryStillOpensAfterTheCacheIsCleared() {
        // The first account tries its own code. The cache is cleared beforehand, and the entry
        // must still be visible after that.
        val first = logIn("13800000011")
        val code = openInvitePage().mViewBiding.tvCopyMyInviteCode.text.removePrefix("我的邀请码：").toString()
        assertEquals("不能填写自己的邀请码", fillInviteCode(code, clearCache = true))

        logIn("13800000012")
        // A code that matches no account is refused; then the real code succeeds once, and a
        // repeat of it is refused.
        assertEquals("邀请码不存在", fillInviteCode("ZZZZZZ"))
        assertEquals("填写成功", fillInviteCode(code))
        assertEquals("已填写过邀请码", fillInviteCode(code))
        // No invite row carries the first account's id as userId, so its refused attempt with its
        // own code left nothing stored.
        assertNull(LocalBackend.store.find("invite", "userId", first))
    }

    @Test
    fun anAccountOlderThanSevenDaysIsNotOfferedTheEntry() {
        val id = logIn("13800000011")
        // Moving the account's creation time far back puts it outside the seven days. Logging in
        // again follows the change before the settings screen opens.
        LocalBackend.store.find("user", "id", id)!!.addProperty("createTime", "2020-01-01 10:00:00")
        logIn("13800000011")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(com.brileren.social.R.id.tvInputInviteCode).visibility)
    }
}
