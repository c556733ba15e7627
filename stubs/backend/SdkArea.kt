// Stand-in backend (see Backend.kt): the REST side of the chat SDK for app users. The login
// (Basic alias:credential, the account user/rainbow hands out) gives a session token and the
// user's XMPP account, which it makes on prosody (build/prosody: 127.0.0.1:5222, domain localhost)
// with the credential as its password; the user calls answer who an id or a jid is; the rooms
// (group chats: MUC rooms on conference.localhost) are kept in State with their members' privilege and status
// and their avatar (base64).
package id.co.melmeria.stubs.backend

import java.io.File
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

object SdkArea : Area {
    private const val DOMAIN = "localhost"
    private const val API = "api/rainbow"
    /** The most members (invited or accepted) a room takes. */
    const val MAX_ROOM_USERS = 100

    @Suppress("UNCHECKED_CAST")
    fun members(room: Map<String, Any?>) = room["users"] as MutableList<MutableMap<String, Any?>>

    private fun member(backend: Backend, userId: String, privilege: String, status: String): MutableMap<String, Any?> =
        mutableMapOf("userId" to userId, "jid_im" to backend.state.users[userId]?.let(::jid),
            "privilege" to privilege, "status" to status)

    /** alias:credential pairs already made on prosody by this process. */
    private val registered: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun jid(user: StubUser) = user.chatAlias + "@" + DOMAIN

    /** The company of the app's users: the one whose users the contacts screens let everyone find and invite. */
    private const val MEMBERS_COMPANY = "5a4653196b50b242431f469e"

    /**
     * Every user gets the one companyId above and a first and last name cut from the full name at
     * its first space, whereas the chat server keeps each user's own company and both names as
     * they were set.
     */
    fun sdkUser(user: StubUser) = mapOf(
        "id" to user.userId, "loginEmail" to user.email, "jid_im" to jid(user),
        "firstName" to user.fullName.substringBefore(" "), "lastName" to user.fullName.substringAfter(" ", ""),
        "companyId" to MEMBERS_COMPANY, "displayName" to user.fullName)

    private val unauthorized = mapOf("errorCode" to 401, "errorMsg" to "Unauthorized", "errorDetails" to "Invalid credentials")

    /** Starts prosody when needed and makes (or resets) the user's account. */
    @Synchronized
    fun registerOnProsody(user: StubUser) {
        // The XMPP account is made by running the scripts in build/prosody, once per alias and
        // credential pair in this process; the chat server makes its XMPP accounts itself and runs
        // no such scripts.
        if (!registered.add(user.chatAlias + ":" + user.chatCredential)) return
        val scripts = File("build/prosody")
        for (command in listOf(listOf("bash", "start.sh"), listOf("bash", "register.sh", user.chatAlias, user.chatCredential))) {
            val process = ProcessBuilder(command).directory(scripts).redirectErrorStream(true).start()
            process.inputStream.readBytes()
            if (process.waitFor() != 0) {
                registered.remove(user.chatAlias + ":" + user.chatCredential)
                throw IllegalStateException("prosody: ${command.joinToString(" ")} failed")
            }
        }
    }

