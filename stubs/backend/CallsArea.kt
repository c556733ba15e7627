// Stand-in backend (see Backend.kt): what the SDK's calls ask of the REST side. The ICE servers of
// the settings (a STUN and a TURN server on loopback, the TURN credential made from the user and an
// expiry the way a TURN REST API does), and the WebRTC metrics records of the calls (kept in State).
package id.co.melmeria.stubs.backend

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object CallsArea : Area {
    private const val API = "api/rainbow"
    private const val TURN_SECRET = "melmeria-turn"
    private val unauthorized = mapOf("errorCode" to 401, "errorMsg" to "Unauthorized")
    private val notFound = mapOf("errorMsg" to "Not found")

    override fun register(backend: Backend) = with(backend) {
        fun bearer(req: Request) = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))

        route("GET", "$API/geolocation/v1.0/settings/iceservers") { req ->
            val me = bearer(req) ?: return@route json(unauthorized, 401)
            val username = "${System.currentTimeMillis() / 1000 + 86400}:${me.userId}"
            val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(TURN_SECRET.toByteArray(), "HmacSHA1")) }
            val servers = listOf(mapOf("urls" to "stun:127.0.0.1:3478"),
                mapOf("urls" to "turn:127.0.0.1:3478", "username" to username,
                    "credential" to Base64.getEncoder().encodeToString(mac.doFinal(username.toByteArray()))))
            json(mapOf("data" to servers.take(req.query["nbServers"]?.toIntOrNull() ?: servers.size)))
        }
        route("POST", "$API/metrics/v1.0/webrtcmetrics/") { req ->
            val me = bearer(req) ?: return@route json(unauthorized, 401)
            val body = req.json()
            val id = "m" + System.nanoTime().toString(36)
            state.webrtcMetrics[id] = mutableMapOf("id" to id, "userId" to me.userId, "callId" to body.get("callId")?.asString,
                "peerId" to body.get("peerId")?.asString, "callState" to body.get("callState")?.asString, "metrics" to mutableListOf<Any?>())
            json(mapOf("data" to state.webrtcMetrics[id]))
        }
        route("POST", "$API/metrics/v1.0/webrtcmetrics/{id}/metrics") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val record = state.webrtcMetrics[req.params["id"]] ?: return@route json(notFound, 404)
            @Suppress("UNCHECKED_CAST")
            (record["metrics"] as MutableList<Any?>).addAll(req.json().getAsJsonArray("metrics").map { it.toString() })
            json(mapOf("data" to record))
        }
        route("PUT", "$API/metrics/v1.0/webrtcmetrics/{id}") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val record = state.webrtcMetrics[req.params["id"]] ?: return@route json(notFound, 404)
            record["callState"] = req.json().get("callState")?.asString
            json(mapOf("data" to record))
        }
    }
}
