/*
 * Stand-in backend endpoints of the graffiti editor's publishing (see LocalBackend.kt): publishing a scrawl
 * (scrawl/add: AddScrawlRequest, kept as a "scrawl" row of the publisher, the rows the discover area's
 * scrawl/page lists; its files come first through UploadRoutes' sys/oss/file/upload) and editing one of the
 * caller's own scrawls (scrawl/edit: EditScrawlRequest by scrawlId); what the template chooser lists: the
 * operator's starred scrawls (scrawl/star/page: "scrawl" rows marked "star" that fit maxHigh x maxWith), text
 * templates (template/list: "text_template" rows that fit high x wide), backgrounds (template/background:
 * "background" rows that fit maxHigh x maxWith) and the pictures of a type, "text" for a text's image or "image" for
 * a sticker (template/image/list: "template_image" rows of that type that fit high x wide), a page at a time;
 * unlocking a charged scrawl with the caller's points (scrawl/buy: its chargeIntegral taken from the user's
 * "integral", kept as a "scrawl_buy" row; too few points are answered 201, top up first) and the scrawls the
 * caller unlocked (scrawl/buy/list, newest first), one of which the caller may remove (scrawl/buy/remove: by the
 * scrawl's id, the caller's own "scrawl_buy" row only); the starred scrawls say whether the caller holds them (isHave).
 */
package standin.backend

import com.google.gson.JsonObject

object GraffitiRoutes {
    /** The request fields a scrawl row takes over (AddScrawlRequest / EditScrawlRequest). */
    private val FIELDS = listOf(
        "compressPics", "content", "coordinateUrl", "groupValue", "isEveryoneEdit", "isEveryoneSee", "pics",
        "high", "wide", "scrawlTitle", "topic", "publishArea", "showPublishArea", "chargeType", "chargeIntegral",
        "scrawlType", "templateText", "textType"
    )

    fun register() {
        LocalBackend.route("scrawl/add") { call ->
            val user = call.user()
            call.require("scrawlTitle")
            val row = JsonObject()
            copy(call.body, row)
            row.addProperty("userId", user.get("id").asString)
            row.addProperty("createTime", System.currentTimeMillis().toString())
            call.store.insert("scrawl", row)
            // a new scrawl finishes the newbie task that opens the editor (secType 4 or 5)
            TaskRoutes.finishNewbieTask(call, 4, 5)
        }
        LocalBackend.route("scrawl/star/page") { call ->
            page(call, fitting(call, "scrawl", "maxHigh", "maxWith").filter { it.get("star")?.asBoolean == true }.map {
                it.deepCopy().apply {
                    addProperty("scrawlId", get("id").asString)
                    addProperty("optScrawlId", get("id").asString)
                    addProperty("isHave", if (bought(call, call.store.userByToken(call.token)).contains(get("id").asString)) "YES" else "NO")
                }
            })
        }
        LocalBackend.route("scrawl/buy") { call ->
            val user = call.user()
            val scrawl = call.store.find("scrawl", "id", call.require("scrawlId")) ?: throw BackendError(500, "作品不存在")
            synchronized(call.store) {
                val cost = scrawl.get("chargeIntegral")?.asInt ?: 0
                val balance = user.get("integral")?.takeUnless { it.isJsonNull }?.asInt ?: 0
                if (balance < cost) throw BackendError(201, "积分不足")
                user.addProperty("integral", balance - cost)
                call.store.insert("scrawl_buy", JsonObject().apply {
                    addProperty("userId", user.get("id").asString)
                    addProperty("scrawlId", scrawl.get("id").asString)
                })
            }
            scrawl.get("id").asString
        }
        LocalBackend.route("scrawl/buy/list") { call ->
            val ids = bought(call, call.user()).reversed()
            page(call, ids.mapNotNull { call.store.find("scrawl", "id", it) }.map {
                it.deepCopy().apply {
                    addProperty("scrawlId", get("id").asString)
                    addProperty("optScrawlId", get("id").asString)
                    addProperty("isHave", "YES")
                }
            })
        }
        LocalBackend.route("scrawl/buy/remove") { call ->
            val userId = call.user().get("id").asString
            val scrawlId = call.require("id")
            synchronized(call.store) {
                val row = call.store.table("scrawl_buy").firstOrNull {
                    it.get("userId").asString == userId && it.get("scrawlId").asString == scrawlId
                } ?: throw BackendError(500, "购买记录不存在")
                call.store.table("scrawl_buy").remove(row)
            }
            scrawlId
        }
        LocalBackend.route("template/list") { call -> page(call, fitting(call, "text_template", "high", "wide")) }
        LocalBackend.route("template/image/list") { call ->
            page(call, fitting(call, "template_image", "high", "wide").filter { it.get("type")?.asString == call.string("type") })
        }
        LocalBackend.route("template/background") { call -> page(call, fitting(call, "background", "maxHigh", "maxWith")) }
        LocalBackend.route("scrawl/edit") { call ->
            val userId = call.user().get("id").asString
            val row = call.store.find("scrawl", "id", call.require("scrawlId"))
                ?: throw BackendError(500, "作品不存在")
            if (row.get("userId").asString != userId) throw BackendError(500, "只能编辑自己的作品")
            synchronized(call.store) { copy(call.body, row) }
            row.get("id").asString
        }
    }

    /** Takes over the scrawl fields the request carries; an empty file address keeps the stored one. */
    private fun copy(from: JsonObject, to: JsonObject) {
        FIELDS.forEach { name ->
            val value = from.get(name)?.takeUnless { it.isJsonNull } ?: return@forEach
            if (name in listOf("pics", "compressPics", "coordinateUrl") && value.asString.isEmpty()) return@forEach
            to.add(name, value)
        }
    }

    /** The ids of the scrawls [user] unlocked, in the order of unlocking. */
    private fun bought(call: Call, user: JsonObject?) = call.store.table("scrawl_buy")
        .filter { it.get("userId").asString == user?.get("id")?.asString }.map { it.get("scrawlId").asString }

    /** The rows of [table] no larger than the request's height and width (fields [high], [wide]). */
    private fun fitting(call: Call, table: String, high: String, wide: String) = call.store.table(table).filter {
        it.get("high").asInt <= call.int(high) && it.get("wide").asInt <= call.int(wide)
    }

    private fun page(call: Call, all: List<JsonObject>): Map<String, Any> {
        val size = call.int("pageSize", 10)
        // the text panel asks by pageNo (with pageNum 0), the other lists by pageNum
        val page = call.int("pageNum").takeIf { it > 0 } ?: call.int("pageNo", 1)
        return mapOf("records" to all.drop((page - 1) * size).take(size), "total" to all.size, "current" to page, "size" to size)
    }
}
