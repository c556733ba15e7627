// Stand-in backend (see Backend.kt): what the home screen asks for when it opens (the unread count).
package id.co.melmeria.stubs.backend

import java.util.concurrent.ConcurrentHashMap

object HomeArea : Area {
    /** userId -> ids of the notifications not read yet */
    val unread = ConcurrentHashMap<String, MutableSet<String>>()

    override fun register(backend: Backend) = with(backend) {
        route("POST", "connect/v1/notification/check") { req ->
            val user = state.byToken(req.json().get("token")?.asString)
                ?: return@route json(mapOf("responseCode" to "401", "responseMessage" to "Sesi Anda tidak valid. Silakan masuk kembali."))
            json(mapOf("responseCode" to "00", "responseMessage" to "Sukses", "unread_count" to (unread[user.userId]?.size ?: 0)))
        }
    }
}
