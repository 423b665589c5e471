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
import com.android.ddat.activity.request.CreateActivityRequest
import com.brileren.social.R
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
 * event's comments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventCommentTest {

    @Before
    fun setUp() {
        AppServices.start()
    }


    @Test
    fun commentsOnAnEvent() {
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = "周末骑行", coordinateName = "西湖", startTime = "2030-05-01 09:00:00", endTime = "2030-05-01 12:00:00",
            signUpEndTime = "2030-04-30 20:00:00", pics = "https://img.example/cover.png", payType = "user", integral = 0,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        val id = AesEncode.desEncrypt(runBlocking { ActivityRepository().createActivity(request) }.body()!!.result)
        BackendLogin.signIn("u2", "骑手")

        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<ActivityCommentsFragment>().single()
        comments.requireView().findViewById<TextView>(R.id.tvComment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = comments.childFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        // The keyboard panel settles its height 200 ms after it opens, before the user has typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText("算我一个")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)

        val list = comments.requireView().findViewById<RecyclerView>(R.id.rvCommentList)
        until { list.adapter?.itemCount == 1 }
        val kept = LocalBackend.store.table("comment").single()
        assertEquals("算我一个", kept.get("content").asString)
        assertEquals("u2", kept.get("userId").asString)
    }
}
