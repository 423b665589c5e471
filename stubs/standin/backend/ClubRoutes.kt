/*
 * Stand-in backend endpoints of the clubs (events part B), see LocalBackend.kt: the members of a club as the app
 * reads them. Members are rows of the "club_member" table (clubId, userId, userType creator/admin/member), their
 * profiles rows of the "user" table (id, nickname, avatar, briefIntroduction).
 */
package standin.backend

import com.google.gson.JsonObject

object ClubRoutes {
    fun register() {
        // The creator and the admins of a club
        LocalBackend.route("club/create/user") { call ->
            val members = members(call, call.require("id"))
            mapOf(
                "createUser" to members.firstOrNull { it.get("userType").asString == "creator" },
                "adminList" to members.filter { it.get("userType").asString == "admin" }
            )
        }
        // The plain members of a club, a page at a time
        LocalBackend.route("club/page/user") { call ->
            val all = members(call, call.require("id")).filter { it.get("userType").asString == "member" }
            val size = call.int("pageSize", 10)
            val page = call.int("pageNo", 1)
            mapOf(
                "records" to all.drop((page - 1) * size).take(size),
                "total" to all.size,
                "current" to page,
                "size" to size
            )
        }
    }

    private fun members(call: Call, clubId: String): List<JsonObject> =
        call.store.table("club_member").filter { it.get("clubId").asString == clubId }.map { member ->
            val userId = member.get("userId").asString
            val user = call.store.find("user", "id", userId)
            JsonObject().apply {
                addProperty("userId", userId)
                addProperty("userType", member.get("userType").asString)
                addProperty("nickname", user?.get("nickname")?.asString)
                addProperty("avatar", user?.get("avatar")?.asString)
                addProperty("briefIntroduction", user?.get("briefIntroduction")?.asString)
                addProperty("isAttention", 0)
            }
        }
}
