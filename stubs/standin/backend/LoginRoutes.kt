/*
 * Stand-in backend endpoints of login and account (see LocalBackend.kt): SMS codes, login with phone and SMS
 * code, login with account and password, and the logged-in user's info. A code sent is kept in the table
 * "sms_code" (the user reads it there, as from the phone's messages); accounts are rows of the table "user"
 * in the shape of the app's UserInfo; passwords are kept apart in the table "credential".
 */
package standin.backend

import com.google.gson.JsonObject
import kotlin.random.Random

object LoginRoutes {
    fun register() {
        // SendCodeRequestBody {objectContent, objectType, useType}
        LocalBackend.route("sys/send/code") { call ->
            val target = call.require("objectContent")
            val useType = call.string("useType") ?: ""
            val code = String.format("%06d", Random.nextInt(1_000_000))
            call.store.table("sms_code").removeAll { it.get("objectContent").asString == target && it.get("useType").asString == useType }
            call.store.insert("sms_code", JsonObject().apply {
                addProperty("objectContent", target)
                addProperty("objectType", call.string("objectType") ?: "phone")
                addProperty("useType", useType)
                addProperty("code", code)
            })
            null
        }
        // SmsLoginRequest {phone, code}: an unknown phone becomes a new account
        LocalBackend.route("app/phone/login") { call ->
            val phone = call.require("phone")
            takeCode(call, phone, "login", call.require("code"))
            val user = call.store.find("user", "phone", phone)
            if (user != null) loginResponse(call, user, false) else loginResponse(call, newUser(call, phone), true)
        }
        // LoginReqBody {username, password}: the username is the account name or the phone
        LocalBackend.route("sys/mLogin") { call ->
            val name = call.require("username")
            val password = call.require("password")
            val user = call.store.find("user", "username", name) ?: call.store.find("user", "phone", name)
            val saved = user?.let { call.store.find("credential", "userId", it.get("id").asString) }
            if (saved == null || saved.get("password").asString != password) throw BackendError(500, "账号或密码错误")
            loginResponse(call, user, false)
        }
        // UserIdRequestBody {userId}: an empty id is the caller's own account
        LocalBackend.route("my/user/info") { call ->
            val me = call.user()
            val id = call.string("userId")?.takeIf { it.isNotEmpty() } ?: me.get("id").asString
            call.store.find("user", "id", id) ?: throw BackendError(500, "用户不存在")
        }
    }

    /** A code is good once, for the target and use it was sent for. */
    fun takeCode(call: Call, target: String, useType: String, code: String) {
        val row = call.store.table("sms_code").firstOrNull {
            it.get("objectContent").asString == target && it.get("useType").asString == useType
        }
        if (row == null || row.get("code").asString != code) throw BackendError(500, "验证码错误")
        call.store.table("sms_code").remove(row)
    }

    /** A new account of a phone, with the fields of the app's UserInfo and its IM account. */
    fun newUser(call: Call, phone: String): JsonObject {
        val user = call.store.insert("user", JsonObject())
        val id = user.get("id").asString
        user.addProperty("username", "u$id")
        user.addProperty("nickname", "用户" + phone.takeLast(4))
        user.addProperty("phone", phone)
        user.addProperty("email", "")
        user.addProperty("avatar", "")
        user.addProperty("backgroundImage", "")
        user.addProperty("briefIntroduction", "")
        user.addProperty("ipBelong", "")
        user.addProperty("thirdType", "")
        user.addProperty("bindingPwd", "NO")
        for (n in listOf("attentionNum", "fansNum", "integral", "likeNum", "sex", "upgradeExp")) user.addProperty(n, 0)
        user.addProperty("level", 1)
        user.addProperty("imAccountId", "im$id")
        user.addProperty("imToken", java.util.UUID.randomUUID().toString())
        return user
    }

    /** LoginResponse {token, userInfo, newUser}: a new session of the account. */
    private fun loginResponse(call: Call, user: JsonObject, isNew: Boolean) = JsonObject().apply {
        addProperty("token", call.store.login(user.get("id").asString))
        add("userInfo", user)
        addProperty("newUser", if (isNew) "YES" else "NO")
    }
}
