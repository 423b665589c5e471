/*
 * Stand-in for the backend's event ("activity") endpoints (IActivityService): events that users create, their
 * details as the viewer sees them, sign-ups, the participant list, cancelling and the first-level comments.
 * Everything is kept in LocalBackend.store: tables "activity", "activity_signup", "activity_item" (the event
 * categories the backend offers) and "comment"; accounts are the "user" rows of the signed-in sessions.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object ActivityRoutes {
    fun register() {
        LocalBackend.route("club/activity/item/list") { call -> call.store.table("activity_item").toList() }
        LocalBackend.route("club/activity/add") { call -> create(call) }
        LocalBackend.route("club/activity/details") { call -> detail(call, activity(call)) }
        LocalBackend.route("club/activity/sign/up") { call -> signUp(call) }
        LocalBackend.route("club/activity/sign/up/user") { call -> page(call, signUpUsers(call.store, call.require("id"))) }
        // The organiser's list; before sign-in opens it is the flat list of everyone signed up.
        LocalBackend.route("club/activity/sign/in/user") { call ->
            val row = activity(call)
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以查看")
            JsonObject().apply {
                addProperty("canSignIn", "NO")
                add("userList", JsonArray().apply { signUpUsers(call.store, row.get("id").asString).forEach { add(it) } })
            }
        }
        LocalBackend.route("club/activity/cancel") { call ->
            val row = activity(call)
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以取消活动")
            row.addProperty("status", "CANCEL")
            null
        }
        LocalBackend.route("comment/first/page") { call ->
            page(call, call.store.table("comment").filter { it.get("dynamicId").asString == call.require("id") }.reversed())
        }
        LocalBackend.route("comment/first/add") { call ->
            val user = call.user()
            call.store.insert("comment", JsonObject().apply {
                addProperty("dynamicId", call.require("id"))
                addProperty("content", call.require("content"))
                addProperty("userId", user.get("id").asString)
                addProperty("nickname", user.get("nickname")?.asString)
                addProperty("avatar", user.get("avatar")?.asString)
                addProperty("commentNum", 0)
                addProperty("likeNum", 0)
                addProperty("createTime", "刚刚")
            })
        }
    }

    private fun create(call: Call): String {
        val user = call.user()
        val row = call.body.deepCopy()
        listOf("name", "startTime", "endTime", "signUpEndTime", "pics").forEach { call.require(it) }
        row.addProperty("userId", user.get("id").asString)
        row.addProperty("nickname", user.get("nickname")?.asString)
        row.addProperty("avatar", user.get("avatar")?.asString)
        row.addProperty("status", "SIGN_UP")
        row.add("coordinate", JsonObject().apply {
            add("lat", row.get("lat"))
            add("lng", row.get("lng"))
        })
        // Each group gets an id for sign-ups to name.
        val groups = row.getAsJsonArray("groupList") ?: JsonArray()
        groups.forEachIndexed { index, group -> group.asJsonObject.addProperty("groupId", "${index + 1}") }
        row.add("groupList", groups)
        row.addProperty("itemName", call.store.find("activity_item", "id", call.string("itemId"))?.get("itemName")?.asString)
        val saved = call.store.insert("activity", row)
        // The creator takes part in the event.
        call.store.insert("activity_signup", JsonObject().apply {
            addProperty("activityId", saved.get("id").asString)
            addProperty("userId", user.get("id").asString)
            addProperty("userType", "initiator")
        })
        return saved.get("id").asString
    }

    private fun activity(call: Call): JsonObject =
        call.store.find("activity", "id", call.require("id")) ?: throw BackendError(500, "活动不存在")

    private fun signUpUsers(store: Store, activityId: String): List<JsonObject> =
        store.table("activity_signup").filter { it.get("activityId").asString == activityId }.map { signUp ->
            val user = store.find("user", "id", signUp.get("userId").asString) ?: JsonObject()
            JsonObject().apply {
                addProperty("id", signUp.get("id").asString)
                addProperty("userId", signUp.get("userId").asString)
                addProperty("nickname", user.get("nickname")?.asString)
                addProperty("avatar", user.get("avatar")?.asString)
                addProperty("userType", signUp.get("userType").asString)
                addProperty("hasInformation", if (signUp.has("informationUserJson")) "YES" else "NO")
            }
        }

    /** The event as the signed-in viewer sees it: the sign-up count, whether the viewer joined, and the state. */
    private fun detail(call: Call, row: JsonObject): JsonObject {
        val viewerId = call.store.userByToken(call.token)?.get("id")?.asString
        val users = signUpUsers(call.store, row.get("id").asString)
        val joined = users.any { it.get("userId").asString == viewerId }
        return row.deepCopy().apply {
            addProperty("signUpNum", users.size)
            addProperty("join", if (joined) 1 else 0)
            if (row.get("status").asString != "CANCEL") addProperty("status", if (joined) "REGISTERED" else "SIGN_UP")
        }
    }

    private fun signUp(call: Call): Any? {
        val user = call.user()
        val row = activity(call)
        val userId = user.get("id").asString
        if (row.get("status").asString == "CANCEL") throw BackendError(500, "活动已取消")
        if (signUpUsers(call.store, row.get("id").asString).any { it.get("userId").asString == userId }) {
            throw BackendError(500, "您已报名该活动")
        }
        // The pigeon fee is taken from the user's diamonds; too few diamonds are answered 201 (top up first).
        val price = row.get("integral")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        val balance = user.get("diamond")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        if (price > balance) throw BackendError(201, "钻石不足")
        user.addProperty("diamond", balance - price)
        call.store.insert("activity_signup", JsonObject().apply {
            addProperty("activityId", row.get("id").asString)
            addProperty("userId", userId)
            addProperty("groupId", call.string("groupId"))
            addProperty("userType", "participant")
            call.string("informationUserJson")?.let { addProperty("informationUserJson", it) }
        })
        return null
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
