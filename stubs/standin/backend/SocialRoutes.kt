/*
 * Stand-in backend endpoints of the social side (see LocalBackend.kt): invites and medals. Each account has one invite
 * code (table "invite_code": userId, code), made the first time it asks; a new user who fills in another's code
 * becomes a row of "invite" (inviterId, userId, integral, createTime) and the inviter gets the reward in
 * `integral`. The reward per invite is the backend's setting, the row of "invite_setting" (integral) that a
 * test puts in (none: 0). The medals on offer are the operator's rows of "medal" (type, name, remark, icon,
 * condition, groupType, groupName; a group's medals in their order, each the next level of the one before); the
 * medals a user earned are rows of "user_medal" (userId, type, createTime, shown: whether the user saw it yet).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.random.Random

object SocialRoutes {
    fun register() {
        // CreateInviteCodeRequest {type, partnerId}: the caller's code and what it brought (CreateInviteCodeResponse)
        LocalBackend.route("invite/code") { call ->
            val me = call.user().get("id").asString
            val code = call.store.find("invite_code", "userId", me) ?: call.store.insert("invite_code", JsonObject().apply {
                addProperty("userId", me)
                addProperty("code", newCode(call))
            })
            val invites = invitesOf(call, me)
            JsonObject().apply {
                addProperty("code", code.get("code").asString)
                addProperty("integral", reward(call).toString())
                addProperty("newUserNum", invites.size.toString())
                addProperty("totalIntegral", invites.sumOf { it.get("integral").asInt }.toString())
            }
        }
        // BindInviteCodeRequest {code}: once per account, not one's own code
        LocalBackend.route("invite/new/user") { call ->
            val me = call.user()
            val id = me.get("id").asString
            val code = call.store.find("invite_code", "code", call.require("code").trim().uppercase())
                ?: throw BackendError(500, "邀请码不存在")
            val inviterId = code.get("userId").asString
            if (inviterId == id) throw BackendError(500, "不能填写自己的邀请码")
            if (call.store.find("invite", "userId", id) != null) throw BackendError(500, "已填写过邀请码")
            val reward = reward(call)
            call.store.insert("invite", JsonObject().apply {
                addProperty("inviterId", inviterId)
                addProperty("userId", id)
                addProperty("integral", reward)
                addProperty("createTime", PersonalRoutes.now())
            })
            call.store.find("user", "id", inviterId)?.let { it.addProperty("integral", (it.get("integral")?.asInt ?: 0) + reward) }
            "填写成功"
        }
        // PageRequestBody {pageNo, pageSize}: the users the caller invited, newest first (InviteRecordEntity)
        LocalBackend.route("invite/user/list") { call ->
            val rows = invitesOf(call, call.user().get("id").asString).reversed().map { invite ->
                val user = call.store.find("user", "id", invite.get("userId").asString)
                JsonObject().apply {
                    addProperty("avatar", user?.get("avatar")?.asString ?: "")
                    addProperty("nickname", user?.get("nickname")?.asString ?: "")
                    addProperty("createTime", invite.get("createTime").asString)
                }
            }
            PersonalRoutes.page(call, rows, "pageNo")
        }
        // UserIdRequest {userId}: a user's medal summary (UserMedalDetailResponse); the medals the user sees here for
        // the first time are listed as new once
        LocalBackend.route("medal/user/detail") { call ->
            val me = call.user().get("id").asString
            val userId = call.string("userId")?.takeIf { it.isNotEmpty() } ?: me
            val user = call.store.find("user", "id", userId) ?: throw BackendError(500, "用户不存在")
            val owned = ownedMedals(call, userId)
            val counts = call.store.table("user").map { u -> ownedMedals(call, u.get("id").asString).size }
            val others = counts.size - 1
            val fewer = counts.count { it < owned.size }
            val fresh = if (userId == me) owned.filter { it.get("shown")?.asBoolean != true } else emptyList()
            val answer = JsonObject().apply {
                addProperty("nickname", user.get("nickname")?.asString ?: "")
                addProperty("avatar", user.get("avatar")?.asString ?: "")
                addProperty("medalNum", owned.size.toString())
                addProperty("exceedRatio", (if (others > 0) fewer * 100 / others else 0).toString() + "%")
                add("userMedalList", JsonArray().apply { owned.forEach { add(medalEntity(call, it.get("type").asString, true)) } })
                add("newMedalList", JsonArray().apply { fresh.forEach { add(medalEntity(call, it.get("type").asString, true)) } })
            }
            fresh.forEach { it.addProperty("shown", true) }
            answer
        }
        // UserIdRequest {userId}: the medals on offer by group, with what the user has (MedalCategoryEntity)
        LocalBackend.route("medal/list") { call ->
            val me = call.user().get("id").asString
            val userId = call.string("userId")?.takeIf { it.isNotEmpty() } ?: me
            val owned = ownedMedals(call, userId).map { it.get("type").asString }.toSet()
            JsonArray().apply {
                call.store.table("medal").groupBy { it.get("groupType").asString }.forEach { (groupType, medals) ->
                    add(JsonObject().apply {
                        addProperty("groupType", groupType)
                        addProperty("groupName", medals.first().get("groupName").asString)
                        addProperty("medalNum", medals.size)
                        addProperty("achieveNum", medals.count { it.get("type").asString in owned })
                        add("userMedalList", JsonArray().apply {
                            medals.forEach { add(medalEntity(call, it.get("type").asString, it.get("type").asString in owned)) }
                        })
                    })
                }
            }
        }
        // MedalDetailRequest {userId, type}: one medal as the user has it, with the levels before and after it
        LocalBackend.route("medal/detail") { call ->
            call.user()
            val userId = call.require("userId")
            val medal = call.store.find("medal", "type", call.require("type")) ?: throw BackendError(500, "勋章不存在")
            val group = call.store.table("medal").filter { it.get("groupType").asString == medal.get("groupType").asString }
            val index = group.indexOf(medal)
            val owned = ownedMedals(call, userId).associateBy { it.get("type").asString }
            fun has(m: JsonObject?) = if (m != null && m.get("type").asString in owned) "YES" else "NO"
            JsonObject().apply {
                for (name in listOf("type", "name", "icon", "remark", "condition")) addProperty(name, medal.get(name)?.asString ?: "")
                owned[medal.get("type").asString]?.let { addProperty("createTime", it.get("createTime").asString) }
                addProperty("isHas", has(medal))
                group.getOrNull(index + 1)?.let { next ->
                    addProperty("nextType", next.get("type").asString); addProperty("nextTypeIcon", next.get("icon")?.asString ?: ""); addProperty("nextTypeHas", has(next))
                }
                group.getOrNull(index - 1)?.let { last ->
                    addProperty("lastType", last.get("type").asString); addProperty("lastTypeIcon", last.get("icon")?.asString ?: ""); addProperty("lastTypeHas", has(last))
                }
            }
        }
    }

    private fun ownedMedals(call: Call, userId: String) =
        call.store.table("user_medal").filter { it.get("userId").asString == userId && call.store.find("medal", "type", it.get("type").asString) != null }

    /** MedalEntity {type, name, remark, icon, condition, isHas}. */
    private fun medalEntity(call: Call, type: String, has: Boolean) = JsonObject().apply {
        val medal = call.store.find("medal", "type", type)!!
        for (name in listOf("type", "name", "remark", "icon", "condition")) addProperty(name, medal.get(name)?.asString ?: "")
        addProperty("isHas", if (has) "YES" else "NO")
    }

    private fun reward(call: Call): Int = call.store.table("invite_setting").firstOrNull()?.get("integral")?.asInt ?: 0

    private fun invitesOf(call: Call, inviterId: String) = call.store.table("invite").filter { it.get("inviterId").asString == inviterId }

    private fun newCode(call: Call): String {
        while (true) {
            val code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[Random.nextInt(32)] }.joinToString("")
            if (call.store.find("invite_code", "code", code) == null) return code
        }
    }
}
