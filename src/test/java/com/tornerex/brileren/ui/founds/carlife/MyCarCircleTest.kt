/*
 * Checks that "my circles" groups the signed-in user's clubs by role. Three clubs are seeded: u1
 * created c1, joined c2 and has no membership in c3. The expected list holds four rows, a heading
 * before each role's circle, and c3 does not appear.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.carlife.circle.my.MyCarCircleActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * "My circles" lists the circles the user created and those it joined, under their headings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MyCarCircleTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    @Test
    fun listsMyCirclesByRole() {
        val store = LocalBackend.store
        listOf(Triple("c1", "西湖车友圈", "creator"), Triple("c2", "钱塘骑行", "member"), Triple("c3", "别人的圈", null))
            .forEach { (id, name, role) ->
                store.insert("club", JsonObject().apply {
                    addProperty("id", id)
                    addProperty("clubName", name)
                })
                // A null role writes no club_member row, which is how c3 ends up belonging to u1
                // in no role.
                if (role != null) store.insert("club_member", JsonObject().apply {
                    addProperty("clubId", id)
                    addProperty("userId", "u1")
                    addProperty("userType", role)
                })
            }
        BackendLogin.signIn("u1", "车主")

        val activity = Robolectric.buildActivity(MyCarCircleActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCarCircle)
        // Four rows are two headings plus two circles.
        until { list.adapter?.itemCount == 4 }
        list.measure(0, 0)
        // A 4000 px tall layout gives every one of the four rows a view holder.
        list.layout(0, 0, 1080, 4000)
        // Heading rows carry tvMyClubTitle and circle rows carry tv_name, so the elvis operator
        // reads whichever view the row has.
        val texts = (0 until 4).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            (row.findViewById<TextView>(R.id.tvMyClubTitle) ?: row.findViewById(R.id.tv_name)).text.toString()
        }
        assertEquals(listOf("我创建的", "西湖车友圈", "我加入的", "钱塘骑行"), texts)
    }
}
