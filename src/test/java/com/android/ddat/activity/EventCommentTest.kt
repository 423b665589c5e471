/*
 * Drives an event's detail screen under Robolectric to check comments end to end. Each test signs
 * users in through BackendLogin, creates the event (and sometimes comments) through
 * ActivityRepository, then opens ActivityDetailActivity and works its ActivityCommentsFragment by
 * clicks, the keyboard dialog and the comment action dialog. Outcomes are read both from the
 * RecyclerView adapters and from the rows in LocalBackend.store that the repository calls write.
 * Every wait polls the main looper through until. Whoever is signed in at each call becomes the
 * userId recorded, so the order of the signIn calls matters.
 */
package com.android.ddat.activity

import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.activitydetail.ActivityCommentsFragment
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.request.AddFirstCommentRequestBody
import com.android.ddat.activity.request.CreateActivityRequest
import com.brileren.social.R
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.core.LoadingDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.view.View
import android.view.ViewGroup
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * On an event's detail screen a user writes a comment; it is kept by the server and shows at the top of the
 * event's comments. Another user replies to it from the comment's menu; its author deletes it there, a menu that
 * offers no delete on another's comment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventCommentTest {

    /**
     * Runs before each test so that the services the repository and the screens call on are up;
     * every test here depends on it.
     */
    @Before
    fun setUp() {
        AppServices.start()
    }

    /** The organiser u1 creates an event through the repository; its decoded id. */
    private fun organiserCreates(name: String, startTime: String, endTime: String): String {
        // Signing in as u1 makes u1 the event's creator; callers sign in again afterwards, so
        // later calls act as that other user.
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = name, coordinateName = "西湖", startTime = startTime, endTime = endTime,
            signUpEndTime = "2030-04-30 20:00:00", pics = "https://img.example/cover.png", payType = "user", integral = 0,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        // createActivity returns the new id encrypted in body().result; desEncrypt turns it into
        // the plain id that the ACTIVITY_ID extra and the store's dynamicId are compared with, and
        // !! fails the test here if the body is missing.
        return AesEncode.desEncrypt(runBlocking { ActivityRepository().createActivity(request) }.body()!!.result)
    }


    @Test
    fun commentsOnAnEvent() {
        // u1 creates the event and u2 then signs in, so the comment written below is recorded with
        // userId u2.
        val id = organiserCreates("周末骑行", "2030-05-01 09:00:00", "2030-05-01 12:00:00")
        BackendLogin.signIn("u2", "骑手")

        // setup() takes the activity through create, start and resume, but the detail data arrives
        // asynchronously, which is why the name is awaited next.
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        // Until the loaded name appears, the screen is not yet bound to this event, and a click
        // could act on an empty page.
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        // single() fails if the fragment manager holds no comments fragment or more than one.
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<ActivityCommentsFragment>().single()
        comments.requireView().findViewById<TextView>(R.id.tvComment).performClick()
        // The click shows the keyboard dialog through a fragment transaction; idling the main
        // looper commits it so that the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = comments.childFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        // The keyboard panel settles its height 200 ms after it opens, before the user has typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText("算我一个")
        // IME_ACTION_SEND submits the text the way the keyboard's send key would, so no button
        // click is needed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)

        val list = comments.requireView().findViewById<RecyclerView>(R.id.rvCommentList)
        // The list reaching one item means it reloaded after the server kept the comment, so the
        // store is read only after this point.
        until { list.adapter?.itemCount == 1 }
        // single() also checks that exactly one comment row was stored.
        val kept = LocalBackend.store.table("comment").single()
        assertEquals("算我一个", kept.get("content").asString)
        assertEquals("u2", kept.get("userId").asString)
    }

    /** The screen, brought back for another event (CLEAR_TOP | SINGLE_TOP), keeps a comment for the event it now shows. */
    @Test
    fun aCommentAfterTheScreenMovesToAnotherEventIsKeptForThatEvent() {
        // Two events exist, so the stored comment can show which of the two ids the screen used.
        val first = organiserCreates("周末骑行", "2030-05-01 09:00:00", "2030-05-01 12:00:00")
        val second = organiserCreates("夜跑", "2030-05-01 19:00:00", "2030-05-01 21:00:00")
        BackendLogin.signIn("u2", "骑手")

        val controller = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, first)).setup()
        val detail = controller.get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        // pause, newIntent, resume mirrors how the system hands a new intent to a running
        // activity: the same instance now carries the second event's id.
        controller.pause().newIntent(Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, second)).resume()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "夜跑" }
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<ActivityCommentsFragment>().single()
        comments.requireView().findViewById<TextView>(R.id.tvComment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = comments.childFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText("算我一个")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)

        val list = comments.requireView().findViewById<RecyclerView>(R.id.rvCommentList)
        until { list.adapter?.itemCount == 1 }
        // A dynamicId equal to the second id shows that the comment used the id from the latest
        // intent, not the one the activity was built with.
        assertEquals(second, LocalBackend.store.table("comment").single().get("dynamicId").asString)
        // the app's loading dialog is kept in a static holder: close it before this test's main looper goes
        LoadingDialog.cancelDialogForLoading()
    }

    @Test
    fun anAuthorDeletesTheirOwnComment() {
        val id = organiserCreates("夜跑", "2030-05-01 19:00:00", "2030-05-01 21:00:00")
        // Still signed in as u1 from organiserCreates, so this comment is u1's and is written
        // before u2's, which fixes the positions used below.
        runBlocking { ActivityRepository().addFirstComment(AddFirstCommentRequestBody("几点集合", id)) }
        BackendLogin.signIn("u2", "骑手")
        runBlocking { ActivityRepository().addFirstComment(AddFirstCommentRequestBody("我来", id)) }

        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<ActivityCommentsFragment>().single()
        val list = comments.requireView().findViewById<RecyclerView>(R.id.rvCommentList)
        // Two items are expected: u1's comment and u2's.
        until { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        // Robolectric does not lay views out by itself; measuring and laying the list out in a
        // 1080×2000 area binds its rows, so findViewHolderForAdapterPosition returns a holder
        // instead of null.
        list.layout(0, 0, 1080, 2000)
        // Tapping a row shows the comment action dialog; the looper is idled so its transaction
        // commits before the lookup by tag.
        fun menuOf(position: Int): DialogFragment {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return comments.childFragmentManager.findFragmentByTag("CommentActionDialogFragment") as DialogFragment
        }
        // The organiser's comment (older, second): no delete for u2.
        val others = menuOf(1)
        assertEquals(View.GONE, others.requireView().findViewById<View>(R.id.tv_comment_delete).visibility)
        // dismissNow removes this menu at once, so the next lookup under the same tag finds the
        // new menu rather than this one.
        others.dismissNow()

        // Position 0 is u2's own comment, whose delete entry opens a confirmation instead of
        // deleting at once.
        menuOf(0).requireView().findViewById<View>(R.id.tv_comment_delete).performClick()
        // Flattens a view tree depth-first, each view before its children's subtrees, so that a
        // button can be found by its text without knowing its id.
        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        // The confirmation is a plain Dialog rather than a fragment, so it is reached through
        // ShadowDialog's latest dialog and its decor view; first() throws if no TextView carries
        // the delete label.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "删除" }.performClick()

        until { list.adapter?.itemCount == 1 }
        // Only u1's comment remains in the server's table.
        assertEquals(listOf("几点集合"), LocalBackend.store.table("comment").map { it.get("content").asString })
        assertTrue(LocalBackend.store.table("comment").none { it.get("userId").asString == "u2" })
    }

    @Test
    fun repliesToAComment() {
        val id = organiserCreates("夜跑", "2030-05-01 19:00:00", "2030-05-01 21:00:00")
        // u1 writes the comment being answered, so the reply hint later carries the name given to
        // signIn for u1.
        runBlocking { ActivityRepository().addFirstComment(AddFirstCommentRequestBody("几点集合", id)) }
        BackendLogin.signIn("u2", "骑手")

        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<ActivityCommentsFragment>().single()
        val list = comments.requireView().findViewById<RecyclerView>(R.id.rvCommentList)
        until { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (comments.childFragmentManager.findFragmentByTag("CommentActionDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tv_comment_reply).performClick()
        // Reply opens the same keyboard dialog used for new comments, with a hint naming the
        // commenter.
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = comments.childFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        assertEquals("回复@发起人", input.hint.toString())
        input.setText("七点半")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)

        // The comment table holds only u1's comment, so its id is the one the reply must point at.
        val first = LocalBackend.store.table("comment").single().get("id").asString
        // Replies are kept in a table of their own; a row appearing there shows that the send
        // reached the server.
        until { LocalBackend.store.table("comment_reply").isNotEmpty() }
        val reply = LocalBackend.store.table("comment_reply").single()
        assertEquals(listOf("七点半", first, "u2"), listOf("content", "firstCommentId", "userId").map { reply.get(it).asString })
        // Replies show in a nested list inside the first comment's row; waiting on it shows that
        // the screen refreshed with the reply.
        val replies = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rvItemSecondComment)
        until { replies.adapter?.itemCount == 1 }
    }
}
