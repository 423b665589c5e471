/*
 * Stand-in backend endpoints of statistics (see LocalBackend.kt): the app's events (StatisticsRequest
 * {evenType, scene, sceneId, param}) kept as rows of table "burying_point", and the days an account was active
 * in IM chats as rows of table "im_active".
 */
package standin.backend

import com.google.gson.JsonObject
import java.time.LocalDate

object StatisticsRoutes {
    fun register() {
        LocalBackend.route("burying/point/save") { call ->
            call.store.insert("burying_point", call.body.deepCopy().apply {
                addProperty("userId", call.store.userByToken(call.token)?.get("id")?.asString ?: "")
            })
            null
        }
        LocalBackend.route("im/user/active") { call ->
            val userId = call.user().get("id").asString
            val day = LocalDate.now().toString()
            if (call.store.table("im_active").none { it.get("userId").asString == userId && it.get("day").asString == day }) {
                call.store.insert("im_active", JsonObject().apply {
                    addProperty("userId", userId)
                    addProperty("day", day)
                })
            }
            null
        }
    }
}
