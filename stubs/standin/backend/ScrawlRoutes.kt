/*
 * Stand-in backend endpoints of the discover area's scrawl detail and other users' pages, see LocalBackend.kt
 * (the feed's endpoints are FoundsRoutes'). Another user's page ("my/other/user/info" by user id,
 * "my/other/user/im" by IM account) is that user's "user" row as the viewer sees it: the follow counts from
 * PersonalRoutes' "follow" rows, the likes on the user's "scrawl" rows from FoundsRoutes' "give_like" rows, the
 * viewer's follow (isAttention 1) and the blacklist state from PersonalRoutes' "blacklist" rows (blackStatus 1:
 * the viewer blocked the user, 3: the user blocked the viewer). A scrawl's detail ("scrawl/detail"), the
 * scrawls of one author ("scrawl/page/other") or of the caller ("scrawl/page/me"), browsing
 * ("my/browse": "browse" rows, counted as the scrawl's viewCount) and deleting one's own scrawl
 * ("scrawl/delete").
 */
package standin.backend

import com.google.gson.JsonObject

object ScrawlRoutes {
    fun register() {
        LocalBackend.route("my/other/user/info") { call ->
            val user = call.store.find("user", "id", call.require("authorUserId")) ?: throw BackendError(500, "用户不存在")
            seenBy(call, user, call.string("currentLoginUserId"))
        }
        LocalBackend.route("my/other/user/im") { call ->
            val user = call.store.find("user", "imAccountId", call.require("imAccountId")) ?: throw BackendError(500, "用户不存在")
            seenBy(call, user, call.store.userByToken(call.token)?.get("id")?.asString)
        }
        LocalBackend.route("scrawl/detail") { call ->
            val scrawl = call.store.find("scrawl", "id", call.require("scrawlId")) ?: throw BackendError(500, "作品不存在")
            scrawlSeenBy(call, scrawl, call.string("currentLoginUserId"))
        }
        LocalBackend.route("scrawl/page/other") { call ->
            val author = call.require("authorUserId")
            val viewer = call.string("currentLoginUserId")
            PersonalRoutes.page(call, call.store.table("scrawl").filter { it.get("userId")?.asString == author }
                .reversed().map { scrawlSeenBy(call, it, viewer) })
        }
        LocalBackend.route("scrawl/page/me") { call ->
            val me = call.user().get("id").asString
            PersonalRoutes.page(call, call.store.table("scrawl").filter { it.get("userId")?.asString == me }
                .reversed().map { scrawlSeenBy(call, it, me) })
        }
        LocalBackend.route("my/browse") { call ->
            call.store.insert("browse", JsonObject().apply {
                addProperty("objectId", call.require("browseObjectId"))
                addProperty("userId", call.require("currentLoginUserId"))
                addProperty("type", call.int("type"))
            })
            "ok"
        }
        LocalBackend.route("scrawl/delete") { call ->
            val me = call.user().get("id").asString
            val id = call.require("scrawlId")
            val scrawl = call.store.find("scrawl", "id", id) ?: throw BackendError(500, "作品不存在")
            if (scrawl.get("userId")?.asString != me) throw BackendError(500, "只能删除自己的作品")
            call.store.table("scrawl").remove(scrawl)
            id
        }
    }

    private fun seenBy(call: Call, user: JsonObject, viewer: String?): JsonObject = user.deepCopy().apply {
        val id = get("id").asString
        // UserInfo's texts are never null: a profile field the user never set is answered empty
        for (n in listOf("avatar", "backgroundImage", "briefIntroduction", "ipBelong")) if (get(n)?.isJsonNull != false) addProperty(n, "")
        val follows = call.store.table("follow")
        val blacklist = call.store.table("blacklist")
        val scrawls = call.store.table("scrawl").filter { it.get("userId")?.asString == id }.map { it.get("id").asString }
        addProperty("fansNum", follows.count { it.get("authorUserId").asString == id })
        addProperty("attentionNum", follows.count { it.get("userId").asString == id })
        addProperty("likeNum", call.store.table("give_like").count { it.get("objectId").asString in scrawls })
        addProperty("isAttention", if (follows.any { it.get("userId").asString == viewer && it.get("authorUserId").asString == id }) 1 else 0)
        fun blocked(by: String?, other: String?) = blacklist.any {
            it.get("currentLoginUserId").asString == by && it.get("blacklistUserId").asString == other
        }
        addProperty("blackStatus", if (blocked(viewer, id)) 1 else if (blocked(id, viewer)) 3 else 0)
    }

    private fun scrawlSeenBy(call: Call, scrawl: JsonObject, viewer: String?): JsonObject = scrawl.deepCopy().apply {
        val id = get("id").asString
        val likes = call.store.table("give_like").filter { it.get("objectId").asString == id }
        addProperty("scrawlId", id)
        addProperty("optScrawlId", id)
        addProperty("likeNum", likes.size)
        addProperty("isGiveLike", if (likes.any { it.get("userId").asString == viewer }) 1 else 2)
        addProperty("viewCount", call.store.table("browse").count { it.get("objectId").asString == id })
        val authorId = get("userId")?.asString
        call.store.find("user", "id", authorId)?.let { user ->
            addProperty("nickname", user.get("nickname")?.asString)
            addProperty("avatar", user.get("avatar")?.asString)
        }
        addProperty("isAttention", if (call.store.table("follow").any {
                it.get("userId").asString == viewer && it.get("authorUserId").asString == authorId
            }) 1 else 2)
    }
}
