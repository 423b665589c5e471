/*
 * Stores a topic with 9 views and three posts by u1, two of them under t1, plus u1's like on one
 * of those two. It then opens TopicDetailActivity for t1 through ActivityPageManager, and checks
 * the header and both post pages.
 */
package com.android.ddat.activity.topic

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.R
import com.android.ddat.activityexport.entity.DynamicEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * A topic's page as a post's topic opens it: the topic with its reads and posts, its "all" page the posts of the
 * topic, most liked first, and its "newest" page the same posts newest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class TopicDetailTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * Inserts a post by u1 whose topicList holds one object with an id per topic id, and returns
     * the id read from the object that insert returns.
     */
    private fun post(content: String, vararg topicIds: String): String =
        LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("content", content)
            add("topicList", JsonArray().apply {
                topicIds.forEach { id -> add(JsonObject().apply { addProperty("id", id) }) }
            })
        }).get("id").asString

    @Test
    fun showsTheTopicAndItsPosts() {
        BackendLogin.signIn("u1", "骑手")
        LocalBackend.store.insert("topic", JsonObject().apply {
            addProperty("id", "t1")
            addProperty("topic", "夜骑")
            addProperty("description", "城市夜骑路线")
            addProperty("viewCount", 9)
        })
        val liked = post("江边夜骑", "t1")
        // 周末郊游 is only under t2 and must not appear on t1's pages, while 环湖夜骑 is under both
        // topics.
        post("周末郊游", "t2")
        post("环湖夜骑", "t1", "t2")
        // The like's objectId is the id that post returned, tying the like to 江边夜骑.
        LocalBackend.store.insert("give_like", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("objectId", liked)
        })

        ActivityPageManager().startTopicDetailActivity(RuntimeEnvironment.getApplication(), "t1")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()

        until { page.findViewById<TextView>(R.id.tvTopicTitle).text.toString() == "夜骑" }
        assertEquals("城市夜骑路线", page.findViewById<TextView>(R.id.tvTopicDesc).text.toString())
        // The expected 10 is one more than the stored viewCount of 9, and 2 counts the posts under
        // t1.
        assertEquals("10 阅读  2参与", page.findViewById<TextView>(R.id.tvTopicReadCount).text.toString())

        // Position 0 picks the TopicPostFragment whose TOPIC_TYPE is recommend; any other position
        // picks the one whose TOPIC_TYPE is new.
        fun shown(position: Int): List<String?>? {
            val fragment = page.supportFragmentManager.fragments.filterIsInstance<TopicPostFragment>()
                .firstOrNull { it.arguments?.getString("TOPIC_TYPE") == if (position == 0) "recommend" else "new" }
            val adapter = fragment?.view?.findViewById<RecyclerView>(R.id.rvClubPostList)?.adapter as? MultiTypeAdapter
            return adapter?.items?.map { (it as DynamicEntity).content }
        }
        // On the recommend page the liked 江边夜骑 comes first; on the new page the later-inserted
        // 环湖夜骑 does.
        until { shown(0) == listOf("江边夜骑", "环湖夜骑") }
        until { shown(1) == listOf("环湖夜骑", "江边夜骑") }
    }
}
