/*
 * Stand-in backend endpoints of the discover area's scrawl detail and other users' pages, see LocalBackend.kt
 * (the feed's endpoints are FoundsRoutes'). Another user's page ("my/other/user/info" by user id,
 * "my/other/user/im" by IM account) is that user's "user" row as the viewer sees it: the follow counts from
 * PersonalRoutes' "follow" rows, the likes on the user's "scrawl" rows from FoundsRoutes' "give_like" rows, the
 * viewer's follow (isAttention 1) and the blacklist state from PersonalRoutes' "blacklist" rows (blackStatus 1:
 * the viewer blocked the user, 3: the user blocked the viewer). A scrawl's detail ("scrawl/detail"), the
 * scrawls of one author ("scrawl/page/other") or of the caller ("scrawl/page/me"), browsing
 * ("my/browse": "browse" rows, counted as the scrawl's viewCount), deleting one's own scrawl
 * ("scrawl/delete") and rewarding a scrawl's author with points ("dynamic/admire": the "integral" of the caller's
 * "user" row goes to the author's, kept as an "admire" row: userId, admirerObjectId, admirerType, authorUserId,
 * integral; a scrawl is answered with its rewardNum and the viewer's reward, appreciated "YES", and whether the
 * viewer unlocked it, isHave "YES"), and the friend
 * request sent from another user's page ("dynamic/friend" of type "add": a waiting "friend_apply" row, userId the
 * caller, friendUserId the user asked, message) and the end of a friendship from its menu (type "delete": the two
 * users' IM accounts are friends no more in the IM cloud, where the app reads friendships).
 */
package standin.backend

import com.google.gson.JsonObject
import com.netease.nimlib.cloud.ImCloud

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
        // A reward of points to the author of a scrawl (admirerType 2); fewer points than the reward is answered 201
        LocalBackend.route("dynamic/admire") { call ->
            val user = call.user()
            val amount = call.require("integral").toInt()
            val objectId = call.require("admirerObjectId")
            if (call.int("admirerType") == 2) call.store.find("scrawl", "id", objectId) ?: throw BackendError(500, "作品不存在")
            val author = call.store.find("user", "id", call.require("authorUserId")) ?: throw BackendError(500, "用户不存在")
            synchronized(call.store) {
                fun points(row: JsonObject) = row.get("integral")?.takeUnless { it.isJsonNull }?.asInt ?: 0
                if (points(user) < amount) throw BackendError(201, "积分不足")
                user.addProperty("integral", points(user) - amount)
                author.addProperty("integral", points(author) + amount)
                call.store.insert("admire", JsonObject().apply {
                    addProperty("userId", user.get("id").asString)
                    addProperty("admirerObjectId", objectId)
                    addProperty("admirerType", call.int("admirerType"))
                    addProperty("authorUserId", author.get("id").asString)
                    addProperty("integral", amount)
                })
            }
            "打赏成功"
        }
        // A friend request (type "add") to the user of the page, or the end of the friendship with them (type "delete")
        LocalBackend.route("dynamic/friend") { call ->
            val me = call.user()
            val other = call.store.find("user", "id", call.require("userId")) ?: throw BackendError(500, "用户不存在")
            when (call.require("type")) {
                "add" -> call.store.insert("friend_apply", JsonObject().apply {
                    addProperty("userId", me.get("id").asString)
                    addProperty("friendUserId", other.get("id").asString)
                    addProperty("message", call.string("message"))
                    addProperty("status", "wait")
                })
                "delete" -> ImCloud.get().removeFriend(me.get("imAccountId").asString, other.get("imAccountId").asString)
                else -> throw BackendError(500, "不支持的操作")
            }
            "ok"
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

    /** A scrawl's rewards ("admire" rows) as the viewer sees them: how many, and whether the viewer gave one. */
    fun rewards(call: Call, scrawl: JsonObject, viewer: String?) {
        val rewards = call.store.table("admire").filter { it.get("admirerObjectId").asString == scrawl.get("id").asString }
        scrawl.addProperty("rewardNum", rewards.size)
        scrawl.addProperty("appreciated", if (rewards.any { it.get("userId").asString == viewer }) "YES" else "NO")
    }

    /** Whether the viewer unlocked the scrawl (a "scrawl_buy" row, see GraffitiRoutes): isHave "YES" or "NO". */
    fun held(call: Call, scrawl: JsonObject, viewer: String?) = scrawl.addProperty("isHave", if (call.store.table("scrawl_buy").any {
            it.get("userId").asString == viewer && it.get("scrawlId").asString == scrawl.get("id").asString
        }) "YES" else "NO")

    private fun scrawlSeenBy(call: Call, scrawl: JsonObject, viewer: String?): JsonObject = scrawl.deepCopy().apply {
        val id = get("id").asString
        val likes = call.store.table("give_like").filter { it.get("objectId").asString == id }
        addProperty("scrawlId", id)
        addProperty("optScrawlId", id)
        addProperty("likeNum", likes.size)
        addProperty("isGiveLike", if (likes.any { it.get("userId").asString == viewer }) 1 else 2)
        addProperty("viewCount", call.store.table("browse").count { it.get("objectId").asString == id })
        rewards(call, this, viewer)
        held(call, this, viewer)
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
