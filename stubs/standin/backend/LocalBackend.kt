/*
 * Stand-in for the app's backend HTTP API, which can't be had here: a small HTTP server on loopback that the app
 * reaches through the base-URL setting (the system property "brileren.baseUrl", read by EnvConfig.getBaseUrl).
 * It keeps what the app posts in an in-memory store and answers from it, endpoint by endpoint, in the app's
 * response shape: BaseResponse {code, message, result, success, timestamp}, with result AES-encrypted and POST
 * bodies AES-decrypted as the app's AesEncode and EncryptInterceptor do (that encoding is the protocol's own).
 * Endpoints are registered by the route files beside this one; an unknown path answers HTTP 404. The files it
 * stores (table "oss_file", see UploadRoutes) are served for download at their addresses under /files/.
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tornerex.common.utils.encoder.AesEncode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A refusal that the app shows: success false with the server's code and message. */
class BackendError(val code: Int, override val message: String) : RuntimeException(message)

/** A result the backend answers as it is, not encrypted (the file upload's address). */
class Plain(val text: String)

/** One request: the decrypted JSON body (or the query parameters of a GET), the token header, and the store. */
class Call(val path: String, val body: JsonObject, val token: String, val store: Store) {
    fun string(name: String): String? = body.get(name)?.takeUnless { it.isJsonNull }?.asString
    fun int(name: String, default: Int = 0): Int = body.get(name)?.takeUnless { it.isJsonNull }?.asInt ?: default
    fun require(name: String): String = string(name)?.takeIf { it.isNotEmpty() }
        ?: throw BackendError(500, "$name 不能为空")

    /** The account of the token the app sent; a call that needs one without it is refused with 401. */
    fun user(): JsonObject = store.userByToken(token) ?: throw BackendError(401, "请先登录")
}

/** What the backend keeps: tables of JSON rows with ids, and the sessions of logged-in accounts. */
class Store {
    private val tables = HashMap<String, MutableList<JsonObject>>()
    private val sessions = HashMap<String, String>()
    private var nextId = 1L

    @Synchronized
    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { ArrayList() }

    @Synchronized
    fun insert(name: String, row: JsonObject): JsonObject {
        if (!row.has("id")) row.addProperty("id", (nextId++).toString())
        table(name).add(row)
        return row
    }

    @Synchronized
    fun find(name: String, field: String, value: String?): JsonObject? =
        table(name).firstOrNull { it.get(field)?.takeUnless { v -> v.isJsonNull }?.asString == value }

    @Synchronized
    fun login(userId: String): String = "token-$userId-${nextId++}".also { sessions[it] = userId }

    @Synchronized
    fun userByToken(token: String): JsonObject? = sessions[token]?.let { find("user", "id", it) }

    @Synchronized
    fun clear() {
        tables.clear()
        sessions.clear()
    }
}

object LocalBackend {
    private val gson = Gson()
    private val routes = HashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null
    val store = Store()

    /** Registers the answer of one endpoint, a path relative to the base URL such as "guide/query". */
    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    /** Starts on a free loopback port (once) and points the app's base-URL setting at it; returns the base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            Routes.registerAll()
            it.createContext("/appsvc/") { exchange -> answer(exchange) }
            it.createContext("/files/") { exchange -> file(exchange) }
            it.start()
            server = it
        }
        val url = "http://127.0.0.1:${running.address.port}/appsvc/"
        System.setProperty("brileren.baseUrl", url)
        return url
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/appsvc/")
        val handler = routes[path]
        val text = try {
            if (handler == null) {
                reply(exchange, 404, "{}")
                return
            }
            val call = Call(path, body(exchange), exchange.requestHeaders.getFirst("X-Access-Token") ?: "", store)
            val result = handler(call)
            val json = if (result == null || result is Plain) null else gson.toJson(result)
            envelope(200, "操作成功", if (result is Plain) result.text else json?.let { AesEncode.encrypt(it) }, true)
        } catch (e: BackendError) {
            envelope(e.code, e.message, null, false)
        }
        reply(exchange, 200, text)
    }

    /** A stored file (a row of "oss_file") at its address, as the storage serves it for download; else 404. */
    private fun file(exchange: HttpExchange) {
        val url = "http://127.0.0.1:${exchange.localAddress.port}${exchange.requestURI.rawPath}"
        val data = store.find("oss_file", "url", url)?.get("data")?.asString
        val bytes = data?.let { java.util.Base64.getDecoder().decode(it) } ?: ByteArray(0)
        exchange.sendResponseHeaders(if (data == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun body(exchange: HttpExchange): JsonObject {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        // a form may come with query parameters too (@Part with @Query)
        if (type.startsWith("multipart/form-data")) return multipart(exchange.requestBody.readBytes(), type.substringAfter("boundary="))
            .apply { query(exchange).entrySet().forEach { add(it.key, it.value) } }
        val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (exchange.requestMethod == "POST" && raw.isNotEmpty()) {
            val sign = JsonParser.parseString(raw).asJsonObject.get("sign")?.asString
            // A POST without a body (Retrofit sends an empty one) comes as an empty sign
            val plain = if (sign == null) raw else if (sign.isEmpty()) "{}" else AesEncode.desEncrypt(sign)
            val element: JsonElement = JsonParser.parseString(plain)
            return if (element.isJsonObject) element.asJsonObject else JsonObject().apply { add("value", element) }
        }
        return query(exchange)
    }

    private fun query(exchange: HttpExchange): JsonObject {
        val query = JsonObject()
        exchange.requestURI.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = (it.split("=", limit = 2) + "").take(2)
            query.addProperty(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"))
        }
        return query
    }

    /** A form's parts: a text part under its name; a file part as base64 under its name, its file name as "<name>Name". */
    private fun multipart(bytes: ByteArray, boundary: String): JsonObject {
        val form = JsonObject()
        // ISO-8859-1 keeps one char per byte, so a file part's bytes come back unchanged
        bytes.toString(Charsets.ISO_8859_1).split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) {
                form.addProperty(name, content.toString(Charsets.UTF_8))
            } else {
                form.addProperty(name, java.util.Base64.getEncoder().encodeToString(content))
                form.addProperty(name + "Name", fileName)
            }
        }
        return form
    }

    private fun envelope(code: Int, message: String, result: String?, success: Boolean): String =
        gson.toJson(JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            addProperty("result", result)
            addProperty("success", success)
            addProperty("timestamp", System.currentTimeMillis())
        })

    private fun reply(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
