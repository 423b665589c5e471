/*
 * Robolectric tests drive the event detail, sign-up, fill-in and participant-list screens against
 * the in-process LocalBackend store. Each test starts app services in setUp and publishes an event
 * as the organiser u1 through ActivityRepository. It then signs in as a participant, because
 * publishing leaves u1 signed in. Screens are chained by taking the Intent that a click started
 * and building the next activity from it. Results are checked through toasts, view text, adapter
 * counts and rows in the store's activity_signup table. tearDown removes any AbsentServices stubs
 * a test registered, such as the pay page manager in the fee test.
 */
package com.android.ddat.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.enroll.FillResisterInfoActivity
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.android.ddat.activity.enroll.SignUpActivity
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activity.signuplist.ActivityOrderUserListActivity
import com.android.ddat.activity.signuplist.ActivityOrderUserListForOwnerActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.upload.export.IUploadManager
import com.android.ddat.payexport.IPayPageManager
import testsupport.AbsentServices
import org.junit.After
import com.brileren.social.R
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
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
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.laidOut
import java.lang.reflect.Proxy
import testsupport.Services

/**
 * A user opens someone's free event, signs up from its detail screen and then finds themself in its
 * participant list; signing up twice is refused by the server and the refusal is shown. An event's pigeon fee is
 * taken from the user's diamonds; with too few the top-up is offered instead. An event that asks questions takes
 * the sign-up once they are answered on the fill-in screen; the organiser reads the answers from the participant list.
 * The sign-up screen shows each group's count of sign-ups.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventSignUpTest {

    @Before
    fun setUp() {
        // Services start first; the upload manager is then bound to a dynamic proxy whose handler
        // returns null for every method call.
        AppServices.start()
        // The sign-up uploads the form's pictures first; these sign-ups carry none, and the upload
        // module is not in the build yet.
        Services.only(IUploadManager::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUploadManager::class.java)) { _, _, _ -> null } as IUploadManager)
    }

    @After
    fun tearDown() {
        // Unregisters stubs such as the IPayPageManager the fee test registers, so they and their
        // recorded calls do not carry into the next test.
        AbsentServices.unregisterAll()
    }

    /**
     * Signs in as u1 and creates an event with one group A组 of 10 places, starting in the future
     * so sign-up is still open. fee goes to integral, and a non-null questions string turns
     * hasInformation to "YES" and is sent as informationJson. It returns the decrypted result of
     * the create call, which callers pass as the ACTIVITY_ID extra. The caller is left signed in
     * as u1.
     */
    private fun publishEvent(name: String, fee: Int = 0, questions: String? = null): String {
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = name, description = "环湖一圈", coordinateName = "西湖", lat = 30.25, lng = 120.15,
            startTime = "2030-05-01 09:00:00", endTime = "2030-05-01 12:00:00", signUpEndTime = "2030-04-30 20:00:00",
            pics = "https://img.example/cover.png", payType = "user", integral = fee, userNum = 10,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10)),
            hasInformation = if (questions != null) "YES" else "NO", informationJson = questions
        )
        // createActivity is a suspend call, hence runBlocking; the !! fails the test at once if
        // the response carries no body.
        val body = runBlocking { ActivityRepository().createActivity(request) }.body()!!
        return AesEncode.desEncrypt(body.result)
    }


    /**
     * Free event, happy path: detail screen, sign-up screen, confirm dialog, then the participant
     * and owner lists both show two entries.
     */
    @Test
    fun signsUpToAFreeEventFromItsDetailScreen() {
        val id = publishEvent("周末骑行")
        BackendLogin.signIn("u2", "骑手")

        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        // The detail loads asynchronously; waiting for the name makes the sign button act on the
        // loaded event.
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        // Robolectric records started activities instead of launching them, so the Intent is taken
        // here and the sign-up screen is built from it below.
        val signUpIntent = shadowOf(detail).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, signUpIntent.component?.className)

        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, signUpIntent).setup().get()
        signUp.findViewById<View>(R.id.tvSignUp).performClick()
        // Runs the posted work so the confirm dialog fragment is committed before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = signUp.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.tvConfirmDialogSure).performClick()
        // The sign-up screen finishes only after the server accepted the sign-up, so this marks
        // completion before the toast and store checks.
        until { signUp.isFinishing }

        assertEquals("报名成功", ShadowToast.getTextOfLatestToast())
        // The store is checked directly, so a toast shown without a stored row would still fail
        // the test.
        assertTrue(LocalBackend.store.table("activity_signup").any { it.get("userId").asString == "u2" })

        // The participant list now shows the new participant beside the organiser.
        val list = Robolectric.buildActivity(ActivityOrderUserListActivity::class.java,
            Intent().putExtra(ActivityOrderUserListActivity.ACTIVITY_ID, id)).setup().get()
        until { list.findViewById<RecyclerView>(R.id.rvActivityOrderUserList)?.adapter?.itemCount == 2 }

        // The organiser reaches the list from the event's sign-up count.
        BackendLogin.signIn("u1", "发起人")
        // Signed in as u1 again, the detail screen's sign-up info opens the owner's list instead
        // of the plain one.
        val ownDetail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        // Waits for the count to load, so the click below acts on the loaded event.
        until { ownDetail.findViewById<TextView>(R.id.tvActivitySingUpInfo).text.contains("2") }
        ownDetail.findViewById<View>(R.id.tvActivitySingUpInfo).performClick()
        val ownerListIntent = shadowOf(ownDetail).nextStartedActivity
        assertEquals(ActivityOrderUserListForOwnerActivity::class.java.name, ownerListIntent.component?.className)
        val ownerList = Robolectric.buildActivity(ActivityOrderUserListForOwnerActivity::class.java, ownerListIntent).setup().get()
        until { ownerList.findViewById<RecyclerView>(R.id.rvSignUpUserList)?.adapter?.itemCount == 2 }
    }

    /**
     * The group's progress line counts one sign-up against the group's size.
     */
    @Test
    fun theSignUpScreenShowsEachGroupsSignUps() {
        val id = publishEvent("周末骑行")
        BackendLogin.signIn("u2", "骑手")
        // u2 is signed up through the repository directly, skipping the screens this test does not
        // check.
        runBlocking { ActivityRepository().signUpActivity(ActivitySignUpRequest(id, "1")) }
        // A third user views the event, so the screen is the sign-up screen of someone not yet
        // signed up.
        BackendLogin.signIn("u3", "路人")
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // u2 chose A组; the organiser's own place is in no group
        val group = laidOut(signUp.findViewById(R.id.rvActivityGroup)).findViewHolderForAdapterPosition(0)!!.itemView
        // 1 is u2's sign-up and 10 is A组's maxUserNum set in publishEvent.
        assertEquals("报名进度：1/10人", group.findViewById<TextView>(R.id.tvItemGroupStatus).text.toString())
    }

    @Test
    fun signsUpWithTheAnswerToTheOrganisersQuestion() {
        // One text question numbered 1; that number becomes the key of the stored answer checked
        // further down.
        val id = publishEvent("读书会", questions = """[{"number":1,"type":"text","title":"真实姓名"}]""")
        BackendLogin.signIn("u2", "骑手")
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "读书会" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()

        // Without the answers the sign-up is held back.
        signUp.findViewById<View>(R.id.tvSignUp).performClick()
        // With the question unanswered the click only raises this toast and opens no confirm
        // dialog.
        assertEquals("请先填写报名信息", ShadowToast.getTextOfLatestToast())

        signUp.findViewById<View>(R.id.vFillInfoBg).performClick()
        // Taken as a for-result start, so the fill screen's answer can be handed back to the
        // sign-up screen with receiveResult.
        val fillIntent = shadowOf(signUp).nextStartedActivityForResult
        val fill = Robolectric.buildActivity(FillResisterInfoActivity::class.java, fillIntent.intent).setup().get()
        // laidOut lays the list out so a view holder exists at position 0 before its content view
        // is clicked.
        laidOut(fill.findViewById(R.id.rvFillResisterInfo)).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.tvItemTextFormContent).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = (fill.supportFragmentManager.findFragmentByTag("ActivityFormInputDialogFragment") as DialogFragment).requireView()
        // The answer is typed into the input dialog and confirmed, which fills the question's row.
        input.findViewById<EditText>(R.id.etInputPrice).setText("张三")
        input.findViewById<View>(R.id.tvSureInputPrice).performClick()
        // Submitting sets the fill screen's result; Robolectric does not deliver it, so its code
        // and Intent are passed to the sign-up screen by hand.
        fill.findViewById<View>(R.id.tvSubmitForm).performClick()
        val filled = shadowOf(fill)
        shadowOf(signUp).receiveResult(fillIntent.intent, filled.resultCode, filled.resultIntent)
        // The state label confirms the sign-up screen took the answers before the sign-up is tried
        // again.
        assertEquals("已填写", signUp.findViewById<TextView>(R.id.tvFillInfoStateRight).text.toString())

        signUp.findViewById<View>(R.id.tvSignUp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (signUp.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tvConfirmDialogSure).performClick()
        until { signUp.isFinishing }
        val row = LocalBackend.store.table("activity_signup").single { it.get("userId").asString == "u2" }
        // Answers are stored as a JSON object keyed by the question's number, so question 1
        // answered 张三 becomes {"1":"张三"}.
        assertEquals("""{"1":"张三"}""", row.get("informationUserJson").asString)

        // The organiser reads the answer from the participant's row.
        BackendLogin.signIn("u1", "发起人")
        val ownerList = Robolectric.buildActivity(ActivityOrderUserListForOwnerActivity::class.java,
            Intent().putExtra(ActivityOrderUserListForOwnerActivity.ACTIVITY_ID, id)).setup().get()
        val users = ownerList.findViewById<RecyclerView>(R.id.rvSignUpUserList)
        until { users.adapter?.itemCount == 2 }
        // Position 1 is u2's row among the two; its info icon opens the answers dialog.
        laidOut(users).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivJoinUserInfo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val answers = (ownerList.supportFragmentManager.findFragmentByTag("ActivityResisterInfoDetailDialogFragment") as DialogFragment)
            .requireView().findViewById<RecyclerView>(R.id.rvRegisterInfoDetail)
        // The dialog's adapter holds ServerFormEntity items, whose content is the stored answer.
        until { (answers.adapter as MultiTypeAdapter).items.map { (it as ServerFormEntity).content } == listOf("张三") }
    }

    /**
     * The fill screen is built straight from its own getIntent with a one-question form, with no
     * event or backend call needed.
     */
    @Test
    fun theAnswerDialogDoesNotStayOpenOnceTheFillScreenIsRebuilt() {
        val fill = Robolectric.buildActivity(FillResisterInfoActivity::class.java, FillResisterInfoActivity.getIntent(
            RuntimeEnvironment.getApplication(), """[{"number":1,"type":"text","title":"真实姓名"}]""")).setup()
        laidOut(fill.get().findViewById(R.id.rvFillResisterInfo)).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.tvItemTextFormContent).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // e.g. the phone turned: the rebuilt dialog would drop the typed answer on its confirm
        fill.recreate()
        // Idling after recreate lets any restored dialog fragment attach before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fill.get().supportFragmentManager.findFragmentByTag("ActivityFormInputDialogFragment"))
    }

    @Test
    fun theSignUpQuestionDoesNotStayOpenOnceTheScreenIsRebuilt() {
        val id = publishEvent("周末骑行")
        BackendLogin.signIn("u2", "骑手")
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        // The controller is kept rather than the activity, so the screen can be recreated below.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        signUp.get().findViewById<View>(R.id.tvSignUp).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // e.g. the phone turned: the rebuilt question's confirm would sign up no one
        signUp.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(signUp.get().supportFragmentManager.findFragmentByTag("ConfirmDialogFragment"))
    }

    /**
     * Both rounds use the same sign-up Intent; the first is accepted and the second is refused by
     * the server.
     */
    @Test
    fun aSecondSignUpIsRefusedWithTheServersMessage() {
        val id = publishEvent("夜跑")
        BackendLogin.signIn("u2", "骑手")
        val detailIntent = Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java, detailIntent).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "夜跑" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        val signUpIntent = shadowOf(detail).nextStartedActivity

        // it is the round index, 0 then 1.
        repeat(2) {
            val signUp = Robolectric.buildActivity(SignUpActivity::class.java, signUpIntent).setup().get()
            signUp.findViewById<View>(R.id.tvSignUp).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (signUp.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as DialogFragment)
                .requireView().findViewById<View>(R.id.tvConfirmDialogSure).performClick()
            // One toast per round: after round 0 there is one toast, after round 1 two, so the
            // loop waits for each answer before going on.
            until { ShadowToast.shownToastCount() == it + 1 }
        }
        assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast())
        // The refused attempt stored nothing, so u2 has exactly one row.
        assertEquals(1, LocalBackend.store.table("activity_signup").count { it.get("userId").asString == "u2" })
    }

    @Test
    fun thePigeonFeeIsTakenFromTheUsersDiamonds() {
        // The pay page manager is registered as an absent service whose calls are recorded;
        // clearing the list keeps only this test's calls.
        AbsentServices.register(IPayPageManager::class.java)
        AbsentServices.calls.clear()
        val id = publishEvent("越野跑", fee = 5)
        // signIn's result takes the integral property, giving u2 3 diamonds against the fee of 5.
        BackendLogin.signIn("u2", "骑手").addProperty("integral", 3)
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "越野跑" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        val signUpIntent = shadowOf(detail).nextStartedActivity

        // Each call builds a fresh sign-up screen from the same Intent, taps sign up and confirms,
        // and returns the screen for later checks.
        fun signUp(): SignUpActivity {
            val signUp = Robolectric.buildActivity(SignUpActivity::class.java, signUpIntent).setup().get()
            signUp.findViewById<View>(R.id.tvSignUp).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (signUp.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as DialogFragment)
                .requireView().findViewById<View>(R.id.tvConfirmDialogSure).performClick()
            return signUp
        }
        // 3 diamonds for a fee of 5: the top-up is offered for the fee
        signUp()
        // With 3 below 5 the app asks the pay page manager for its charge dialog instead of
        // signing up.
        until { AbsentServices.calls.any { it.first == "getChargeDialog" } }
        // The call's second argument carries the fee as text, "5" here.
        assertEquals("5", AbsentServices.calls.single { it.first == "getChargeDialog" }.second[1])
        // No row was added for u2; the table still holds a single row.
        assertEquals(1, LocalBackend.store.table("activity_signup").size)

        // after a top-up to 10 the sign-up takes 5
        LocalBackend.store.find("user", "id", "u2")!!.addProperty("integral", 10)
        // With 10 diamonds the same flow now goes through to the server.
        val paid = signUp()
        until { paid.isFinishing }
        // 10 minus the fee of 5 leaves 5.
        assertEquals(5, LocalBackend.store.find("user", "id", "u2")!!.get("integral").asInt)
        assertTrue(LocalBackend.store.table("activity_signup").any { it.get("userId").asString == "u2" })
    }
}
