/*
 * Endpoints of the personal centre for the backend stand-in (see LocalBackend.kt): the profile, phone/email
 * bindings and verification codes, password change, account cancellation, follows and fans, likes, comments and
 * official messages, the blacklist, feedback, customer service, points and diamonds, tasks and the app version.
 * Everything is kept in LocalBackend.store, in rows shaped like the app's response classes:
 * "user" (UserInfo fields), "credential" (userId, password; as LoginRoutes keeps them), "sms_code" (objectContent,
 * useType, code: the verification codes sent, the table LoginRoutes' "sys/send/code" writes), "follow"
 * (userId follows authorUserId), "like" and "comment" (what other users did to this user's content), "message"
 * (official/system messages per userId and classificationType), "blacklist", "feedback", "service_message",
 * "integral" (points flow per userId), "task", "task_record", "version" (published app versions).
 * "my/user/info", "sys/send/code" and "tags/user/list" (the user's labels) are LoginRoutes' endpoints. Rows that only the operator or other users create (messages, likes, goods, versions, tasks) are put in the
 * store by the test that needs them.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

/**
 * Registers the personal-centre routes on LocalBackend; most handlers first resolve the signed-in
 * user through call.user(), then read or edit rows of the shared store in place, so every change
 * shows in later calls and in other route objects reading the same tables. Verification codes pass
 * through sendCode, which replaces any earlier code for the address with a random six-digit one,
 * and checkCode, which compares the code and removes it; sys/check/code alone leaves it in place
 * for the binding request that follows. List answers go through page, which serves pageNum (or
 * pageNo, or the field a route names), ten rows by default. Times come from now and clock as GMT+8
 * text, and tables are filtered and sorted by that text as strings.
 */