    override fun register(backend: Backend) = with(backend) {
        /** id -> room (id, jid, name, topic, visibility, creator, isActive, customData, users). */
        val rooms = state.sdkRooms
        fun bearer(req: Request) = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))

        // Only the Basic Authorization header is checked, and it is matched against the alias and
        // credential pair; the chat server's login takes the login email and password there.
        route("GET", "$API/authentication/v1.0/login") { req ->
            val basic = req.header("Authorization")?.takeIf { it.startsWith("Basic ") }?.let {
                String(Base64.getDecoder().decode(it.removePrefix("Basic ").trim()), Charsets.UTF_8).split(":", limit = 2)
            }
            val user = basic?.takeIf { it.size == 2 }?.let { (alias, credential) ->
                state.users.values.firstOrNull { it.chatAlias == alias && it.chatCredential == credential }
            } ?: return@route json(unauthorized, 401)
            registerOnProsody(user)
            json(mapOf("token" to state.newSession(user),
                "loggedInUser" to sdkUser(user) + ("jid_password" to user.chatCredential)))
        }
        route("GET", "$API/authentication/v1.0/logout") { req ->
            req.header("Authorization")?.removePrefix("Bearer ")?.let { state.sessions.remove(it) }
            json(emptyMap<String, Any>())
        }
        route("GET", "$API/enduser/v1.0/users/{id}") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val user = state.users[req.params.getValue("id")] ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            json(mapOf("data" to sdkUser(user)))
        }
        route("GET", "$API/enduser/v1.0/users/jids/{jid}") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val user = state.users.values.firstOrNull { jid(it).equals(req.params["jid"], true) }
                ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            json(mapOf("data" to sdkUser(user)))
        }
        route("GET", "$API/enduser/v1.0/rooms") { req ->
            val me = bearer(req) ?: return@route json(unauthorized, 401)
            json(mapOf("data" to rooms.values.filter { room -> members(room).any { it["userId"] == me.userId } }))
        }
        route("POST", "$API/enduser/v1.0/rooms") { req ->
            val me = bearer(req) ?: return@route json(unauthorized, 401)
            val body = req.json()
            val id = "r" + System.nanoTime().toString(36)
            val room = mutableMapOf<String, Any?>("id" to id, "jid" to "room_$id@conference.$DOMAIN",
                "name" to body.get("name")?.asString, "topic" to body.get("topic")?.asString.orEmpty(),
                "visibility" to (body.get("visibility")?.asString ?: "private"), "creator" to me.userId, "isActive" to true,
                "customData" to emptyMap<String, Any>(), "users" to mutableListOf(member(backend, me.userId, "owner", "accepted")))
            rooms[id] = room
            json(mapOf("data" to room))
        }
        route("GET", "$API/enduser/v1.0/rooms/{id}") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            rooms[req.params["id"]]?.let { json(mapOf("data" to it)) } ?: json(mapOf("errorMsg" to "Not found"), 404)
        }
        // Any signed-in user may change any room's name, topic or visibility, and the values are
        // stored as they arrive; the chat server allows this only for the room's moderators.
        route("PUT", "$API/enduser/v1.0/rooms/{id}") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val room = rooms[req.params["id"]] ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            val body = req.json()
            listOf("name", "topic", "visibility").forEach { key -> body.get(key)?.let { room[key] = it.asString } }
            json(mapOf("data" to room))
        }
        route("POST", "$API/enduser/v1.0/rooms/{id}/users") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val room = rooms[req.params["id"]] ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            val body = req.json()
            val userId = body.get("userId")?.asString
            if (userId == null || state.users[userId] == null) return@route json(mapOf("errorMsg" to "Unknown user"), 404)
            if (members(room).count { it["userId"] != userId && it["status"] in listOf("invited", "accepted") } >= MAX_ROOM_USERS)
                return@route json(mapOf("errorMsg" to "Forbidden", "errorDetails" to "The room is full", "errorDetailsCode" to 403620), 403)
            members(room).removeIf { it["userId"] == userId }
            val added = member(backend, userId, body.get("privilege")?.asString ?: "user", body.get("status")?.asString ?: "invited")
            members(room).add(added)
            json(mapOf("data" to added))
        }
        route("POST", "$API/enduser/v1.0/rooms/{id}/avatar") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val room = rooms[req.params["id"]] ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            room["avatar"] = Base64.getEncoder().encodeToString(req.raw)
            json(mapOf("data" to mapOf("id" to room["id"])))
        }
        for (method in listOf("PUT", "DELETE")) route(method, "$API/enduser/v1.0/rooms/{id}/users/{userId}") { req ->
            bearer(req) ?: return@route json(unauthorized, 401)
            val room = rooms[req.params["id"]] ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            val user = members(room).firstOrNull { it["userId"] == req.params["userId"] }
                ?: return@route json(mapOf("errorMsg" to "Not found"), 404)
            if (method == "DELETE") user["status"] = "deleted"
            val body = req.json()
            listOf("privilege", "status").forEach { key -> body.get(key)?.let { user[key] = it.asString } }
            json(mapOf("data" to user))
        }
    }
}
