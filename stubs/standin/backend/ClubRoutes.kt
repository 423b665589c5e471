/*
 * Stand-in backend endpoints of the clubs (events part B), see LocalBackend.kt: the club groups ("club_group" rows:
 * id, name), the clubs of a group in the chosen city ("club" rows: id, clubName, groupId, cityCode, ...), and the
 * members of a club as the app reads them. Members are rows of the "club_member" table (clubId, userId, userType
 * creator/admin/member), their profiles rows of the "user" table (id, nickname, avatar, briefIntroduction).
 */
package standin.backend

import com.google.gson.JsonObject

object ClubRoutes {
    fun register() {
        // The groups the clubs are sorted into
        LocalBackend.route("club/group/list") { call -> call.store.table("club_group").toList() }
        // The clubs of one group in the chosen city, a page at a time
        LocalBackend.route("club/page") { call ->
            val groupId = call.string("groupId")
            val cityCode = call.string("cityCode")
            val clubs = call.store.table("club").filter {
                it.get("groupId")?.asString == groupId && (cityCode == null || it.get("cityCode")?.asString == cityCode)
            }
            page(call, clubs)
        }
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
            page(call, members(call, call.require("id")).filter { it.get("userType").asString == "member" })
        }
    }

    private fun page(call: Call, all: List<JsonObject>): Map<String, Any> {
        val size = call.int("pageSize", 10)
        val page = call.int("pageNo", 1)
        return mapOf(
            "records" to all.drop((page - 1) * size).take(size),
            "total" to all.size,
            "current" to page,
            "size" to size
        )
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
