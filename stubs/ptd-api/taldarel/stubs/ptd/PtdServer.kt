// Stand-in for the PTD backend (the app's REST API, which can't be had): the HTTP server and its router.
// Serves the endpoints of taldarel.networking.PtdAPI under /v1/ on 127.0.0.1, with real logic over the data it
// holds (PtdStore, seeded from stubs/ptd-api/data.json). The app finds it through the setting `ptd.api.url`.
package taldarel.stubs.ptd

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PtdServer(private val dataFile: File = PtdStore.dataFile()) {
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    private val router = Router().apply { accountRoutes(); scheduleRoutes(); messengerRoutes(); programRoutes(); coachingRoutes(); trackingRoutes() }

    /** The data this server holds (live; read it to check what was posted). Set by [start]. */
    lateinit var store: PtdStore
        private set
    var baseUrl: String = ""
        private set

    /** Paths under /v1/ (e.g. "user/profile") that answer 503, as a backend that is down for them: set by a test. */
    val down: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    /** Told of each chat message change the backend makes (media uploaded to a message: an Ably "update"). */
    var chatListener: ((channelId: String, update: JsonObject) -> Unit)? = null

    /** Starts on 127.0.0.1:[port] (0 = any free port) and returns the base URL, e.g. "http://127.0.0.1:PORT/v1/". */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        baseUrl = "http://127.0.0.1:${server.address.port}/v1/"
        store = PtdStore.load(dataFile, baseUrl)
        server.createContext("/") { handle(it) }
        executor = Executors.newFixedThreadPool(4).also { server.executor = it }
        server.start()
        http = server
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
    }

    /** Records a chat message as the realtime service carries it (the JSON `data` of an Ably "chat" message:
     *  action insert / update / add_seen), so that the channel history (user/messengerChannel/{id}/history) holds it. */
    fun recordChatMessage(data: String) = synchronized(store) { chatRecord(store, JsonParser.parseString(data).asJsonObject) }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.path.removePrefix("/").split("/").filter { it.isNotEmpty() }
            if (path.firstOrNull() != "v1") Reply.error(404, "not found")
            else {
                val segs = path.drop(1)
                if (segs.joinToString("/") in down) throw HttpError(503, "unavailable")
                val query = urlEncoded(ex.requestURI.rawQuery ?: "")
                val body = ex.requestBody.readBytes()
                val call = ApiCall(this, store, ex, segs, query, body)
                synchronized(store) { router.dispatch(call) }
            }
        } catch (e: HttpError) {
            Reply.error(e.status, e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            Reply.error(500, e.toString())
        }
        ex.responseHeaders.add("Content-Type", reply.contentType)
        if (reply.bytes.isEmpty()) ex.sendResponseHeaders(reply.status, -1)
        else {
            ex.sendResponseHeaders(reply.status, reply.bytes.size.toLong())
            ex.responseBody.use { it.write(reply.bytes) }
        }
        ex.close()
    }

    companion object {
        /** Starts the stand-in on the port given as first argument (default 8080) and prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = PtdServer()
            val url = server.start(args.firstOrNull()?.toInt() ?: 8080)
            println("PTD stand-in serving ${server.dataFile.path} at $url")
            println("Run the app with -Dptd.api.url=$url")
        }
    }
}

/** The fields of a query string or an application/x-www-form-urlencoded body. */
fun urlEncoded(text: String): Map<String, String> = text.split("&").filter { it.isNotEmpty() }.associate {
    val (k, v) = (it.split("=", limit = 2) + "").take(2)
    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
}

class Reply(val status: Int, val bytes: ByteArray, val contentType: String) {
    companion object {
        fun json(e: Any?, status: Int = 200) = Reply(status, gson.toJson(jval(e)).toByteArray(), "application/json; charset=utf-8")
        fun ok() = json(jobj("status" to true))
        fun error(status: Int, message: String) = Reply(status, gson.toJson(jobj("error" to message)).toByteArray(), "application/json; charset=utf-8")
        fun html(text: String) = Reply(200, text.toByteArray(), "text/html; charset=utf-8")
    }
}

/** Thrown by a handler to answer with an HTTP error. */
class HttpError(val status: Int, message: String) : Exception(message)

/** One multipart/form-data part. */
class FormPart(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

/** One request, as a handler sees it. */
class ApiCall(val server: PtdServer, val store: PtdStore, val ex: HttpExchange, val segs: List<String>,
           val query: Map<String, String>, val body: ByteArray) {
    var params: Map<String, String> = emptyMap()
    /** The signed-in user (from the Bearer token) for authenticated routes. */
    lateinit var me: JsonObject
    /** For user/trainer/{t}/client/{c}/… routes: the ids and the data the trainer holds for the client. */
    var t = 0
    var c = 0
    lateinit var rec: JsonObject

    fun p(name: String): String = params[name] ?: throw HttpError(404, "no $name")
    fun pInt(name: String): Int = p(name).toIntOrNull() ?: throw HttpError(404, "bad $name")
    fun q(name: String): String? = query[name]
    fun need(name: String): String = query[name] ?: throw HttpError(400, "missing $name")
    /** A field of the form body (application/x-www-form-urlencoded). */
    fun field(name: String): String = urlEncoded(String(body, Charsets.UTF_8))[name] ?: throw HttpError(400, "missing $name")
    fun json(): JsonObject = runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull()
        ?: throw HttpError(400, "JSON body expected")
    val bearer: String? get() = ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    /** The parts of a multipart/form-data body, by name. */
    val parts: Map<String, FormPart> by lazy {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: throw HttpError(400, "multipart body expected")
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val split = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = chunk.substring(0, split)
            val content = chunk.substring(split + 4).removeSuffix("\r\n")
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: ""
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val ctype = headers.lines().firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }?.substringAfter(":")?.trim()
            FormPart(name, filename, ctype, content.toByteArray(Charsets.ISO_8859_1))
        }.associateBy { it.name }
    }

    fun part(name: String): FormPart = parts[name] ?: throw HttpError(400, "missing part $name")

    /** Stores an uploaded file part and returns its URL on this server. */
    fun saveFile(part: FormPart): String = store.saveFile(part.filename ?: part.name, part.contentType ?: "application/octet-stream", part.bytes)
}

