/*
 * Stand-in backend endpoints of login and account (see LocalBackend.kt): SMS codes, login with phone and SMS
 * code, login with account and password, WeChat login and binding a phone to it, register, reset the password,
 * the logged-in user's info and profile, and the social labels. A code sent is kept in the table "sms_code"
 * (the user reads it there, as from the phone's messages); accounts are rows of the table "user" in the shape
 * of the app's UserInfo (answered with the levelExp of the operator's "level" row of their level and isNewUser
 * from their createTime); passwords are kept apart in the table "credential", WeChat accounts (openId, userId)
 * in "wechat" (binding one to the caller's account, "app/user/binding/third", keeps its nickname and avatar in
 * the user's wxName and wxAvatar; "app/user/unbind/third" lets it go), the signed-in account's password
 * ("app/pwd/verify" checks the present one, "app/modify/pwd" sets it). The labels on offer are rows of "label" (id, name: the operator's, put in by a test), a user's
 * choice rows of "user_label" (userId, labelId). A WeChat auth code is exchanged for its openId with the
 * WeChat stand-in (standin.wechat.WeChatApp), as the real backend asks WeChat's server.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.wechat.WeChatApp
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
            userInfo(call, call.store.find("user", "id", id) ?: throw BackendError(500, "用户不存在"))
        }

        // ---- WeChat login and binding a phone to it
        // VerifyPhoneAvailableRequest {phone, thirdType, code, appid}: thirdType 0 a phone to change to (free),
        // 1 a phone to bind to a WeChat account (free, or an account not bound to WeChat yet)
        LocalBackend.route("app/phone/verify") { call ->
            val phone = call.require("phone")
            val owner = call.store.find("user", "phone", phone)
            if (call.int("thirdType") == 1) {
                if (owner != null && call.store.find("wechat", "userId", owner.get("id").asString) != null) {
                    throw BackendError(500, "该手机号已绑定其他微信")
                }
            } else if (owner != null) {
                throw BackendError(500, "该手机号已被绑定")
            }
            phone
        }
        // BindingPhoneRequest {phone, code}: the caller's account changes its phone
        LocalBackend.route("app/phone/binding") { call ->
            val user = call.user()
            val phone = call.require("phone")
            if (call.store.find("user", "phone", phone) != null) throw BackendError(500, "该手机号已被绑定")
            takeCode(call, phone, "binding", call.require("code"))
            user.addProperty("phone", phone)
            phone
        }
        // SocialWechatLoginRequest {code, phone, phoneCode, appid}: a bound WeChat account logs in; an unbound
        // one is answered 201 until it comes with a phone and its code, which binds it (to the phone's account,
        // or to a new one)
        LocalBackend.route("app/wx/login") { call ->
            val openId = WeChatApp.openIdOf(call.string("code")) ?: throw BackendError(500, "微信授权失败")
            val bound = call.store.find("wechat", "openId", openId)?.let { call.store.find("user", "id", it.get("userId").asString) }
            val phone = call.string("phone")?.takeIf { it.isNotEmpty() }
            when {
                bound != null -> loginResponse(call, bound, false)
                phone == null -> throw BackendError(201, "请绑定手机号")
                else -> {
                    takeCode(call, phone, "binding", call.require("phoneCode"))
                    val owner = call.store.find("user", "phone", phone)
                    if (owner != null && call.store.find("wechat", "userId", owner.get("id").asString) != null) {
                        throw BackendError(500, "该手机号已绑定其他微信")
                    }
                    val user = owner ?: newUser(call, phone)
                    user.addProperty("haveWx", "YES")
                    call.store.insert("wechat", JsonObject().apply {
                        addProperty("openId", openId)
                        addProperty("userId", user.get("id").asString)
                    })
                    loginResponse(call, user, owner == null)
                }
            }
        }

        // BindingThirdRequest {thirdType (1 WeChat), code, appid}: the caller's account binds the WeChat account the
        // code was issued for (or binds it again: its nickname and avatar are read anew); one bound elsewhere is refused
        LocalBackend.route("app/user/binding/third") { call ->
            val user = call.user()
            val id = user.get("id").asString
            val openId = WeChatApp.openIdOf(call.string("code")) ?: throw BackendError(500, "微信授权失败")
            val bound = call.store.find("wechat", "openId", openId)
            if (bound != null && bound.get("userId").asString != id) throw BackendError(500, "该微信已绑定其他账号")
            call.store.table("wechat").removeAll { it.get("userId").asString == id }
            call.store.insert("wechat", JsonObject().apply {
                addProperty("openId", openId)
                addProperty("userId", id)
            })
            user.addProperty("haveWx", "YES")
            user.addProperty("wxName", WeChatApp.nickname)
            user.addProperty("wxAvatar", WeChatApp.avatar)
            "绑定成功"
        }

        // UnBindingThirdRequest {thirdType (1 WeChat)}: the caller's account lets its WeChat account go
        LocalBackend.route("app/user/unbind/third") { call ->
            val user = call.user()
            call.store.table("wechat").removeAll { it.get("userId").asString == user.get("id").asString }
            user.addProperty("haveWx", "NO")
            user.addProperty("wxName", "")
            user.addProperty("wxAvatar", "")
            "解绑成功"
        }

        // ---- the signed-in account's password (account security)
        // PwdCheckRequestBody {password}: the caller's present password, before it is changed
        LocalBackend.route("app/pwd/verify") { call ->
            val user = call.user()
            val saved = call.store.find("credential", "userId", user.get("id").asString)
            if (saved == null || saved.get("password").asString != call.string("password")) throw BackendError(500, "原密码错误")
            true
        }
        // PwdChangeRequestBody {password, repeatPassword}: the caller's password is set (or set anew once verified)
        LocalBackend.route("app/modify/pwd") { call ->
            val user = call.user()
            val password = call.require("password")
            if (password != call.string("repeatPassword")) throw BackendError(500, "两次输入的密码不一致")
            setPassword(call, user, password)
            user.addProperty("bindingPwd", "YES")
            "设置成功"
        }

        // ---- register and reset the password (codes from "sys/api/send/sms" and "sys/api/sendEmailMsg", kept with useType "bind")
        // IsRegisterBody {username}
        LocalBackend.route("sys/user/isRegister") { call ->
            if (call.store.find("user", "username", call.require("username")) != null) throw BackendError(500, "该账号已被注册")
            "该账号可以使用"
        }
        // RegisterBody {code, password, phoneOrEmail, registerType (1 phone, 2 email), repeatPassword, username}
        LocalBackend.route("sys/user/app/register") { call ->
            val username = call.require("username")
            val target = call.require("phoneOrEmail")
            val field = if (call.string("registerType") == "2") "email" else "phone"
            if (call.store.find("user", "username", username) != null) throw BackendError(500, "该账号已被注册")
            if (call.store.find("user", field, target) != null) throw BackendError(500, if (field == "email") "该邮箱已被绑定" else "该手机号已被绑定")
            val password = call.require("password")
            if (password != call.string("repeatPassword")) throw BackendError(500, "两次输入的密码不一致")
            takeCode(call, target, "bind", call.require("code"))
            val user = newUser(call, if (field == "phone") target else "")
            user.addProperty("username", username)
            user.addProperty(field, target)
            user.addProperty("bindingPwd", "YES")
            setPassword(call, user, password)
            "注册成功"
        }
        // PhoneOrEmailIsBindBody {type (1 phone, 2 email), verifyObject}: an account to recover must exist
        LocalBackend.route("my/phoneOrEmail/recover/verify") { call ->
            val value = call.require("verifyObject")
            val field = if (call.string("type") == "2") "email" else "phone"
            call.store.find("user", field, value) ?: throw BackendError(500, if (field == "email") "该邮箱未注册" else "该手机号未注册")
            value
        }
        // FindPwdByPhoneBody {phone, smsCode, password, repeatPassword}
        LocalBackend.route("sys/user/phone/retrieve/password") { call ->
            val phone = call.require("phone")
            val user = call.store.find("user", "phone", phone) ?: throw BackendError(500, "该手机号未注册")
            val password = call.require("password")
            if (password != call.string("repeatPassword")) throw BackendError(500, "两次输入的密码不一致")
            takeCode(call, phone, "bind", call.require("smsCode"))
            setPassword(call, user, password)
            user.addProperty("bindingPwd", "YES")
            true
        }

        // FindPwdByEmailBody {email, emailCode, password, repeatPassword}
        LocalBackend.route("sys/user/email/retrieve/password") { call ->
            val email = call.require("email")
            val user = call.store.find("user", "email", email) ?: throw BackendError(500, "该邮箱未注册")
            val password = call.require("password")
            if (password != call.string("repeatPassword")) throw BackendError(500, "两次输入的密码不一致")
            takeCode(call, email, "bind", call.require("emailCode"))
            setPassword(call, user, password)
            user.addProperty("bindingPwd", "YES")
            true
        }

        // ---- a new user's profile and labels
        // UpdateUserInfoRequest {avatar, birthday, nickname, sex}: the fields given change
        LocalBackend.route("my/user/info/update") { call ->
            val user = call.user()
            for (name in listOf("avatar", "birthday", "nickname")) call.string(name)?.let { user.addProperty(name, it) }
            call.string("sex")?.let { user.addProperty("sex", it.toIntOrNull() ?: throw BackendError(500, "性别错误")) }
            "修改成功"
        }
        // LabelsRequest {type}: "all" the labels on offer, marked isHave YES where chosen; "have" the chosen ones
        LocalBackend.route("tags/user/list") { call ->
            val chosen = chosenLabels(call, call.user().get("id").asString)
            JsonArray().apply {
                call.store.table("label").filter { call.string("type") != "have" || it.get("id").asString in chosen }.forEach {
                    add(JsonObject().apply {
                        addProperty("id", it.get("id").asString)
                        addProperty("name", it.get("name").asString)
                        addProperty("isHave", if (it.get("id").asString in chosen) "YES" else "NO")
                    })
                }
            }
        }
        // IdRequest {id}: the chosen label ids, comma separated (empty: none)
        LocalBackend.route("tags/user/save") { call ->
            val me = call.user().get("id").asString
            val ids = (call.string("id") ?: "").split(",").filter { it.isNotEmpty() }
            if (ids.size > 6) throw BackendError(500, "最多选择6个标签")
            ids.forEach { if (call.store.find("label", "id", it) == null) throw BackendError(500, "标签不存在") }
            call.store.table("user_label").removeAll { it.get("userId").asString == me }
            ids.forEach { id -> call.store.insert("user_label", JsonObject().apply { addProperty("userId", me); addProperty("labelId", id) }) }
            "保存成功"
        }
    }

    private fun chosenLabels(call: Call, userId: String): Set<String> =
        call.store.table("user_label").filter { it.get("userId").asString == userId }.map { it.get("labelId").asString }.toSet()

    private fun setPassword(call: Call, user: JsonObject, password: String) {
        call.store.table("credential").removeAll { it.get("userId").asString == user.get("id").asString }
        call.store.insert("credential", JsonObject().apply {
            addProperty("userId", user.get("id").asString)
            addProperty("password", password)
        })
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
        user.addProperty("createTime", PersonalRoutes.now())
        return user
    }

    /**
     * A user row as the backend answers it (UserInfo): with the levelExp of its level (the experience that level
     * takes to the next, the operator's "level" row: level, levelExp) and isNewUser YES for an account created in
     * the last seven days.
     */
    private fun userInfo(call: Call, user: JsonObject): JsonObject = user.deepCopy().apply {
        call.store.find("level", "level", user.get("level")?.asString)?.let { add("levelExp", it.get("levelExp")) }
        addProperty("isNewUser", if (PersonalRoutes.inLastWeek(user.get("createTime")?.asString)) "YES" else "NO")
    }

    /** LoginResponse {token, userInfo, newUser}: a new session of the account. */
    private fun loginResponse(call: Call, user: JsonObject, isNew: Boolean) = JsonObject().apply {
        addProperty("token", call.store.login(user.get("id").asString))
        add("userInfo", userInfo(call, user))
        addProperty("newUser", if (isNew) "YES" else "NO")
    }
}
