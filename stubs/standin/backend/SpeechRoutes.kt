/*
 * Stand-in backend endpoints of the voice screen (see LocalBackend.kt). The operator's sensitive words are rows of
 * "sensitive_word" (word); a recognised sentence comes back with each of them masked by "*". A wake-up that led to a
 * recognition is counted as a row of "speech_rouse" (userId, day); the daily limit is the backend's setting, the row
 * of "speech_setting" (dailyLimit; none: no limit). The help texts are the operator's rows of "guide" (guideType,
 * content: a text or a web page's address).
 */
package standin.backend

import com.google.gson.JsonObject

object SpeechRoutes {
    fun register() {
        // SensitiveHandleRequest {context, type}: the sentence with the sensitive words masked (SpeechInteractiveResponse)
        LocalBackend.route("sensitive/handle") { call ->
            var text = call.string("context") ?: ""
            call.store.table("sensitive_word").forEach {
                val word = it.get("word").asString
                if (word.isNotEmpty()) text = text.replace(word, "*".repeat(word.length))
            }
            JsonObject().apply { addProperty("context", text) }
        }
        // UserIdRequestBody {userId}: one more wake-up today; answers today's count
        LocalBackend.route("product/statistics/rouse/times") { call ->
            val userId = call.require("userId")
            call.store.insert("speech_rouse", JsonObject().apply {
                addProperty("userId", userId)
                addProperty("day", today())
            })
            rousesToday(call, userId).toString()
        }
        // UserIdRequestBody {userId}: whether the user may still speak today (true) or reached the daily limit (false)
        LocalBackend.route("product/is/exceed/limit") { call ->
            val limit = call.store.table("speech_setting").firstOrNull()?.get("dailyLimit")?.asInt ?: return@route true
            rousesToday(call, call.string("userId") ?: "") < limit
        }
        // GuideTypeRequest {guideType}: the help of that type
        LocalBackend.route("guide/query") { call ->
            call.store.find("guide", "guideType", call.int("guideType").toString())?.get("content")?.asString
                ?: throw BackendError(500, "暂无引导")
        }
    }

    private fun rousesToday(call: Call, userId: String): Int =
        call.store.table("speech_rouse").count { it.get("userId").asString == userId && it.get("day").asString == today() }

    private fun today(): String = PersonalRoutes.now().take(10)
}
