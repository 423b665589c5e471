/*
 * Stand-in backend endpoints of the discover area (scrawls), see LocalBackend.kt: the screen groups that are the
 * feed's tabs ("screen_group" rows: groupName, groupType, groupValue), the pixel sizes of the filter
 * ("screen_pixel" rows: high, wide), the published scrawls ("scrawl" rows in the shape of ScrawlResponse, with
 * the groupValue they were published under), and the likes on them ("give_like" rows: userId, objectId).
 * Car circles are the clubs of ClubRoutes: the requests to join one are "club_apply" rows (clubId, userId, title,
 * status wait/pass/refuse); a passed request makes the user a "club_member" of the club. A circle's settings read
 * and change its "club" row. Reports on users and
 * scrawls are "complain" rows (AddComplainRequest fields, the reporter as complainUserId); the search words the
 * operator offers are "search_recommend" rows (name, type). Car-circle posts are "dynamic" rows; their likes are
 * "give_like" rows too, the flowers given to them "gift_admire" rows (objectType, objectId, userId, giftId), the gifts
 * on offer the operator's "gift" rows; a post's author deletes it ("dynamic/remove").
 */
package standin.backend

import com.google.gson.JsonObject

object FoundsRoutes {
    fun register() {
        // The screen groups of one type (the feed's tabs)
        LocalBackend.route("screen/group/list") { call ->
            val type = call.int("groupType")
            call.store.table("screen_group").filter { it.get("groupType").asInt == type }
        }
        // The pixel sizes a scrawl can have
        LocalBackend.route("screen/group/pixel") { call -> call.store.table("screen_pixel").toList() }
        // The published scrawls of a group, filtered by sizes ("16x32,32x64", high x wide) and a keyword, a page
        // at a time, each as the viewer sees it (liked, rewarded and unlocked or not)
        LocalBackend.route("scrawl/page") { call ->
            val group = call.int("groupValue")
            val sizes = call.string("pixel")?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
            val keyword = call.string("searchKeyword").orEmpty()
            val viewer = call.string("currentLoginUserId")
            val scrawls = call.store.table("scrawl").filter {
                (group == 0 || it.get("groupValue")?.asInt == group) &&
                    (sizes.isEmpty() || "${it.get("high").asInt}x${it.get("wide").asInt}" in sizes) &&
                    it.get("scrawlTitle").asString.contains(keyword)
            }.map { viewed(call, it, viewer) }
            page(call, scrawls)
        }
        // A like (giveLikeFlag 1) or its withdrawal (2) on a scrawl (type 4)
        LocalBackend.route("dynamic/giveLike") { call ->
            keepLike(call, call.user().get("id").asString, call.require("giveLikeObjectId"))
            call.string("giveLikeFlag")
        }
        LocalBackend.route("club/my/club") { call -> myClubs(call) }
        // The join requests of one circle (id), or of every circle the caller runs when no id is given, in the
        // given states ("wait", "pass,refuse"), a page at a time
        LocalBackend.route("club/apply/list") { call ->
            val userId = call.user().get("id").asString
            val clubId = call.string("id")?.takeUnless { it.isEmpty() || it == "null" }
            val states = call.string("status").orEmpty().split(",")
            val applies = call.store.table("club_apply").filter {
                (clubId?.equals(it.get("clubId").asString) ?: runs(call, it.get("clubId").asString, userId)) &&
                    it.get("status").asString in states
            }.map { apply ->
                apply.deepCopy().apply {
                    val user = call.store.find("user", "id", get("userId").asString)
                    addProperty("nickname", user?.get("nickname")?.asString)
                    addProperty("avatar", user?.get("avatar")?.asString)
                }
            }
            page(call, applies)
        }
        // The creator or an admin passes or refuses one waiting request
        LocalBackend.route("club/apply/approve") { call ->
            val clubId = call.require("clubId")
            val status = call.require("status")
            mustRun(call, clubId)
            val apply = call.store.table("club_apply").firstOrNull {
                it.get("clubId").asString == clubId && it.get("userId").asString == call.string("userId") &&
                    it.get("status").asString == "wait"
            } ?: throw BackendError(500, "申请不存在或已处理")
            decide(call, apply, status)
            status
        }
        // The creator or an admin passes every waiting request of a circle
        LocalBackend.route("club/apply/agree") { call ->
            val clubId = call.require("clubId")
            mustRun(call, clubId)
            val waiting = call.store.table("club_apply").filter {
                it.get("clubId").asString == clubId && it.get("status").asString == "wait"
            }
            waiting.forEach { decide(call, it, "pass") }
            waiting.size
        }
        // A circle as its settings page shows it to the caller: members, admins against the limit, waiting requests.
        // This one answer also serves the club detail screen (it takes the place of ClubRoutes' club/info, the same
        // path): the caller's join state (1 in, 2 waiting, 0 not), its role ("user" for a plain member) and the
        // club's latest event; a visitor who isn't signed in sees it too
        LocalBackend.route("club/info") { call ->
            val userId = call.store.userByToken(call.token)?.get("id")?.asString
            val clubId = call.require("id")
            val club = call.store.find("club", "id", clubId) ?: throw BackendError(500, "社圈不存在")
            val members = call.store.table("club_member").filter { it.get("clubId").asString == clubId }
            club.deepCopy().apply {
                addProperty("userNum", members.size)
                add("userList", com.google.gson.Gson().toJsonTree(members.map { member ->
                    val user = call.store.find("user", "id", member.get("userId").asString)
                    mapOf("userId" to member.get("userId").asString, "userType" to member.get("userType").asString,
                        "nickname" to user?.get("nickname")?.asString, "avatar" to user?.get("avatar")?.asString)
                }))
                addProperty("adminUserNum", members.count { it.get("userType").asString == "admin" })
                if (!has("adminNum")) addProperty("adminNum", 3)
                val role = members.firstOrNull { it.get("userId").asString == userId }?.get("userType")?.asString
                addProperty("userType", if (role == "member") "user" else role)
                val applies = call.store.table("club_apply").filter {
                    it.get("clubId").asString == clubId && it.get("status").asString == "wait"
                }
                addProperty("applyNum", applies.size)
                addProperty("join", if (role != null) 1 else if (applies.any { it.get("userId").asString == userId }) 2 else 0)
                ActivityRoutes.latestOfClub(call, clubId)?.let { add("activity", it) }
            }
        }
        // The creator or an admin changes one field of a circle: type 1 its name, 3 its introduction, 4 whether
        // joining needs approval ("1") or not ("0")
        LocalBackend.route("club/edit") { call ->
            val clubId = call.require("id")
            mustRun(call, clubId)
            val club = call.store.find("club", "id", clubId) ?: throw BackendError(500, "社圈不存在")
            val field = when (call.string("type")) {
                "1" -> "clubName"
                "3" -> "introduce"
                "4" -> "joinApprove"
                else -> throw BackendError(500, "不支持的修改类型")
            }
            club.addProperty(field, call.string("content"))
            "修改成功"
        }
        // A new circle: the caller becomes its creator
        LocalBackend.route("club/add") { call ->
            val userId = call.user().get("id").asString
            call.require("clubName")
            val club = call.store.insert("club", JsonObject())
            edited(call, club)
            call.store.insert("club_member", JsonObject().apply {
                addProperty("clubId", club.get("id").asString)
                addProperty("userId", userId)
                addProperty("userType", "creator")
            })
            club.get("id").asString
        }
        // The creator or an admin changes a circle's picture, name, introduction, type and place
        LocalBackend.route("club/update") { call ->
            val clubId = call.require("id")
            mustRun(call, clubId)
            edited(call, call.store.find("club", "id", clubId) ?: throw BackendError(500, "社圈不存在"))
            "修改成功"
        }
        // The members of a circle in the given roles ("admin", "user", "admin,user"; "user" is a plain member)
        // whose nickname holds the word, a page at a time
        LocalBackend.route("club/find/user") { call ->
            val clubId = call.require("id")
            val roles = call.string("userType")?.split(",")?.map { if (it == "user") "member" else it }
            val word = call.string("word").orEmpty()
            val users = call.store.table("club_member").filter {
                it.get("clubId").asString == clubId && (roles == null || it.get("userType").asString in roles)
            }.mapNotNull { member ->
                val user = call.store.find("user", "id", member.get("userId").asString)
                val nickname = user?.get("nickname")?.asString.orEmpty()
                if (!nickname.contains(word)) null else JsonObject().apply {
                    addProperty("userId", member.get("userId").asString)
                    addProperty("userType", member.get("userType").asString.let { if (it == "member") "user" else it })
                    addProperty("nickname", nickname)
                    addProperty("avatar", user?.get("avatar")?.asString)
                }
            }
            page(call, users)
        }
        // The creator or an admin makes members admins ("admin", up to the circle's limit) or admins plain
        // members again ("user"); userId lists the users, comma-separated
        LocalBackend.route("club/edit/user") { call ->
            val clubId = call.require("id")
            mustRun(call, clubId)
            val role = if (call.require("userType") == "admin") "admin" else "member"
            val rows = chosen(call, clubId).filter { it.get("userType").asString != "creator" }
            val members = call.store.table("club_member").filter { it.get("clubId").asString == clubId }
            val limit = call.store.find("club", "id", clubId)?.get("adminNum")?.asInt ?: 3
            if (role == "admin" && (members.filter { it.get("userType").asString == "admin" } + rows).distinct().size > limit) {
                throw BackendError(500, "管理员最多${limit}人")
            }
            rows.forEach { it.addProperty("userType", role) }
            "设置成功"
        }
        // The creator or an admin removes members from a circle (never its creator); userId lists them
        LocalBackend.route("club/remove/member") { call ->
            val clubId = call.require("id")
            mustRun(call, clubId)
            call.store.table("club_member").removeAll(chosen(call, clubId).filter { it.get("userType").asString != "creator" })
            "移除成功"
        }
        // The search words offered for a search type ("scrawl", "home"), a page at a time
        LocalBackend.route("search/search/recommend") { call ->
            val type = call.string("type")
            page(call, call.store.table("search_recommend").filter { it.get("type")?.asString == type })
        }
        // A report on a user or a scrawl (complainType), with a reason (1-8), a description and a contact
        LocalBackend.route("my/complain/add") { call ->
            val userId = call.user().get("id").asString
            call.require("complainContent")
            call.require("contactWay")
            if (call.int("complainReason") !in 1..8) throw BackendError(500, "请选择举报原因")
            call.store.insert("complain", call.body.deepCopy().apply { addProperty("complainUserId", userId) })
            "举报成功"
        }
        // A new car-circle post (a "dynamic" row, as CommunityRoutes lists them) by the caller; its topics come as
        // names joined by "#", each an operator's "topic" row or a new one. A post finishes the newbie task that opens the
        // post screen (secType 8 or 14, TaskRoutes.finishNewbieTask)
        LocalBackend.route("dynamic/add") { call ->
            val user = call.user()
            val row = call.body.deepCopy()
            row.addProperty("userId", user.get("id").asString)
            row.addProperty("createTime", PersonalRoutes.now())
            row.add("topicList", com.google.gson.JsonArray().apply {
                call.string("topic")?.split("#")?.filter { it.isNotEmpty() }?.forEach { name ->
                    val topic = call.store.find("topic", "topic", name)
                        ?: call.store.insert("topic", JsonObject().apply { addProperty("topic", name) })
                    add(JsonObject().apply {
                        addProperty("id", topic.get("id").asString)
                        addProperty("topic", name)
                    })
                }
            })
            call.store.insert("dynamic", row)
            TaskRoutes.finishNewbieTask(call, 8, 14)
        }
        // The topics a new post is offered: the operator's "topic" rows
        LocalBackend.route("dynamic/topic/recommend") { call -> call.store.table("topic").toList() }
        // The topics whose name holds the search text, in any case (all of them for an empty text), a page at a time
        LocalBackend.route("dynamic/topic/search/list") { call ->
            val text = call.string("topic").orEmpty()
            page(call, call.store.table("topic").filter { it.get("topic").asString.contains(text, ignoreCase = true) }, "pageNo")
        }
        // One post as the viewer sees it: its author, likes, comments and whether the viewer follows the author
        LocalBackend.route("dynamic/detail") { call ->
            val row = call.store.find("dynamic", "id", call.require("id")) ?: throw BackendError(500, "动态不存在")
            val viewer = call.store.userByToken(call.token)?.get("id")?.asString
            val id = row.get("id").asString
            val likes = call.store.table("give_like").filter { it.get("objectId").asString == id }
            row.deepCopy().apply {
                call.store.find("user", "id", row.get("userId").asString)?.let { author ->
                    addProperty("nickname", author.get("nickname")?.asString)
                    addProperty("avatar", author.get("avatar")?.asString)
                }
                addProperty("likeNum", likes.size)
                addProperty("isGiveLike", if (likes.any { it.get("userId").asString == viewer }) 1 else 0)
                addProperty("commentNum", call.store.table("comment").count { it.get("dynamicId").asString == id })
                addProperty("giftNum", call.store.table("gift_admire").count { it.get("objectId").asString == id })
                addProperty("isAttention", if (follows(call, viewer, row.get("userId").asString)) 1 else 0)
            }
        }
        // Deleting a post: its author's only
        LocalBackend.route("dynamic/remove") { call ->
            val row = call.store.find("dynamic", "id", call.require("id")) ?: throw BackendError(500, "动态不存在")
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只能删除自己的动态")
            call.store.table("dynamic").remove(row)
            null
        }
        // A like (giveLikeFlag 1) or its withdrawal (2) on a car-circle post (type 1), kept as the scrawls' likes are
        // (the post's detail counts them); no medal is given for it here: an empty answer
        LocalBackend.route("dynamic/giveLike/v2") { call ->
            val userId = call.user().get("id").asString
            val objectId = call.require("giveLikeObjectId")
            call.store.find("dynamic", "id", objectId) ?: throw BackendError(500, "动态不存在")
            keepLike(call, userId, objectId) {
                addProperty("createTime", PersonalRoutes.now())
            }
            JsonObject()
        }
        // Who liked a post, newest first, each as the viewer sees them (followed or not)
        LocalBackend.route("dynamic/giveLike/list") { call ->
            val viewer = call.store.userByToken(call.token)?.get("id")?.asString
            val objectId = call.require("giveLikeObjectId")
            val likes = call.store.table("give_like").filter { it.get("objectId").asString == objectId }.reversed().map { like ->
                val userId = like.get("userId").asString
                val user = call.store.find("user", "id", userId)
                like.deepCopy().apply {
                    addProperty("giveLikeObjectId", objectId)
                    addProperty("giveLikeUserId", userId)
                    addProperty("nickname", user?.get("nickname")?.asString ?: "")
                    addProperty("avatar", user?.get("avatar")?.asString ?: "")
                    addProperty("isAttention", if (follows(call, viewer, userId)) 1 else 0)
                }
            }
            page(call, likes)
        }
        // The flowers given to an object ("gift_admire" rows: objectType, objectId, userId, giftId), newest first,
        // each with the giver, whether the viewer follows them and the gift's icon ("gift" rows)
        LocalBackend.route("gift/admire/list") { call ->
            val viewer = call.store.userByToken(call.token)?.get("id")?.asString
            val objectId = call.require("objectId")
            val records = call.store.table("gift_admire").filter {
                it.get("objectId").asString == objectId && it.get("objectType")?.asString == call.string("objectType")
            }.reversed().map { admire ->
                val userId = admire.get("userId").asString
                val user = call.store.find("user", "id", userId)
                JsonObject().apply {
                    addProperty("id", admire.get("id").asString)
                    addProperty("userId", userId)
                    addProperty("name", user?.get("nickname")?.asString ?: "")
                    addProperty("avatar", user?.get("avatar")?.asString ?: "")
                    addProperty("isAttention", if (follows(call, viewer, userId)) 1 else 0)
                    addProperty("defaultIcon", call.store.find("gift", "id", admire.get("giftId")?.asString)?.get("defaultIcon")?.asString)
                }
            }
            page(call, records, "pageNo")
        }
        // The gifts on offer: the operator's "gift" rows (GiftEntity: name, type, number, icon, defaultIcon)
        LocalBackend.route("gift/list") { call -> call.store.table("gift").toList() }
        // The caller gives a gift to an object: a "flower" gift is free, an "integral" one costs its number of the
        // caller's points ("integral", the balance my/user/info shows), any other its number of the caller's flowers
        // ("flowerNum"); too few is answered 201 (top up first)
        LocalBackend.route("gift/admire") { call ->
            val user = call.user()
            val gift = call.store.find("gift", "id", call.require("giftId")) ?: throw BackendError(500, "礼物不存在")
            val objectId = call.require("objectId")
            if (call.string("objectType") == "dynamic") call.store.find("dynamic", "id", objectId) ?: throw BackendError(500, "动态不存在")
            synchronized(call.store) {
                val field = when (gift.get("type")?.asString) { "flower" -> null; "integral" -> "integral"; else -> "flowerNum" }
                if (field != null) {
                    val cost = gift.get("number")?.asInt ?: 0
                    val balance = user.get(field)?.takeUnless { it.isJsonNull }?.asInt ?: 0
                    if (balance < cost) throw BackendError(201, "余额不足")
                    user.addProperty(field, balance - cost)
                }
                call.store.insert("gift_admire", JsonObject().apply {
                    addProperty("objectType", call.string("objectType"))
                    addProperty("objectId", objectId)
                    addProperty("userId", user.get("id").asString)
                    addProperty("giftId", gift.get("id").asString)
                })
            }
            "打赏成功"
        }
    }