object PersonalRoutes {
    fun register() {
        // ---- profile
        LocalBackend.route("my/info/set") { call ->
            val user = call.user()
            val param = call.string("param") ?: ""
            when (call.int("type")) {
                1 -> user.addProperty("nickname", param.trim().ifEmpty { throw BackendError(500, "昵称不能为空") })
                2 -> user.addProperty("sex", param.toIntOrNull() ?: throw BackendError(500, "性别错误"))
                3 -> user.addProperty("briefIntroduction", param)
                4 -> user.addProperty("birthday", param)
                else -> throw BackendError(500, "type 错误")
            }
            "修改成功"
        }
        LocalBackend.route("my/userImage/set") { call ->
            val user = call.user()
            val url = call.require("verifyObject")
            when (call.string("type")) {
                "1" -> user.addProperty("avatar", url)
                "2" -> user.addProperty("backgroundImage", url)
                else -> throw BackendError(500, "type 错误")
            }
            url
        }

        // ---- phone and email: binding checks, codes, binding and changing
        LocalBackend.route("my/phoneOrEmailIsBind/verify") { call ->
            val value = call.require("verifyObject")
            val field = if (call.string("type") == "2") "email" else "phone"
            if (call.store.find("user", field, value) != null) {
                throw BackendError(500, if (field == "email") "该邮箱已被绑定" else "该手机号已被绑定")
            }
            value
        }
        LocalBackend.route("sys/api/send/sms") { call -> sendCode(call.store, call.require("phone")) }
        LocalBackend.route("sys/api/sendEmailMsg") { call -> sendCode(call.store, call.require("email")) }
        LocalBackend.route("sys/check/code") { call ->
            // only checked: the binding request that follows sends the same code
            checkCode(call.store, call.require("objectContent"), call.string("code"), used = false)
            "YES"
        }
        LocalBackend.route("sys/user/phone/bind") { call ->
            val user = call.user()
            val phone = call.require("phone")
            checkCode(call.store, phone, call.string("smsCode"))
            user.addProperty("phone", phone)
            "绑定成功"
        }
        LocalBackend.route("sys/user/phone/change") { call ->
            val user = call.user()
            val phone = call.require("phone")
            if (password(call.store, user) != call.string("loginPwd")) throw BackendError(500, "密码错误")
            checkCode(call.store, phone, call.string("smsCode"))
            user.addProperty("phone", phone)
            "绑定成功"
        }
        LocalBackend.route("sys/user/email/bind") { call ->
            val user = call.user()
            val email = call.require("email")
            checkCode(call.store, email, call.string("emailCode"))
            user.addProperty("email", email)
            "绑定成功"
        }
        LocalBackend.route("sys/user/email/change") { call ->
            val user = call.user()
            checkCode(call.store, call.require("originalEmail"), call.string("originalEmailCode"))
            val email = call.require("currentEmail")
            checkCode(call.store, email, call.string("currentEmailCode"))
            user.addProperty("email", email)
            "绑定成功"
        }
        LocalBackend.route("sys/binding/phoneOrEmail") { call ->
            val user = call.user()
            val value = call.require("objectContent")
            checkCode(call.store, value, call.string("code"))
            user.addProperty(if (call.string("objectType") == "email") "email" else "phone", value)
            val password = call.string("password") ?: ""
            if (password.isNotEmpty()) {
                if (password != call.string("repeatPassword")) throw BackendError(500, "两次输入的密码不一致")
                setPassword(call.store, user, checkPasswordFormat(password))
                user.addProperty("bindingPwd", "YES")
            }
            JsonObject().apply { addProperty("bindingPwd", user.get("bindingPwd")?.asString ?: "NO") }
        }

        // ---- password
        LocalBackend.route("sys/user/pwd/check") { call -> checkPasswordFormat(call.string("password") ?: "") }
        LocalBackend.route("sys/user/pwd/change") { call ->
            val user = call.user()
            if (password(call.store, user) != call.string("originalPassword")) throw BackendError(500, "原密码错误")
            val password = checkPasswordFormat(call.string("password") ?: "")
            if (password != call.string("repeatPassword")) throw BackendError(500, "两次输入的密码不一致")
            setPassword(call.store, user, password)
            "修改成功"
        }

        // ---- logout and account cancellation
        LocalBackend.route("sys/logout") { call ->
            call.user()
            "成功退出登录"
        }
        LocalBackend.route("sys/delete/check") { call ->
            val user = call.user()
            if (call.store.find("club", "createBy", user.get("id").asString) != null) {
                throw BackendError(500, "该账号是车友圈创建者，请先解散车友圈")
            }
            "YES"
        }
        LocalBackend.route("sys/delete/account") { call ->
            val user = call.user()
            user.get("phone")?.asString?.takeIf { it.isNotEmpty() }?.let { checkCode(call.store, it, call.string("smsCode")) }
                ?: user.get("email")?.asString?.takeIf { it.isNotEmpty() }?.let { checkCode(call.store, it, call.string("emailCode")) }
            call.store.table("user").remove(user)
            "注销成功"
        }

        // ---- follows and fans
        LocalBackend.route("dynamic/attentionOrCancelAuthor") { call ->
            val me = call.user().get("id").asString
            val author = call.require("authorUserId")
            val follows = call.store.table("follow")
            val existing = follows.firstOrNull { it.get("userId").asString == me && it.get("authorUserId").asString == author }
            when (call.string("type")) {
                "1" -> if (existing == null) call.store.insert("follow", JsonObject().apply {
                    addProperty("userId", me)
                    addProperty("authorUserId", author)
                    addProperty("createTime", now())
                })
                "2" -> existing?.let { follows.remove(it) }
                else -> throw BackendError(500, "type 错误")
            }
            call.string("type")
        }
        LocalBackend.route("my/attention/page") { call ->
            val me = call.user().get("id").asString
            page(call, attention(call.store, me, followedBy(call.store, me), call.string("nickname")))
        }
        LocalBackend.route("my/fans/page") { call ->
            val me = call.user().get("id").asString
            page(call, attention(call.store, me, fansOf(call.store, me), call.string("nickname")))
        }
        LocalBackend.route("my/fans/new") { call ->
            val me = call.user().get("id").asString
            val recent = call.store.table("follow")
                .filter { it.get("authorUserId").asString == me && inLastWeek(it.get("createTime")?.asString) }
                .map { it.get("userId").asString }
            page(call, attention(call.store, me, recent, call.string("nickname")))
        }
        LocalBackend.route("my/attention/recommend/list") { call ->
            val me = call.user().get("id").asString
            val followed = followedBy(call.store, me).toSet()
            attention(call.store, me, call.store.table("user").map { it.get("id").asString }.filter { it != me && it !in followed }, null)
        }
        LocalBackend.route("my/fans/recommend/list") { call ->
            val me = call.user().get("id").asString
            val followed = followedBy(call.store, me).toSet()
            attention(call.store, me, fansOf(call.store, me).filter { it !in followed }, null)
        }

        // ---- likes, comments and official messages received
        LocalBackend.route("my/giveLike/page") { call ->
            val me = call.user().get("id").asString
            val followed = followedBy(call.store, me).toSet()
            page(call, call.store.table("like").filter { it.get("authorUserId")?.asString == me }.reversed().map { like ->
                val liker = call.store.find("user", "id", like.get("userId").asString)
                like.deepCopy().apply {
                    addProperty("nickname", liker?.get("nickname")?.asString ?: "")
                    addProperty("avatar", liker?.get("avatar")?.asString ?: "")
                    addProperty("isAttention", if (like.get("userId").asString in followed) 1 else 0)
                }
            })
        }
        LocalBackend.route("my/message/center/page") { call ->
            val me = call.user().get("id").asString
            val type = call.string("type")?.takeIf { it.isNotEmpty() }
            page(call, call.store.table("comment")
                .filter { it.get("objectUserId")?.asString == me && (type == null || it.get("type")?.asString == type) }
                .reversed())
        }
        LocalBackend.route("comment/second/add") { call ->
            val me = call.user()
            call.store.insert("comment_reply", call.body.deepCopy().apply {
                addProperty("userId", me.get("id").asString)
                addProperty("nickname", me.get("nickname")?.asString ?: "")
                addProperty("avatar", me.get("avatar")?.asString ?: "")
                addProperty("createTime", now())
            })
        }
        LocalBackend.route("my/official/message/page") { call ->
            val userId = call.require("userId")
            val type = call.int("classificationType")
            page(call, call.store.table("message")
                .filter { it.get("userId")?.asString == userId && it.get("classificationType")?.asInt == type }
                .reversed(), "pageNo")
        }
        LocalBackend.route("my/official/message/delete") { call ->
            val row = call.store.find("message", "markId", call.require("markId")) ?: throw BackendError(500, "消息不存在")
            call.store.table("message").remove(row)
            "删除成功"
        }
        LocalBackend.route("my/official/message/classification") { call ->
            val userId = call.require("userId")
            JsonArray().apply {
                call.store.table("message").filter { it.get("userId")?.asString == userId }
                    .groupBy { it.get("classificationType").asInt }.forEach { (type, rows) ->
                        val last = rows.last()
                        add(JsonObject().apply {
                            addProperty("classificationType", type)
                            addProperty("classificationIcon", last.get("officialAvatar")?.asString ?: "")
                            addProperty("title", last.get("classificationTitle")?.asString ?: last.get("title")?.asString ?: "")
                            addProperty("summarize", last.get("summarize")?.asString ?: "")
                            addProperty("createTime", last.get("createTime")?.asString ?: "")
                            addProperty("messageNum", rows.count { it.get("isRead")?.asInt != 1 })
                        })
                    }
            }
        }
        LocalBackend.route("my/message/read") { call ->
            val me = call.user().get("id").asString
            call.store.table("message").filter { it.get("userId")?.asString == me }.forEach { it.addProperty("isRead", 1) }
            "YES"
        }

        // ---- blacklist
        LocalBackend.route("my/blacklist/page") { call ->
            val me = call.user().get("id").asString
            page(call, call.store.table("blacklist").filter { it.get("currentLoginUserId").asString == me }.map { row ->
                val other = call.store.find("user", "id", row.get("blacklistUserId").asString)
                row.deepCopy().apply {
                    addProperty("blacklistNickname", other?.get("nickname")?.asString ?: "")
                    addProperty("blacklistUserAvatar", other?.get("avatar")?.asString ?: "")
                }
            })
        }
        LocalBackend.route("dynamic/blacklist/add") { call ->
            val me = call.user().get("id").asString
            val other = call.require("blacklistUserId")
            if (call.store.table("blacklist").none { it.get("currentLoginUserId").asString == me && it.get("blacklistUserId").asString == other }) {
                call.store.insert("blacklist", JsonObject().apply {
                    addProperty("currentLoginUserId", me)
                    addProperty("blacklistUserId", other)
                })
            }
            other
        }
        LocalBackend.route("dynamic/blacklist/cancel") { call ->
            val me = call.user().get("id").asString
            val other = call.require("blacklistUserId")
            call.store.table("blacklist").removeAll { it.get("currentLoginUserId").asString == me && it.get("blacklistUserId").asString == other }
            // the user pages show this answer as their toast
            "已移出黑名单"
        }

        // ---- feedback and customer service
        LocalBackend.route("my/problem/feedback/add") { call ->
            call.user()
            call.require("content")
            call.store.insert("feedback", call.body.deepCopy().apply { addProperty("createTime", now()) })
            "提交成功"
        }
        LocalBackend.route("shop/service/message") { call ->
            val me = call.user().get("id").asString
            if ((call.string("content") ?: "").isEmpty() && (call.string("pics") ?: "").isEmpty()) {
                throw BackendError(500, "消息不能为空")
            }
            call.store.insert("service_message", JsonObject().apply {
                addProperty("userId", me)
                addProperty("content", call.string("content") ?: "")
                addProperty("pics", call.string("pics") ?: "")
                addProperty("identityType", 1)
                addProperty("createTime", now())
            })
        }
        LocalBackend.route("shop/service/message/page") { call ->
            val me = call.user()
            val userId = me.get("id").asString
            page(call, call.store.table("service_message").filter { it.get("userId").asString == userId }.reversed().map { row ->
                row.deepCopy().apply {
                    // Service replies (identityType 2) carry the service's own name and avatar.
                    if (row.get("identityType").asInt == 1) {
                        addProperty("nickname", me.get("nickname")?.asString ?: "")
                        addProperty("avatar", me.get("avatar")?.asString ?: "")
                    }
                }
            })
        }

        // ---- points, diamonds, tasks
        LocalBackend.route("my/integral/income/page") { call -> points(call) { it == 1 } }
        LocalBackend.route("my/integral/pay/page") { call -> points(call) { it != 1 } }
        LocalBackend.route("integral/flow/month") { call ->
            val me = call.user().get("id").asString
            // the months with records, newest first, grouped by year (DiamondYearMonth: year, monthList)
            JsonArray().apply {
                call.store.table("integral").filter { it.get("userId").asString == me }
                    .map { it.get("createTime").asString.take(7) }.distinct().sortedDescending()
                    .groupBy { it.take(4) }
                    .forEach { (year, months) ->
                        add(JsonObject().apply {
                            addProperty("year", year)
                            add("monthList", JsonArray().apply {
                                months.forEach { month ->
                                    add(JsonObject().apply {
                                        addProperty("month", month)
                                        addProperty("monthNum", month.substring(5))
                                    })
                                }
                            })
                        })
                    }
            }
        }
        LocalBackend.route("integral/flow/page") { call ->
            val me = call.user().get("id").asString
            val month = call.string("month") ?: ""
            page(call, call.store.table("integral")
                .filter { it.get("userId").asString == me && it.get("createTime").asString.startsWith(month) }
                .sortedBy { it.get("createTime").asString }
                .let { if (call.string("sort") == "asc") it else it.reversed() })
        }
        LocalBackend.route("integral/flow/details") { call ->
            call.store.find("integral", "id", call.require("id")) ?: throw BackendError(500, "记录不存在")
        }
        // TaskListRequest {type, userId}: the tasks of the type; one the user finished (TaskRoutes.finishNewbieTask's
        // "task_record" row) is done (taskState 2)
        LocalBackend.route("task/list") { call ->
            val type = call.int("type")
            val done = TaskRoutes.finishedTaskIds(call, call.string("userId"))
            JsonArray().apply {
                call.store.table("task").filter { it.get("type")?.asInt == type }.forEach {
                    add(if (it.get("id").asString in done) it.deepCopy().apply { addProperty("taskState", 2) } else it)
                }
            }
        }
        LocalBackend.route("task/share") { call ->
            val user = call.store.find("user", "id", call.require("userId")) ?: throw BackendError(500, "用户不存在")
            call.store.insert("task_record", JsonObject().apply {
                addProperty("userId", user.get("id").asString)
                addProperty("taskSecType", 3)
                addProperty("taskSecTypeName", "分享")
                addProperty("score", 0)
                addProperty("createTime", now())
            })
            "分享成功"
        }
        LocalBackend.route("task/record/page") { call ->
            val me = call.user().get("id").asString
            page(call, call.store.table("task_record").filter { it.get("userId").asString == me }.reversed())
        }
        LocalBackend.route("dynamic/share") { call ->
            call.store.insert("share", call.body.deepCopy().apply { addProperty("createTime", now()) })
            "分享成功"
        }

        // ---- app version
        LocalBackend.route("my/version/new") { call ->
            val appType = call.int("appType")
            call.store.table("version").filter { it.get("appType")?.asInt == appType }.maxByOrNull { it.get("serialNum").asInt }
                ?: throw BackendError(500, "暂无版本信息")
        }
    }

