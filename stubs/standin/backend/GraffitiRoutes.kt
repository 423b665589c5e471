/*
 * Stand-in backend endpoints of the graffiti editor's publishing (see LocalBackend.kt): publishing a scrawl
 * (scrawl/add: AddScrawlRequest, kept as a "scrawl" row of the publisher, the rows the discover area's
 * scrawl/page lists; its files come first through UploadRoutes' sys/oss/file/upload) and editing one of the
 * caller's own scrawls (scrawl/edit: EditScrawlRequest by scrawlId).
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
            JsonObject()
        }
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
}
