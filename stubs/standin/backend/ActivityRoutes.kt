/*
 * Stand-in for the backend's event ("activity") endpoints (IActivityService): events that users create, their
 * details as the viewer sees them, sign-ups, the participant list with each one's answers to the event's
 * questions, cancelling, the task centre's event to sign in to or evaluate, and the first-level comments.
 * Everything is kept in LocalBackend.store: tables "activity", "activity_signup", "activity_item" (the event
 * categories the backend offers), "activity_template" (the sign-up form templates it offers), "coordinate_range" (the distances the calendar offers: name, coordinateRange in
 * km) and "comment" (replies are PersonalRoutes' "comment_reply"); accounts are the "user" rows of the signed-in
 * sessions, clubs the "club" rows of ClubRoutes.
 * Lists: a club's events, a user's events, the caller's own as templates, and the calendar's events by club group, day, city, category and
 * distance. An event's state for the viewer follows its times on the server's clock (sign-up before it starts,
 * sign-in while it runs, evaluation and the organiser's review afterwards); an evaluation is kept on the
 * evaluator's sign-up row.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object ActivityRoutes {
    fun register() {
        LocalBackend.route("club/activity/item/list") { call -> call.store.table("activity_item").toList() }
        LocalBackend.route("club/activity/add") { call -> create(call) }
        LocalBackend.route("club/activity/details") { call -> detail(call, activity(call)) }
        LocalBackend.route("club/activity/sign/up") { call -> signUp(call) }
        // The participants, all or those of one userType ("user": everyone but the organiser, "initiator")
        LocalBackend.route("club/activity/sign/up/user") { call ->
            val userType = call.string("userType")
            page(call, signUpUsers(call.store, call.require("id")).filter { userType == null || it.get("userType").asString == userType })
        }
        // The organiser's list; before sign-in opens it is the flat list of everyone signed up.
        LocalBackend.route("club/activity/sign/in/user") { call ->
            val row = activity(call)
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以查看")
            JsonObject().apply {
                addProperty("canSignIn", "NO")
                add("userList", JsonArray().apply { signUpUsers(call.store, row.get("id").asString).forEach { add(it) } })
            }
        }
        // One participant's answers (the sign-up of the participant list's "id") beside the event's questions
        LocalBackend.route("club/activity/user/information") { call ->
            val signUp = call.store.find("activity_signup", "id", call.require("id")) ?: throw BackendError(500, "报名不存在")
            val row = call.store.find("activity", "id", signUp.get("activityId").asString) ?: throw BackendError(500, "活动不存在")
            val user = call.store.find("user", "id", signUp.get("userId").asString) ?: JsonObject()
            JsonObject().apply {
                addProperty("nickname", user.get("nickname")?.asString)
                addProperty("avatar", user.get("avatar")?.asString)
                add("informationJson", row.get("informationJson"))
                add("informationUserJson", signUp.get("informationUserJson"))
            }
        }
        // The sign-up form templates the operator offers: a name and its questions as informationJson
        LocalBackend.route("club/activity/information/template/list") { call -> call.store.table("activity_template").toList() }
        LocalBackend.route("club/activity/coordinate/range") { call -> call.store.table("coordinate_range").toList() }
        // A club's events (or the events whose name holds the keyword), newest first
        LocalBackend.route("club/activity/list") { call ->
            val clubId = call.string("clubId")
            val keyword = call.string("searchKeyword")
            page(call, call.store.table("activity").filter {
                (clubId == null || it.get("clubId")?.asString == clubId) &&
                    (keyword == null || it.get("name").asString.contains(keyword))
            }.reversed().map { detail(call, it) })
        }
        // The calendar, the search and the event picker: events of a club group ("0" is every group) on a day, in the
        // city, of a category, within coordinateRange km of lat/lng, whose name holds the keyword, of a user (created
        // or signed up to), soonest first
        LocalBackend.route("club/activity/page") { call ->
            val userId = call.string("userId")
            val keyword = call.string("searchKeyword")
            val groupId = call.string("groupId")?.takeUnless { it == "0" }
            val day = call.string("activityDay")
            val city = call.string("cityName")
            val itemId = call.string("itemId")
            val range = call.string("coordinateRange")?.toDoubleOrNull()
            val lat = call.string("lat")?.toDoubleOrNull()
            val lng = call.string("lng")?.toDoubleOrNull()
            page(call, call.store.table("activity").filter { row ->
                (groupId == null || row.get("clubId")?.asString?.let { call.store.find("club", "id", it) }
                    ?.get("groupId")?.asString == groupId) &&
                    (day == null || row.get("startTime").asString.startsWith(day)) &&
                    (city == null || row.get("cityName")?.asString.let { it == null || it == city }) &&
                    (itemId == null || row.get("itemId")?.asString == itemId) &&
                    (keyword == null || row.get("name").asString.contains(keyword)) &&
                    (range == null || lat == null || lng == null || km(row, lat, lng) <= range) &&
                    (userId == null || signUpUsers(call.store, row.get("id").asString).any { it.get("userId").asString == userId })
            }.sortedBy { it.get("startTime").asString }.map { detail(call, it) })
        }
        // The home tab's events of the city that are still open for sign-up, soonest first
        LocalBackend.route("club/activity/recommend") { call ->
            val city = call.string("cityName")
            page(call, call.store.table("activity").filter {
                it.get("cityName")?.asString == city && it.get("status").asString != "CANCEL"
            }.sortedBy { it.get("startTime").asString }.map { detail(call, it) })
        }
        // A user's events, those created and those signed up to, newest first: the caller's own and another user's
        LocalBackend.route("club/activity/list/join") { call -> page(call, eventsOf(call, call.user().get("id").asString)) }
        LocalBackend.route("club/activity/list/other") { call -> page(call, eventsOf(call, call.require("userId"))) }
        // The events the caller created, newest first: the create screen's templates
        LocalBackend.route("club/activity/history/list") { call ->
            val userId = call.user().get("id").asString
            page(call, call.store.table("activity").filter { it.get("userId").asString == userId }.reversed().map { detail(call, it) })
        }
        LocalBackend.route("club/activity/cancel") { call ->
            val row = activity(call)
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以取消活动")
            row.addProperty("status", "CANCEL")
            null
        }
        // The organiser deletes an event with its sign-ups.
        LocalBackend.route("club/activity/delete") { call ->
            val row = activity(call)
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以删除活动")
            call.store.table("activity").remove(row)
            call.store.table("activity_signup").removeAll { it.get("activityId").asString == row.get("id").asString }
            row.get("id").asString
        }
        // A participant rates an event that has ended, once.
        LocalBackend.route("club/activity/score") { call ->
            val row = activity(call)
            val signUp = signUpOf(call.store, row, call.user().get("id").asString) ?: throw BackendError(500, "未参加该活动")
            if (!ended(row)) throw BackendError(500, "活动结束后才可评价")
            if (signUp.has("atmosphere")) throw BackendError(500, "您已评价该活动")
            listOf("atmosphere", "site", "security").forEach {
                val score = call.int(it)
                if (score !in 1..5) throw BackendError(500, "请为每一项打分")
                signUp.addProperty(it, score)
            }
            row.get("id").asString
        }
        // The task centre's sign-in and comment tasks: one of the caller's events open to them for signing in (it runs
        // and they have not signed in) or for evaluation (it ended and they have not scored it); no id when there is none.
        LocalBackend.route("club/activity/sign/in/one") { call -> oneOf(call, "SIGN_IN") }
        LocalBackend.route("club/activity/score/one") { call -> oneOf(call, "EVALUATE") }
        // The share card of an event the caller took part in: which of their events (by start) it is.
        LocalBackend.route("club/activity/poster") { call ->
            val row = activity(call)
            val userId = call.user().get("id").asString
            if (signUpOf(call.store, row, userId) == null) throw BackendError(500, "未参加该活动")
            val taken = call.store.table("activity").filter { signUpOf(call.store, it, userId) != null }
                .sortedBy { it.get("startTime").asString }
            JsonObject().apply {
                addProperty("num", taken.indexOf(row) + 1)
                addProperty("name", row.get("name").asString)
                addProperty("coordinateName", row.get("coordinateName")?.takeUnless { it.isJsonNull }?.asString)
                addProperty("url", row.get("pics").asString.split(",").first())
            }
        }
        LocalBackend.route("comment/first/page") { call ->
            page(call, call.store.table("comment").filter { it.get("dynamicId").asString == call.require("id") }.reversed())
        }
        // The author removes their comment, with the replies under it.
        LocalBackend.route("comment/first/remove") { call ->
            val row = call.store.find("comment", "id", call.require("id")) ?: throw BackendError(500, "评论不存在")
            if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只能删除自己的评论")
            call.store.table("comment").remove(row)
            call.store.table("comment_reply").removeAll { it.get("firstCommentId")?.asString == row.get("id").asString }
            row.get("id").asString
        }
        LocalBackend.route("comment/first/add") { call ->
            val user = call.user()
            call.store.insert("comment", JsonObject().apply {
                addProperty("dynamicId", call.require("id"))
                addProperty("content", call.require("content"))
                addProperty("userId", user.get("id").asString)
                addProperty("nickname", user.get("nickname")?.asString)
                addProperty("avatar", user.get("avatar")?.asString)
                addProperty("commentNum", 0)
                addProperty("likeNum", 0)
                addProperty("createTime", PersonalRoutes.now())
            })
        }
    }

    private fun create(call: Call): String {
        val user = call.user()
        val row = call.body.deepCopy()
        listOf("name", "startTime", "endTime", "signUpEndTime", "pics").forEach { call.require(it) }
        row.addProperty("userId", user.get("id").asString)
        row.addProperty("nickname", user.get("nickname")?.asString)
        row.addProperty("avatar", user.get("avatar")?.asString)
        row.addProperty("status", "SIGN_UP")
        row.addProperty("clubName", call.store.find("club", "id", call.string("clubId"))?.get("clubName")?.asString)
        row.add("coordinate", JsonObject().apply {
            add("lat", row.get("lat"))
            add("lng", row.get("lng"))
        })
        // Each group gets an id for sign-ups to name.
        val groups = row.getAsJsonArray("groupList") ?: JsonArray()
        groups.forEachIndexed { index, group -> group.asJsonObject.addProperty("groupId", "${index + 1}") }
        row.add("groupList", groups)
        row.addProperty("itemName", call.store.find("activity_item", "id", call.string("itemId"))?.get("itemName")?.asString)
        val saved = call.store.insert("activity", row)
        // The creator takes part in the event.
        call.store.insert("activity_signup", JsonObject().apply {
            addProperty("activityId", saved.get("id").asString)
            addProperty("userId", user.get("id").asString)
            addProperty("userType", "initiator")
        })
        return saved.get("id").asString
    }

    private fun activity(call: Call): JsonObject =
        call.store.find("activity", "id", call.require("id")) ?: throw BackendError(500, "活动不存在")

    private fun signUpUsers(store: Store, activityId: String): List<JsonObject> =
        store.table("activity_signup").filter { it.get("activityId").asString == activityId }.map { signUp ->
            val user = store.find("user", "id", signUp.get("userId").asString) ?: JsonObject()
            JsonObject().apply {
                addProperty("id", signUp.get("id").asString)
                addProperty("userId", signUp.get("userId").asString)
                addProperty("nickname", user.get("nickname")?.asString)
                addProperty("avatar", user.get("avatar")?.asString)
                addProperty("userType", signUp.get("userType").asString)
                addProperty("hasInformation", if (signUp.has("informationUserJson")) "YES" else "NO")
                addProperty("signIn", if (signUp.has("signInTime")) "YES" else "NO")
            }
        }

    /**
     * The event as the signed-in viewer sees it: the sign-up count, whether the viewer joined, the state and the
     * action its card offers ("isSign" sign in, "isReview" post the organiser's review, "poster" the share card).
     */
    private fun detail(call: Call, row: JsonObject): JsonObject {
        val viewerId = call.store.userByToken(call.token)?.get("id")?.asString
        val users = signUpUsers(call.store, row.get("id").asString)
        val signUp = viewerId?.let { signUpOf(call.store, row, it) }
        val joined = signUp != null
        val status = when {
            row.get("status").asString == "CANCEL" -> "CANCEL"
            !started(row) -> if (joined) "REGISTERED" else "SIGN_UP"
            !ended(row) -> if (!joined) "APPROVED" else if (signUp!!.has("signInTime")) "SIGNED_IN" else "SIGN_IN"
            row.get("userId").asString == viewerId ->
                if (call.store.table("dynamic").any { it.get("activityId")?.asString == row.get("id").asString }) "ENDED" else "POST"
            joined && !signUp!!.has("atmosphere") -> "EVALUATE"
            else -> "ENDED"
        }
        return row.deepCopy().apply {
            addProperty("signUpNum", users.size)
            // Each group's count of the sign-ups that chose it
            getAsJsonArray("groupList")?.map { it.asJsonObject }?.forEach { group ->
                group.addProperty("signUpNum", call.store.table("activity_signup").count {
                    it.get("activityId").asString == row.get("id").asString && it.get("groupId") == group.get("groupId")
                })
            }
            addProperty("join", if (joined) 1 else 0)
            addProperty("status", status)
            when {
                status == "SIGN_IN" -> addProperty("buttonType", "isSign")
                status == "POST" -> addProperty("buttonType", "isReview")
                joined && status != "CANCEL" && ended(row) -> addProperty("buttonType", "poster")
            }
        }
    }

    private fun signUpOf(store: Store, row: JsonObject, userId: String): JsonObject? =
        store.table("activity_signup").firstOrNull {
            it.get("activityId").asString == row.get("id").asString && it.get("userId").asString == userId
        }

    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]")

    private fun reached(row: JsonObject, name: String): Boolean =
        row.get(name)?.takeUnless { it.isJsonNull }?.asString
            ?.let { !LocalDateTime.now().isBefore(LocalDateTime.parse(it, timeFormat)) } ?: false

    private fun started(row: JsonObject) = reached(row, "startTime")

    private fun ended(row: JsonObject) = reached(row, "endTime")

    private fun oneOf(call: Call, status: String): JsonObject = JsonObject().apply {
        eventsOf(call, call.user().get("id").asString).firstOrNull { it.get("status").asString == status }?.let { add("id", it.get("id")) }
    }

    private fun eventsOf(call: Call, userId: String): List<JsonObject> =
        call.store.table("activity").filter { event ->
            call.store.table("activity_signup").any {
                it.get("activityId").asString == event.get("id").asString && it.get("userId").asString == userId
            }
        }.reversed().map { detail(call, it) }

    /** The newest event of a club as the viewer sees it, for the club's detail. */
    fun latestOfClub(call: Call, clubId: String): JsonObject? =
        call.store.table("activity").lastOrNull { it.get("clubId")?.asString == clubId }?.let { detail(call, it) }

    /** The users signed up to the events of a city, for the home tab's figures. */
    fun participantsIn(store: Store, city: String?): List<String> =
        store.table("activity").filter { it.get("cityName")?.asString == city }.flatMap { event ->
            store.table("activity_signup").filter { it.get("activityId").asString == event.get("id").asString }
                .map { it.get("userId").asString }
        }.distinct()

    private fun km(row: JsonObject, lat: Double, lng: Double): Double {
        val toLat = Math.toRadians(row.get("lat").asDouble)
        val fromLat = Math.toRadians(lat)
        val a = Math.sin((toLat - fromLat) / 2).let { it * it } + Math.cos(fromLat) * Math.cos(toLat) *
            Math.sin(Math.toRadians(row.get("lng").asDouble - lng) / 2).let { it * it }
        return 6371 * 2 * Math.asin(Math.sqrt(a))
    }

    private fun signUp(call: Call): Any? {
        val user = call.user()
        val row = activity(call)
        val userId = user.get("id").asString
        if (row.get("status").asString == "CANCEL") throw BackendError(500, "活动已取消")
        if (signUpUsers(call.store, row.get("id").asString).any { it.get("userId").asString == userId }) {
            throw BackendError(500, "您已报名该活动")
        }
        // The pigeon fee is taken from the user's diamonds ("integral", which a top-up adds to); too few diamonds are
        // answered 201 (top up first).
        val price = row.get("integral")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        val balance = user.get("integral")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        if (price > balance) throw BackendError(201, "钻石不足")
        user.addProperty("integral", balance - price)
        call.store.insert("activity_signup", JsonObject().apply {
            addProperty("activityId", row.get("id").asString)
            addProperty("userId", userId)
            addProperty("groupId", call.string("groupId"))
            addProperty("userType", "user")
            call.string("informationUserJson")?.let { addProperty("informationUserJson", it) }
        })
        return null
    }

    private fun page(call: Call, rows: List<JsonObject>): JsonObject {
        val size = call.int("pageSize", 10).coerceAtLeast(1)
        val pageNo = call.int("pageNo", 1).coerceAtLeast(1)
        return JsonObject().apply {
            addProperty("current", pageNo)
            addProperty("size", size)
            addProperty("total", rows.size)
            addProperty("pages", (rows.size + size - 1) / size)
            add("records", JsonArray().apply { rows.drop((pageNo - 1) * size).take(size).forEach { add(it) } })
        }
    }
}