    private fun followedBy(store: Store, userId: String) =
        store.table("follow").filter { it.get("userId").asString == userId }.map { it.get("authorUserId").asString }

    private fun fansOf(store: Store, userId: String) =
        store.table("follow").filter { it.get("authorUserId").asString == userId }.map { it.get("userId").asString }

    /** AttentionResponse rows for the given users, as seen by me. */
    private fun attention(store: Store, me: String, userIds: List<String>, nickname: String?): List<JsonObject> {
        val followed = followedBy(store, me).toSet()
        return userIds.mapNotNull { store.find("user", "id", it) }
            .filter { nickname.isNullOrEmpty() || it.get("nickname")?.asString?.contains(nickname) == true }
            .map { user ->
                JsonObject().apply {
                    addProperty("userId", user.get("id").asString)
                    addProperty("nickname", user.get("nickname")?.asString ?: "")
                    addProperty("avatar", user.get("avatar")?.asString ?: "")
                    addProperty("briefIntroduction", user.get("briefIntroduction")?.asString ?: "")
                    addProperty("fansNum", fansOf(store, user.get("id").asString).size.toString())
                    addProperty("isAttention", if (user.get("id").asString in followed) 1 else 2) // 1 followed, 2 not
                }
            }
    }

    /** A user's points flow of one direction: rows keep the amount in "integral" and the direction in "flowType" (1 in, 2 out). */
    private fun points(call: Call, flowType: (Int) -> Boolean): JsonObject {
        val me = call.user().get("id").asString
        return page(call, call.store.table("integral").filter { it.get("userId").asString == me && flowType(it.get("flowType")?.asInt ?: 0) }.reversed())
    }

