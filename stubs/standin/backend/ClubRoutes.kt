/*
 * Stand-in backend endpoints of the clubs, see LocalBackend.kt: the club groups ("club_group" rows:
 * id, name), the clubs of a group in the chosen city ("club" rows: id, clubName, groupId, cityCode, ...), and the
 * members of a club as the app reads them. Members are rows of the "club_member" table (clubId, userId, userType
 * creator/admin/member), their profiles rows of the "user" table (id, nickname, avatar, briefIntroduction).
 * Whether the caller may create another club (the operator's "club_purview" rows: level, clubNum).
 * Joining a club (a club whose joinApprove is "1" takes a "club_apply" request
 * instead, see FoundsRoutes) and leaving it.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object ClubRoutes {
    fun register() {
        // How many clubs the caller may still create: the "clubNum" of the operator's "club_purview" row (level, clubNum) of
        // the highest level the caller has reached, less the clubs the caller created
        LocalBackend.route("club/purview") { call ->
            val user = call.user()
            val level = user.get("level")?.asInt ?: 0
            val allowed = call.store.table("club_purview").filter { it.get("level").asInt <= level }
                .maxByOrNull { it.get("level").asInt }?.get("clubNum")?.asInt ?: 0
            val created = call.store.table("club_member").count {
                it.get("userId").asString == user.get("id").asString && it.get("userType").asString == "creator"
            }
            JsonObject().apply {
                addProperty("userId", user.get("id").asString)
                addProperty("level", level)
                addProperty("clubNum", (allowed - created).coerceAtLeast(0))
            }
        }
        // The groups the clubs are sorted into
        LocalBackend.route("club/group/list") { call -> call.store.table("club_group").toList() }
        // The clubs of one group in the chosen city, a page at a time
        LocalBackend.route("club/page") { call ->
            val groupId = call.string("groupId")
            val cityCode = call.string("cityCode")
            val clubs = call.store.table("club").filter {
                it.get("groupId")?.asString == groupId && (cityCode == null || it.get("cityCode")?.asString == cityCode)
            }
            page(call, clubs.map { viewed(call, it) })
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
        // The search (clubs whose name holds the keyword) and the post's club chooser (the clubs of a group, with
        // the one chosen before checked)
        LocalBackend.route("club/list") { call ->
            val keyword = call.string("searchKeyword").orEmpty()
            val groupId = call.string("groupId")
            val chosen = call.string("clubId")
            page(call, call.store.table("club").filter {
                it.get("clubName").asString.contains(keyword) && (groupId == null || it.get("groupId")?.asString == groupId)
            }.map { viewed(call, it).apply { addProperty("isCheck", it.get("id").asString == chosen) } })
        }
        // The home tab's clubs of the city, most members first
        LocalBackend.route("club/recommend") { call ->
            val cityCode = call.string("cityCode")
            page(call, call.store.table("club").filter { it.get("cityCode")?.asString == cityCode }
                .sortedByDescending { members(call, it.get("id").asString).size }.map { viewed(call, it) })
        }
        // The home tab's figures of the city: who takes part in its events and who is in its clubs
        LocalBackend.route("club/stats") { call ->
            val clubs = call.store.table("club").filter { it.get("cityCode")?.asString == call.string("cityCode") }
            val inClubs = clubs.flatMap { members(call, it.get("id").asString) }.map { it.get("userId").asString }.distinct()
            val inEvents = ActivityRoutes.participantsIn(call.store, call.string("cityName"))
            fun users(ids: List<String>) = ids.take(3).map { mapOf("userId" to it, "avatar" to (call.store.find("user", "id", it)?.get("avatar")?.asString ?: "")) }
            mapOf("activityUserList" to users(inEvents), "activityUserNum" to inEvents.size,
                "clubUserList" to users(inClubs), "clubUserNum" to inClubs.size)
        }
        // The clubs the caller is in
        LocalBackend.route("club/my/all") { call ->
            val userId = call.user().get("id").asString
            call.store.table("club").filter { club ->
                members(call, club.get("id").asString).any { it.get("userId").asString == userId }
            }.map { viewed(call, it) }
        }
        // Join a club: at once, or as a request when the club approves its members
        LocalBackend.route("club/add/user/dynamic") { call ->
            val userId = call.user().get("id").asString
            val club = club(call)
            val clubId = club.get("id").asString
            if (members(call, clubId).any { it.get("userId").asString == userId }) throw BackendError(500, "您已加入该社圈")
            if (club.get("joinApprove")?.asString == "1") {
                if (!waiting(call, clubId, userId)) call.store.insert("club_apply", JsonObject().apply {
                    addProperty("clubId", clubId)
                    addProperty("userId", userId)
                    addProperty("title", "申请加入${club.get("clubName")?.asString}")
                    addProperty("status", "wait")
                })
                mapOf("join" to 2)
            } else {
                call.store.insert("club_member", JsonObject().apply {
                    addProperty("clubId", clubId)
                    addProperty("userId", userId)
                    addProperty("userType", "member")
                })
                // joining finishes the newbie task that opens the club square (secType 15)
                TaskRoutes.finishNewbieTask(call, 15).apply {
                    addProperty("join", 1)
                    addProperty("imTeamsId", club.get("imTeamsId")?.asString)
                }
            }
        }
        // Leave a club; its creator can't
        LocalBackend.route("club/remove/user") { call ->
            val userId = call.user().get("id").asString
            val clubId = club(call).get("id").asString
            val row = call.store.table("club_member").firstOrNull {
                it.get("clubId").asString == clubId && it.get("userId").asString == userId
            } ?: throw BackendError(500, "您未加入该社圈")
            if (row.get("userType").asString == "creator") throw BackendError(500, "创建者不能退出社圈")
            call.store.table("club_member").remove(row)
            "退出成功"
        }
    }

    /**
     * A club as the viewer sees it: joined (1), waiting for approval (2) or not (0), the viewer's role ("user" for
     * a plain member), the member count and the first members.
     */
    private fun viewed(call: Call, club: JsonObject): JsonObject {
        val clubId = club.get("id").asString
        val viewerId = call.store.userByToken(call.token)?.get("id")?.asString
        val members = members(call, clubId)
        val mine = members.firstOrNull { it.get("userId").asString == viewerId }
        return club.deepCopy().apply {
            addProperty("join", if (mine != null) 1 else if (waiting(call, clubId, viewerId)) 2 else 0)
            addProperty("userType", mine?.get("userType")?.asString?.let { if (it == "member") "user" else it } ?: "")
            addProperty("userNum", members.size)
            add("userList", JsonArray().apply { members.take(5).forEach { add(it) } })
        }
    }

    private fun club(call: Call): JsonObject =
        call.store.find("club", "id", call.require("id")) ?: throw BackendError(500, "社圈不存在")

    private fun waiting(call: Call, clubId: String, userId: String?): Boolean = call.store.table("club_apply").any {
        it.get("clubId").asString == clubId && it.get("userId").asString == userId && it.get("status").asString == "wait"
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
