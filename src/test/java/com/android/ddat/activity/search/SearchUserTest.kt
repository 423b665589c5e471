/*
 * Inserts three users and puts the search key 阿强 into the activity-scoped SearchKeyViewModel
 * before adding the user results fragment, so the key is set before that fragment is created. The
 * test then waits for rows, lays the list out and reads each row's nickname.
 */
package com.android.ddat.activity.search

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices

/**
 * The users page of the search results lists the users whose nickname holds the search key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SearchUserTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    @Test
    fun listsUsersWhoseNicknameHoldsTheKey() {
        listOf("u1" to "跑步阿强", "u2" to "骑行小美", "u3" to "阿强的朋友").forEach { (id, nickname) ->
            LocalBackend.store.insert("user", JsonObject().apply {
                addProperty("id", id)
                addProperty("nickname", nickname)
            })
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ViewModelProvider(host).get(SearchKeyViewModel::class.java).changeSearchKey("阿强")
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SearchResultUserFragment()).commitNow()

        val list = host.findViewById<RecyclerView>(R.id.rvUserList)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, draining the main looper and sleeping 20 ms between checks,
        // until the adapter has any item.
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // measure(0, 0) passes an UNSPECIFIED spec, and the 1080 by 4000 layout is tall enough for
        // every row to get a view holder, which findViewHolderForAdapterPosition needs.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val nicknames = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvNickname).text.toString()
        }
        // 骑行小美 lacks the key and is left out.
        assertEquals(listOf("跑步阿强", "阿强的朋友"), nicknames)
    }
}
