/*
 * Stand-in for the backend's post ("dynamic") endpoints of the community (IActivityService): the posts of a club,
 * of the home tab's groups in the chosen city, of a search, of a user and of a topic, and a topic's detail. Posts are the
 * "dynamic" rows of LocalBackend.store (userId, title, content, pics, clubId, cityCode, topicList [{id, topic}],
 * isEveryoneSee, createTime), topics the "topic" rows (topic, description, viewCount), follows PersonalRoutes'
 * "follow" rows and likes FoundsRoutes' "give_like" rows. A post kept for its author (isEveryoneSee 2, the
 * release screen's "only oneself"; 1 is public) is listed to its author only.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object CommunityRoutes {
    fun register() {
        // A club's posts (clubId), the posts whose title or content holds the keyword, a user's posts, or the home
        // tab's group of the city (group 2: the authors the caller follows); newest first
        LocalBackend.route("dynamic/page") { call ->
            val clubId = call.string("clubId")
            val keyword = call.string("searchKeyword")
            val userId = call.string("userId")
            val cityCode = call.string("cityCode")
            val followed = if (call.string("type") == "2") followedBy(call) else null
            page(call, call.store.table("dynamic").filter { row ->
                seenBy(call, row) && (clubId == null || row.get("clubId")?.asString == clubId) &&
                    (keyword == null || listOf("title", "content").any { row.get(it)?.asString?.contains(keyword) == true }) &&
                    (userId == null || row.get("userId").asString == userId) &&
                    (cityCode == null || row.get("cityCode")?.asString == cityCode) &&
                    (followed == null || row.get("userId").asString in followed)
            }.reversed().map { viewed(call, it) })
        }
        // A user's posts (the Mine tab's and another user's page's posts tab), newest first
        LocalBackend.route("dynamic/user/page") { call ->
            val userId = call.require("userId")
            page(call, call.store.table("dynamic").filter { it.get("userId").asString == userId }.reversed().map { viewed(call, it) })
        }
        // A topic's posts: "new" newest first, "recommend" most liked first
        LocalBackend.route("dynamic/topic/page") { call ->
            val posts = postsOf(call.store, call.require("id")).filter { seenBy(call, it) }.reversed().map { viewed(call, it) }
            page(call, if (call.string("type") == "recommend") posts.sortedByDescending { it.get("likeNum").asInt } else posts)
        }
        // A topic as its page shows it; each look counts as a read
        LocalBackend.route("dynamic/topic/detail") { call ->
            val topic = call.store.find("topic", "id", call.require("id")) ?: throw BackendError(500, "话题不存在")
            synchronized(call.store) {
                topic.addProperty("viewCount", (topic.get("viewCount")?.asInt ?: 0) + 1)
            }
            topic.deepCopy().apply { addProperty("num", postsOf(call.store, topic.get("id").asString).size) }
        }
    }

    private fun postsOf(store: Store, topicId: String): List<JsonObject> = store.table("dynamic").filter { row ->
        row.getAsJsonArray("topicList")?.any { it.asJsonObject.get("id")?.asString == topicId } == true
    }

    /** Whether the caller may see the post: a private one (isEveryoneSee 2) only its author. */
    private fun seenBy(call: Call, row: JsonObject): Boolean = row.get("isEveryoneSee")?.takeUnless { it.isJsonNull }?.asInt != 2 ||
        row.get("userId").asString == call.store.userByToken(call.token)?.get("id")?.asString

    private fun followedBy(call: Call): Set<String> {
        val me = call.user().get("id").asString
        return call.store.table("follow").filter { it.get("userId").asString == me }.map { it.get("authorUserId").asString }.toSet()
    }

    /** A post as the viewer sees it: its author, its likes and whether the viewer liked it or follows the author. */
    private fun viewed(call: Call, row: JsonObject): JsonObject {
        val viewer = call.store.userByToken(call.token)?.get("id")?.asString
        val likes = call.store.table("give_like").filter { it.get("objectId").asString == row.get("id").asString }
        val author = call.store.find("user", "id", row.get("userId").asString)
        return row.deepCopy().apply {
            addProperty("nickname", author?.get("nickname")?.asString)
            addProperty("avatar", author?.get("avatar")?.asString)
            addProperty("likeNum", likes.size)
            addProperty("isGiveLike", if (likes.any { it.get("userId").asString == viewer }) 1 else 0)
            addProperty("isAttention", if (call.store.table("follow").any {
                    it.get("userId").asString == viewer && it.get("authorUserId").asString == row.get("userId").asString
                }) 1 else 0)
            row.get("clubId")?.asString?.let { clubId ->
                addProperty("clubName", call.store.find("club", "id", clubId)?.get("clubName")?.asString)
            }
        }
    }

    private fun page(call: Call, rows: List<JsonObject>): JsonObject {
        val size = call.int("pageSize", 10).coerceAtLeast(1)
        val pageNo = call.int("pageNo", 1).coerceAtLeast(1)
        return JsonObject().apply {
            addProperty("current", pageNo)
            addProperty("size", size)
            addProperty("total", rows.size)
            addProperty("pages", (rows.size + size - 1) / size)
            add("records", JsonArray().apply { rows.drop((pageNo - 1) * size).take(size).forEach { add(it) } })
        }
    }
}