enum class Auth { NONE, USER, PAIR }

class Router {
    private class Route(val method: String, val segs: List<String>, val auth: Auth, val handler: (ApiCall) -> Any)
    private val routes = mutableListOf<Route>()

    /** Adds a route; `P/` at the start of [path] stands for `user/trainer/{t}/client/{c}/` (and needs [Auth.PAIR],
     *  other routes [Auth.USER] unless told). A handler answers a [Reply], or anything else to be sent as JSON. */
    fun route(method: String, path: String, auth: Auth?, handler: (ApiCall) -> Any) {
        val pair = path.startsWith("P/")
        val full = if (pair) "user/trainer/{t}/client/{c}/" + path.removePrefix("P/") else path
        routes.add(Route(method, full.split("/").filter { it.isNotEmpty() }, auth ?: if (pair) Auth.PAIR else Auth.USER, handler))
    }
    fun get(path: String, auth: Auth? = null, h: (ApiCall) -> Any) = route("GET", path, auth, h)
    fun post(path: String, auth: Auth? = null, h: (ApiCall) -> Any) = route("POST", path, auth, h)
    fun delete(path: String, auth: Auth? = null, h: (ApiCall) -> Any) = route("DELETE", path, auth, h)

    fun dispatch(call: ApiCall): Reply {
        val method = call.ex.requestMethod.uppercase()
        var pathMatched = false
        for (r in routes) {
            if (r.segs.size != call.segs.size) continue
            val params = mutableMapOf<String, String>()
            val fits = r.segs.zip(call.segs).all { (a, b) ->
                if (a.startsWith("{")) { params[a.trim('{', '}')] = b; true } else a == b
            }
            if (!fits) continue
            pathMatched = true
            if (r.method != method) continue
            call.params = params
            return try {
                authorise(call, r.auth)
                when (val out = r.handler(call)) {
                    is Reply -> out
                    is Unit, is Boolean -> Reply.ok()
                    else -> Reply.json(out as? JsonElement ?: jval(out))
                }
            } catch (e: HttpError) {
                Reply.error(e.status, e.message ?: "")
            }
        }
        return Reply.error(if (pathMatched) 405 else 404, "no route for $method /${call.segs.joinToString("/")}")
    }

    /** Checks the Bearer token (401 otherwise); for trainer/client routes, that the user is that client (of that
     *  trainer) or that trainer (of that client), else 403. */
    private fun authorise(call: ApiCall, auth: Auth) {
        if (auth == Auth.NONE) return
        val payload = call.bearer?.let { Jwt.verify(it, call.store.root.str("jwt_secret")) } ?: throw HttpError(401, "invalid token")
        val id = payload.obj("data").str("user_id").toIntOrNull()
        call.me = id?.let { call.store.user(it) } ?: throw HttpError(401, "unknown user")
        if (auth != Auth.PAIR) return
        call.t = call.pInt("t")
        call.c = call.pInt("c")
        val me = call.me
        val allowed = when (me.str("type")) {
            "client" -> call.c == me.int("id") && call.t in me.arr("trainers").ints()
            "trainer" -> call.t == me.int("id") && call.c in me.arr("clients").ints()
            else -> false
        }
        if (!allowed) throw HttpError(403, "not your trainer/client")
        call.rec = call.store.record(call.t, call.c)
    }
}