    /** Whether the user is the creator or an admin of the circle. */
    /** The circles of the caller: those it created, those it runs as an admin, those it joined. */
    fun myClubs(call: Call): Map<String, List<JsonObject>> {
        val userId = call.user().get("id").asString
        val mine = call.store.table("club_member").filter { it.get("userId").asString == userId }
        fun clubs(type: String) = mine.filter { it.get("userType").asString == type }.mapNotNull {
            call.store.find("club", "id", it.get("clubId").asString)?.deepCopy()?.apply {
                addProperty("userType", type)
                addProperty("join", 1)
                if (!has("isAudit")) addProperty("isAudit", 2)
            }
        }
        return mapOf("creator" to clubs("creator"), "admin" to clubs("admin"), "user" to clubs("member"))
    }

    private fun runs(call: Call, clubId: String, userId: String): Boolean = call.store.table("club_member").any {
        it.get("clubId").asString == clubId && it.get("userId").asString == userId &&
            it.get("userType").asString in setOf("creator", "admin")
    }

    private fun mustRun(call: Call, clubId: String) {
        if (!runs(call, clubId, call.user().get("id").asString)) throw BackendError(500, "没有审核权限")
    }

    /** The member rows of the circle whose users the comma-separated userId names. */
    private fun chosen(call: Call, clubId: String): List<JsonObject> {
        val ids = call.require("userId").split(",")
        return call.store.table("club_member").filter { it.get("clubId").asString == clubId && it.get("userId").asString in ids }
    }