    /** A code sent to a phone or email address, kept so that the bind or delete request can be checked against it. */
    private fun sendCode(store: Store, target: String): String {
        store.table("sms_code").removeAll { it.get("objectContent").asString == target }
        store.insert("sms_code", JsonObject().apply {
            addProperty("objectContent", target)
            addProperty("useType", "bind")
            addProperty("code", Random.nextInt(100000, 1000000).toString())
        })
        return "发送成功"
    }

    private fun checkCode(store: Store, target: String, code: String?, used: Boolean = true) {
        val sent = store.find("sms_code", "objectContent", target) ?: throw BackendError(500, "请先获取验证码")
        if (sent.get("code").asString != code) throw BackendError(500, "验证码错误")
        if (used) store.table("sms_code").remove(sent)
    }

    private fun password(store: Store, user: JsonObject): String? =
        store.find("credential", "userId", user.get("id").asString)?.get("password")?.asString

    private fun setPassword(store: Store, user: JsonObject, password: String) {
        store.table("credential").removeAll { it.get("userId").asString == user.get("id").asString }
        store.insert("credential", JsonObject().apply {
            addProperty("userId", user.get("id").asString)
            addProperty("password", password)
        })
    }

    private fun checkPasswordFormat(password: String): String {
        if (!Regex("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}$").matches(password)) {
            throw BackendError(500, "密码需为6-16位字母和数字组合")
        }
        return password
    }

    /** One page of rows in the app's page shape: records, total, current, size. */
    fun page(call: Call, rows: List<JsonElement>, pageField: String = "pageNum"): JsonObject {
        val size = call.int("pageSize", 10).coerceAtLeast(1)
        val current = call.int(pageField, call.int("pageNo", 1)).coerceAtLeast(1)
        return JsonObject().apply {
            add("records", JsonArray().apply { rows.drop((current - 1) * size).take(size).forEach { add(it) } })
            addProperty("total", rows.size)
            addProperty("current", current)
            addProperty("size", size)
            addProperty("pages", (rows.size + size - 1) / size)
        }
    }

    /** The backend's clock: its times are China time, as the app reads them (TimeUtil's server zone). */
    fun clock(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("GMT+08:00") }

    fun now(): String = clock("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun parse(date: String?): Date? =
        date?.let { runCatching { clock("yyyy-MM-dd").parse(it.take(10)) }.getOrNull() }

    /** Whether [time] (a createTime) is a day of the last seven days. */
    fun inLastWeek(time: String?): Boolean =
        (parse(time) ?: Date(0)).after(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }.time)
}
