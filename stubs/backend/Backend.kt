// Stand-in for the app's REST backends (base_url, base_url_h2h, feeds_url, community_url, rainbow_pt,
// tracking_url, melmeria_url, the web pages): ONE HTTP server on 127.0.0.1 (JDK httpserver + Gson)
// with in-memory state. Every answer is computed from the request and the state.
// Each area registers its endpoints in its own file through `route` (see Areas.kt).
package id.co.melmeria.stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request as the handlers see it: `params` holds the `{name}` segments of the route's path. */
class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
    /** The body's bytes (an uploaded file). */
    val raw: ByteArray = body.toByteArray(Charsets.UTF_8)
) {
    /** The body as a JSON object (empty when there is none), or as form fields. */
    fun json(): JsonObject = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
    fun form(): Map<String, String> = parseQuery(body)
    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value
}

class Response(val status: Int, val body: String, val contentType: String = "application/json; charset=utf-8", val raw: ByteArray? = null)

/** A JSON answer of any object or map. */
fun json(value: Any, status: Int = 200) = Response(status, Backend.gson.toJson(value))
fun html(page: String, status: Int = 200) = Response(status, page, "text/html; charset=utf-8")
fun bytes(content: ByteArray, contentType: String) = Response(200, "", contentType, content)

/** One area of the backend (login, notifications, feeds...): registers its routes on start. */
fun interface Area {
    fun register(backend: Backend)
}

class Backend private constructor(port: Int) {
    /** The port it listens on: [PORT], or a free one when another process holds that. */
    var port = port
        private set
    val state = State()
    private class Route(val method: String, val segments: List<String>, val handler: (Request) -> Response)
    private val routes = mutableListOf<Route>()
    private lateinit var server: HttpServer

    /** Adds an endpoint: `path` is relative to the host root; a `{name}` segment matches any one segment. */
    fun route(method: String, path: String, handler: (Request) -> Response) {
        synchronized(routes) { routes.add(Route(method.uppercase(), split(path), handler)) }
    }

    val baseUrl get() = "http://127.0.0.1:$port/"

    private fun start(): Backend {
        AREAS.forEach { it.register(this) }
        server = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        } catch (e: java.net.BindException) {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        }
        port = server.address.port
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-backend").apply { isDaemon = true } }
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        return this
    }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val segments = split(uri.rawPath)
        val method = exchange.requestMethod.uppercase()
        val response = try {
            val match = synchronized(routes) {
                routes.asSequence().mapNotNull { r -> match(r.segments, segments)?.let { r to it } }
                    .firstOrNull { it.first.method == method }
            }
            if (match == null) json(mapOf("status" to "404", "error" to "Not found: $method ${uri.rawPath}"), 404)
            else {
                val raw = exchange.requestBody.readBytes()
                val request = Request(
                    method, uri.rawPath, match.second, parseQuery(uri.rawQuery ?: ""),
                    exchange.requestHeaders.mapValues { it.value.firstOrNull() ?: "" },
                    raw.toString(Charsets.UTF_8), raw
                )
                match.first.handler(request)
            }
        } catch (e: Exception) {
            json(mapOf("status" to "500", "error" to (e.message ?: e.toString())), 500)
        }
        val bytes = response.raw ?: response.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun match(route: List<String>, path: List<String>): Map<String, String>? {
        if (route.size != path.size) return null
        val params = mutableMapOf<String, String>()
        for ((r, p) in route.zip(path)) {
            if (r.startsWith("{") && r.endsWith("}")) params[r.substring(1, r.length - 1)] = decode(p)
            else if (r != p) return null
        }
        return params
    }

    companion object {
        /** The port koin.properties points every host at. */
        const val PORT = 18765
        val gson: Gson = GsonBuilder().serializeNulls().create()
        private var running: Backend? = null

        /** Starts the backend once per process (with its seed state) and returns it. */
        @Synchronized
        fun start(port: Int = PORT): Backend = running ?: Backend(port).start().also { running = it }

        /** Clears the state back to the seed, for a fresh run. */
        @Synchronized
        fun reset() = running?.state?.reset()

        // a trailing "/" makes an empty last segment, so "user/rainbow/" matches "user/rainbow/{userId}"
        private fun split(path: String) = path.removePrefix("/").split("/")
    }
}

private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

fun parseQuery(q: String): Map<String, String> = q.split("&").filter { it.isNotEmpty() }.associate {
    val i = it.indexOf('=')
    if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
}
