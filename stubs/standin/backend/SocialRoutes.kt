/*
 * Stand-in backend endpoints of the social side (see LocalBackend.kt): invites and medals. Each account has one invite
 * code (table "invite_code": userId, code), made the first time it asks; a new user who fills in another's code
 * becomes a row of "invite" (inviterId, userId, integral, createTime) and the inviter gets the reward in
 * `integral`. The reward per invite is the backend's setting, the row of "invite_setting" (integral) that a
 * test puts in (none: 0). The medals on offer are the operator's rows of "medal" (type, name, remark, icon,
 * condition, groupType, groupName; a group's medals in their order, each the next level of the one before); the
 * medals a user earned are rows of "user_medal" (userId, type, createTime, shown: whether the user saw it yet).
 * A user's personal withdrawal account (ID card pictures, name, number, validity and the bound WeChat openId) is a
 * row of "withdraw_account" that waits for the staff's review (status IN_REVIEW). The home screen's pop-ups: the daily
 * sign-in (rows of "sign_in") and the level-up not seen yet (the user's level above its "seenLevel"). The ranking
 * orders the rows of "user" by level. A partner's monthly challenge (the kpi endpoints) counts its devices, its users' events
 * and invites; the operator's texts and pictures of a kind are rows of "parameter".
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.random.Random

object SocialRoutes {
    fun register() {
        // UserRankRequest {pageNo, pageSize, cityName}: the users by level, highest first (the first 100; with a city
        // named, those whose row's "city" is it), and the caller's own place among them (SocialUserRankResponse)
        LocalBackend.route("level/top/list") { call ->
            val me = call.user().get("id").asString
            val city = call.string("cityName")?.takeIf { it.isNotEmpty() }
            val ranked = call.store.table("user")
                .filter { city == null || it.get("city")?.asString?.removeSuffix("市") == city }
                .sortedByDescending { it.get("level")?.asInt ?: 0 }
            fun entry(user: JsonObject, top: Int) = JsonObject().apply {
                addProperty("userId", user.get("id").asString)
                addProperty("nickname", user.get("nickname")?.asString ?: "")
                addProperty("avatar", user.get("avatar")?.asString ?: "")
                addProperty("level", user.get("level")?.asInt ?: 0)
                addProperty("top", top)
            }
            JsonObject().apply {
                add("topLevel", JsonArray().apply { ranked.take(100).forEachIndexed { i, user -> add(entry(user, i + 1)) } })
                val mine = ranked.indexOfFirst { it.get("id").asString == me }
                if (mine >= 0) add("userInfo", entry(ranked[mine], mine + 1))
            }
        }
        // UserIdRequestBody {userId}: the daily sign-in, once a day (rows of "sign_in": userId, day): answered with the
        // backend's reward of a day, the row of "sign_in_setting" (score, task) (SignInResponse); a second sign-in the
        // same day answers nothing
        LocalBackend.route("my/sign/in") { call ->
            val id = call.user().get("id").asString
            val day = java.time.LocalDate.now().toString()
            if (call.store.table("sign_in").any { it.get("userId").asString == id && it.get("day").asString == day }) return@route null
            val setting = call.store.table("sign_in_setting").firstOrNull()
            val score = setting?.get("score")?.asInt ?: 0
            call.store.insert("sign_in", JsonObject().apply { addProperty("userId", id); addProperty("day", day); addProperty("score", score) })
            JsonObject().apply {
                addProperty("score", score)
                setting?.get("task")?.let { add("task", it) }
            }
        }
        // PurviewRequest {type}: "read" answers the level-up the caller hasn't seen (TaskUpgradeResponse: the user's
        // level above "seenLevel", the privileges of the operator's "purview" rows (level, purviewName, acquire, icon)
        // gained since, and the first medal not seen yet); "remove" marks them seen
        LocalBackend.route("my/user/purview/new") { call ->
            val me = call.user()
            val id = me.get("id").asString
            val level = me.get("level")?.asInt ?: 0
            val seen = me.get("seenLevel")?.asInt ?: level
            val medal = ownedMedals(call, id).firstOrNull { it.get("shown")?.asBoolean != true }
            if (call.string("type") == "remove") {
                me.addProperty("seenLevel", level)
                medal?.addProperty("shown", true)
                return@route null
            }
            JsonObject().apply {
                if (level > seen) {
                    addProperty("level", level)
                    add("userPurview", JsonArray().apply {
                        call.store.table("purview").filter { it.get("level").asInt in (seen + 1)..level }.forEach { p ->
                            add(JsonObject().apply {
                                for (name in listOf("purviewName", "acquire", "icon", "level")) addProperty(name, p.get(name)?.asString ?: "")
                            })
                        }
                    })
                }
                medal?.let { add("medal", medalEntity(call, it.get("type").asString, true)) }
            }
        }
        // CreateWithdrawAccountRequest {idCardFront, idCardBack, fullName, idCardNumber, idCardStartDay, idCardEndDay}:
        // the caller's personal withdrawal account, with a bound WeChat account to receive in; it waits for review
        LocalBackend.route("account/withdraw/account/create") { call ->
            val me = call.user()
            val id = me.get("id").asString
            if (me.get("haveWx")?.takeUnless { it.isJsonNull }?.asString != "YES") throw BackendError(500, "请先绑定微信账号")
            val number = call.require("idCardNumber")
            if (number.length != 18) throw BackendError(500, "身份证号码格式不正确")
            if (call.store.find("withdraw_account", "userId", id) != null) throw BackendError(500, "提现账户已提交")
            call.store.insert("withdraw_account", JsonObject().apply {
                addProperty("userId", id)
                listOf("idCardFront", "idCardBack", "fullName", "idCardStartDay", "idCardEndDay").forEach { addProperty(it, call.require(it)) }
                addProperty("idCardNumber", number)
                addProperty("wxOpenId", call.store.find("wechat", "userId", id)?.get("openId")?.asString)
                addProperty("status", "IN_REVIEW")
            })
            "提交成功"
        }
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
        // ---- a partner's monthly challenge. Its records come from what the backend keeps: the partner's devices
        // ("partner_device", bought by the owner of their "ad_device" row), the events its users create ("activity") and
        // the users they invite ("invite"); each is worth the operator's score of its type ("kpi_setting": type, score;
        // none: 1). A month's ratio is that of the highest of the operator's "kpi_rule" rows (score, ratio) its score
        // reaches; its tasks are the operator's "kpi_task" rows (timeMonth, type, title, content, taskNum).
        // PartnerIdRequest {partnerId}: the rules and each month's score and ratio, the present month first (ChallengeResponse)
        LocalBackend.route("kpi/month/stat") { call ->
            val records = kpiRecords(call, call.require("partnerId"))
            val months = (records.map { it.month } + PersonalRoutes.now().take(7)).distinct().sortedDescending()
            JsonObject().apply {
                add("kpiRule", JsonArray().apply { kpiRules(call).forEach { add(it) } })
                add("monthStat", JsonArray().apply {
                    months.forEach { month ->
                        val score = records.filter { it.month == month }.sumOf { kpiScore(call, it.type) }
                        add(JsonObject().apply {
                            addProperty("timeMonth", month)
                            addProperty("score", score)
                            addProperty("ratio", kpiRules(call).lastOrNull { it.get("score").asInt <= score }?.get("ratio")?.asString ?: "0")
                        })
                    }
                })
            }
        }
        // PartnerTaskRequest {timeMonth, partnerId}: the month's tasks with how far the partner got (PartnerKpiTaskEntity)
        LocalBackend.route("kpi/task") { call ->
            val month = call.require("timeMonth")
            val records = kpiRecords(call, call.require("partnerId")).filter { it.month == month }
            JsonArray().apply {
                call.store.table("kpi_task").filter { it.get("timeMonth").asString == month }.forEach { task ->
                    val type = task.get("type").asString
                    val done = records.count { it.type == type }
                    add(JsonObject().apply {
                        for (name in listOf("title", "content", "type")) addProperty(name, task.get(name)?.asString ?: "")
                        addProperty("taskNum", task.get("taskNum").asInt)
                        addProperty("finishNum", done)
                        addProperty("isFinish", if (done >= task.get("taskNum").asInt) "YES" else "NO")
                    })
                }
            }
        }
        // PartnerTaskPageRequest {timeMonth, partnerId, type, pageSize, pageNo}: the month's records of a type, newest first
        // (PartnerChallengeRecordEntity)
        LocalBackend.route("kpi/task/record") { call ->
            val month = call.require("timeMonth")
            val type = call.require("type")
            val rows = kpiRecords(call, call.require("partnerId")).filter { it.month == month && it.type == type }
                .sortedByDescending { it.time }.map { record ->
                    JsonObject().apply {
                        addProperty("id", record.id)
                        addProperty("name", record.name)
                        addProperty("createTime", record.time)
                        record.deviceNumber?.let { addProperty("deviceNumber", it) }
                    }
                }
            PersonalRoutes.page(call, rows, "pageNo")
        }
        // TypeRulesRequest {type}: the operator's text or picture of a kind ("parameter": type, content) (TypeRulesResponse)
        LocalBackend.route("parameter/content") { call ->
            val row = call.store.find("parameter", "type", call.require("type")) ?: throw BackendError(500, "内容不存在")
            JsonObject().apply { addProperty("content", row.get("content").asString) }
        }
    }

    private class KpiRecord(val type: String, val id: String, val name: String, val time: String, val deviceNumber: String? = null) {
        val month: String get() = time.take(7)
    }

    private fun kpiRecords(call: Call, partnerId: String): List<KpiRecord> {
        val store = call.store
        val users = store.table("partner_user").filter { it.get("partnerId").asString == partnerId }.map { it.get("userId").asString }.toSet()
        fun nickname(userId: String?) = store.find("user", "id", userId)?.get("nickname")?.asString ?: ""
        val sales = store.table("partner_device").filter { it.get("partnerId").asString == partnerId }.map {
            val deviceId = it.get("deviceId").asString
            KpiRecord("sale_device", deviceId, nickname(store.find("ad_device", "deviceId", deviceId)?.get("userId")?.asString), it.get("createTime").asString, deviceId)
        }
        val events = store.table("activity").filter { it.get("userId")?.asString in users }.map {
            KpiRecord("publish_activity", it.get("id").asString, it.get("name").asString, it.get("startTime").asString)
        }
        val invites = store.table("invite").filter { it.get("inviterId").asString in users }.map {
            KpiRecord("new_user", it.get("id").asString, nickname(it.get("userId").asString), it.get("createTime").asString)
        }
        return sales + events + invites
    }

    private fun kpiRules(call: Call) = call.store.table("kpi_rule").sortedBy { it.get("score").asInt }

    private fun kpiScore(call: Call, type: String): Int = call.store.find("kpi_setting", "type", type)?.get("score")?.asInt ?: 1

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
