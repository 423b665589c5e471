/*
 * Stand-in backend endpoints of uploads (see LocalBackend.kt): upload tokens for the Qiniu storage (UploadTokenRequest
 * {name} -> UploadTokenResponse), the storage itself (qiniu/upload, where the Qiniu stand-in in stubs/com/qiniu
 * puts a file under its key with a token issued here) and the copy of stored pictures. Tokens are rows of table
 * "oss_token"; files are rows of table "oss_file" {key, url, size, data (base64)}. A file posted as a form
 * (sys/oss/file/upload) is kept the same way and answered with its address, not encrypted, as the app reads it.
 */
package standin.backend

import com.google.gson.JsonObject
import java.util.Base64
import java.util.Date
import java.util.UUID

object UploadRoutes {
    private const val BUCKET = "brileren"

    fun register() {
        // a picture's token: the app puts it under path + its own save name
        LocalBackend.route("sys/oss/file/token/v2") { call ->
            call.user()
            val name = call.require("name")
            val path = "image/" + PersonalRoutes.clock("yyyyMMdd").format(Date()) + "/"
            val token = issue(call, listOf(path), prefix = true)
            JsonObject().apply {
                addProperty("bucket", BUCKET)
                addProperty("token", token)
                addProperty("url", fileUrl())
                addProperty("path", path)
                addProperty("picName", name)
            }
        }
        // a video's token: one token for the video and its cover, under the names given here
        LocalBackend.route("sys/oss/file/token") { call ->
            call.user()
            val name = call.require("name").substringAfterLast('/')
            val stamp = System.currentTimeMillis()
            val videoName = "video/${stamp}_$name"
            val picName = "video/${stamp}_${name.substringBeforeLast('.')}.jpg"
            val token = issue(call, listOf(videoName, picName), prefix = false)
            JsonObject().apply {
                addProperty("bucket", BUCKET)
                addProperty("token", token)
                addProperty("url", fileUrl())
                addProperty("videoName", videoName)
                addProperty("videoUrl", fileUrl() + videoName)
                addProperty("picName", picName)
                addProperty("picUrl", fileUrl() + picName)
            }
        }
        // the storage: a file under a key that its token allows
        LocalBackend.route("qiniu/upload") { call ->
            val key = call.require("key")
            val token = call.store.find("oss_token", "token", call.require("token"))
                ?: throw BackendError(401, "invalid upload token")
            val allowed = token.get("keys").asString.split(",")
            val ok = if (token.get("prefix").asBoolean) allowed.any { key.startsWith(it) } else key in allowed
            if (!ok) throw BackendError(403, "key not allowed by token")
            val data = Base64.getDecoder().decode(call.require("data"))
            call.store.table("oss_file").removeAll { it.get("key").asString == key }
            call.store.insert("oss_file", JsonObject().apply {
                addProperty("key", key)
                addProperty("url", fileUrl() + key)
                addProperty("size", data.size)
                addProperty("data", call.string("data"))
            })
            JsonObject().apply { addProperty("key", key) }
        }
        // A file posted as the form part "file": kept under a new key; answered with its address as it is
        LocalBackend.route("sys/oss/file/upload") { call ->
            call.user()
            val key = "upload/" + UUID.randomUUID() + "_" + call.string("fileName").orEmpty()
            call.store.insert("oss_file", JsonObject().apply {
                addProperty("key", key)
                addProperty("url", fileUrl() + key)
                addProperty("size", Base64.getDecoder().decode(call.require("file")).size)
                addProperty("data", call.string("file"))
            })
            Plain(fileUrl() + key)
        }
        // CopyBatchRequest {pics}: each stored picture again under a new key; CopyBatchResponse {pics}
        LocalBackend.route("sys/oss/file/copy/batch") { call ->
            call.user()
            val copies = call.require("pics").split(",").map { url ->
                val source = call.store.find("oss_file", "url", url) ?: throw BackendError(500, "文件不存在")
                val key = "copy/" + UUID.randomUUID() + "_" + source.get("key").asString.substringAfterLast('/')
                call.store.insert("oss_file", source.deepCopy().apply {
                    remove("id")
                    addProperty("key", key)
                    addProperty("url", fileUrl() + key)
                }).get("url").asString
            }
            JsonObject().apply { addProperty("pics", copies.joinToString(",")) }
        }
    }

    private fun issue(call: Call, keys: List<String>, prefix: Boolean): String {
        val token = "$BUCKET:" + UUID.randomUUID()
        call.store.insert("oss_token", JsonObject().apply {
            addProperty("token", token)
            addProperty("keys", keys.joinToString(","))
            addProperty("prefix", prefix)
        })
        return token
    }

    fun fileUrl(): String = System.getProperty("brileren.baseUrl", "").replace("/appsvc/", "/files/")
}