    /** Writes the fields of an AddClubRequestBody into a club row; its place is kept as ClubEntity reads it. */
    private fun edited(call: Call, club: JsonObject) {
        listOf("clubName", "icon", "introduce", "notice", "tags", "coordinateName", "groupId", "cityName").forEach { field ->
            call.string(field)?.let { club.addProperty(field, it) }
        }
        if (call.string("lat") != null && call.string("lng") != null) {
            club.add("coordinate", JsonObject().apply {
                addProperty("lat", call.string("lat")!!.toDouble())
                addProperty("lng", call.string("lng")!!.toDouble())
            })
        }
    }

    private fun decide(call: Call, apply: JsonObject, status: String) {
        apply.addProperty("status", status)
        if (status == "pass") {
            call.store.insert("club_member", JsonObject().apply {
                addProperty("clubId", apply.get("clubId").asString)
                addProperty("userId", apply.get("userId").asString)
                addProperty("userType", "member")
            })
        }
    }

    /** A scrawl row with the like count, the viewer's like and the rewards as the app reads them. */
    private fun viewed(call: Call, scrawl: JsonObject, viewer: String?): JsonObject = scrawl.deepCopy().apply {
        val id = get("id").asString
        val likes = call.store.table("give_like").filter { it.get("objectId").asString == id }
        addProperty("scrawlId", id)
        addProperty("optScrawlId", id)
        addProperty("likeNum", likes.size)
        addProperty("isGiveLike", if (likes.any { it.get("userId").asString == viewer }) 1 else 0)
        ScrawlRoutes.rewards(call, this, viewer)
        ScrawlRoutes.held(call, this, viewer)
        call.store.find("user", "id", get("userId")?.asString)?.let { user ->
            addProperty("nickname", user.get("nickname")?.asString)
            addProperty("avatar", user.get("avatar")?.asString)
        }
    }

    /**
     * A user's like (giveLikeFlag 1) of an object kept as one "give_like" row, or withdrawn (any other flag);
     * [fill] adds the row's other fields.
     */
    private fun keepLike(call: Call, userId: String, objectId: String, fill: JsonObject.() -> Unit = {}) {
        synchronized(call.store) {
            call.store.table("give_like").removeAll { it.get("userId").asString == userId && it.get("objectId").asString == objectId }
            if (call.string("giveLikeFlag") == "1") {
                call.store.insert("give_like", JsonObject().apply {
                    addProperty("userId", userId)
                    addProperty("objectId", objectId)
                    addProperty("type", call.string("type"))
                    fill()
                })
            }
        }
    }

    /** Whether [viewer] follows the user [userId] ("follow" rows). */
    private fun follows(call: Call, viewer: String?, userId: String) =
        call.store.table("follow").any { it.get("userId").asString == viewer && it.get("authorUserId").asString == userId }

    private fun page(call: Call, all: List<JsonObject>, pageField: String = "pageNum"): Map<String, Any> {
        val size = call.int("pageSize", 10)
        val page = call.int(pageField, 1)
        return mapOf(
            "records" to all.drop((page - 1) * size).take(size),
            "total" to all.size,
            "current" to page,
            "size" to size
        )
    }
}
