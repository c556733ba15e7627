// Stand-in backend (see Backend.kt): video-conference rooms (base setting vidcon_url = connect/v1/video/):
// rooms with their codes, the meetings running in them with their participants, each user's join
// history, and the meeting page the join answers with (served here, on the host the request came to).
package id.co.melmeria.stubs.backend

import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

object VidconArea : Area {
    class Room(val id: Int, val code: String, val ownerId: String, var name: String, var description: String,
               val createdAt: String, var status: String = "CREATED", var startAt: String? = null,
               var endAt: String? = null, val participants: MutableList<Pair<String, String>> = mutableListOf())

    class Join(val id: Int, val room: Room, val userId: String, val createdAt: String)

    private const val MIN_CHAR = 3
    /** The code of the seed meeting: Siti Aminah's (MR0000002), running, for another user to join by its code. */
    const val SEED_CODE = "abc-defg-hij"
    private const val PAGE_SIZE = 10
    private val ids = AtomicInteger()

    private fun envelope(code: String, message: String, vararg fields: Pair<String, Any?>) =
        json(linkedMapOf<String, Any?>("responseCode" to code, "responseMessage" to message).apply { putAll(fields) })

    private fun newCode(): String {
        val letters = "abcdefghijkmnpqrstuvwxyz"
        fun part(n: Int) = (1..n).map { letters[Random.nextInt(letters.length)] }.joinToString("")
        return "${part(3)}-${part(4)}-${part(3)}"
    }

    private fun Backend.roomJson(room: Room, user: StubUser) = mapOf(
        "name" to room.name, "description" to room.description, "code" to room.code,
        "is_owner" to if (room.ownerId == user.userId) 1 else 0, "status" to room.status,
        "max_participant" to 100, "moderator_name" to (state.users[room.ownerId]?.fullName ?: ""),
        "duration" to 60, "url" to null)

    fun seed(state: State) {
        state.vidconRooms[SEED_CODE] = Room(ids.incrementAndGet(), SEED_CODE, "MR0000002", "Kajian Pagi", "Belajar bersama",
            State.daysAgo(1), "RUNNING", State.daysAgo(0), participants = mutableListOf("MR0000002" to State.daysAgo(0)))
    }

    override fun register(backend: Backend) = with(backend) {
        val rooms = state.vidconRooms
        val joins = state.vidconJoins
        /** Answers for the user of the body's token (and username), or says the session is gone. */
        fun vidcon(path: String, handler: (Request, StubUser, com.google.gson.JsonObject) -> Response) =
            route("POST", "connect/v1/video/$path") { req ->
                val body = req.json()
                val user = state.byToken(body.get("token")?.asString)
                    ?.takeIf { it.userId == body.get("username")?.asString }
                    ?: return@route envelope("401", "Sesi Anda tidak valid. Silakan masuk kembali.")
                handler(req, user, body)
            }
        fun str(body: com.google.gson.JsonObject, key: String) = body.get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        fun notFound() = envelope("04", "Kode meeting tidak ditemukan")

        vidcon("room/create") { _, user, body ->
            val name = str(body, "name").trim(); val description = str(body, "description").trim()
            if (name.length < MIN_CHAR || description.length < MIN_CHAR)
                return@vidcon envelope("01", "Nama dan deskripsi ruang minimal $MIN_CHAR karakter")
            var code = newCode()
            while (rooms.containsKey(code)) code = newCode()
            val room = Room(ids.incrementAndGet(), code, user.userId, name, description, State.daysAgo(0))
            rooms[code] = room
            envelope("00", "Ruang berhasil dibuat", "room" to roomJson(room, user))
        }
        vidcon("room/update") { _, user, body ->
            val room = rooms[str(body, "code")]?.takeIf { it.ownerId == user.userId } ?: return@vidcon notFound()
            val name = str(body, "name").trim(); val description = str(body, "description").trim()
            if (name.length < MIN_CHAR || description.length < MIN_CHAR)
                return@vidcon envelope("01", "Nama dan deskripsi ruang minimal $MIN_CHAR karakter")
            room.name = name; room.description = description
            envelope("00", "Ruang berhasil diubah", "room" to roomJson(room, user))
        }
        vidcon("room/list") { _, user, _ ->
            envelope("00", "Sukses", "rooms" to rooms.values.filter { it.ownerId == user.userId }.sortedBy { it.id }
                .map { roomJson(it, user) })
        }
        vidcon("room/detail") { _, user, body ->
            val room = rooms[str(body, "code")] ?: return@vidcon notFound()
            envelope("00", "Sukses", "room" to roomJson(room, user))
        }
        // the owner starts the meeting; others may join only while it runs
        vidcon("room/join") { req, user, body ->
            val room = rooms[str(body, "code").lowercase()] ?: return@vidcon notFound()
            if (room.status != "RUNNING") {
                if (room.ownerId != user.userId) return@vidcon envelope("02", "Meeting belum dimulai oleh moderator")
                room.status = "RUNNING"; room.startAt = State.daysAgo(0); room.endAt = null; room.participants.clear()
            }
            if (room.participants.none { it.first == user.userId }) room.participants.add(user.userId to State.daysAgo(0))
            joins.add(Join(ids.incrementAndGet(), room, user.userId, State.daysAgo(0)))
            val host = req.header("Host") ?: "127.0.0.1:${Backend.PORT}"
            envelope("00", "Sukses", "url" to "http://$host/meeting/${room.code}?user=${user.userId}")
        }
        vidcon("room/end") { _, user, body ->
            val room = rooms[str(body, "code")]?.takeIf { it.ownerId == user.userId } ?: return@vidcon notFound()
            if (room.status != "RUNNING") return@vidcon envelope("03", "Meeting tidak sedang berlangsung")
            room.status = "ENDED"; room.endAt = State.daysAgo(0)
            envelope("00", "Meeting telah diakhiri")
        }
        vidcon("room/delete") { _, user, body ->
            val room = rooms[str(body, "code")]?.takeIf { it.ownerId == user.userId } ?: return@vidcon notFound()
            rooms.remove(room.code)
            envelope("00", "Ruang ${room.name} telah dihapus")
        }
        vidcon("history") { _, user, body ->
            val page = maxOf(1, body.get("page")?.takeIf { !it.isJsonNull }?.asInt ?: 1)
            val mine = synchronized(joins) { joins.filter { it.userId == user.userId }.reversed() }
            val items = mine.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map {
                mapOf("id" to it.id, "bbb_room_id" to "bbb-" + it.room.id, "room_id" to it.room.id.toString(),
                    "user_id" to it.userId, "status" to it.room.status, "created_at" to it.createdAt, "updated_at" to null,
                    "name" to it.room.name, "moderator_name" to (state.users[it.room.ownerId]?.fullName ?: ""),
                    "is_mine" to if (it.room.ownerId == user.userId) 1 else 0,
                    "code" to it.room.code.takeIf { _ -> rooms.containsKey(it.room.code) })
            }
            envelope("00", "Sukses", "histories" to items, "total" to mine.size,
                "has_more_pages" to (page * PAGE_SIZE < mine.size), "current_page" to page)
        }
        vidcon("history/detail") { _, user, body ->
            val join = synchronized(joins) { joins.firstOrNull { it.id.toString() == str(body, "id") && it.userId == user.userId } }
                ?: return@vidcon envelope("04", "Riwayat meeting tidak ditemukan")
            val room = join.room
            envelope("00", "Sukses", "history" to mapOf(
                "id" to join.id, "room_id" to room.id, "user_id" to join.userId, "created_at" to join.createdAt,
                "room_name" to room.name, "room_description" to room.description,
                "room_moderator_name" to (state.users[room.ownerId]?.fullName ?: ""),
                "is_mine" to if (room.ownerId == user.userId) 1 else 0, "room_status" to room.status,
                "room_created_at" to room.createdAt, "room_start_at" to room.startAt, "room_end_at" to room.endAt,
                "room_max_participant" to 100, "room_max_duration" to 60,
                "room_participants" to room.participants.map { mapOf("name" to (state.users[it.first]?.fullName ?: it.first), "joined_at" to it.second) },
                "room_start_event" to room.startAt))
        }

        // the meeting page (what the web view opens)
        route("GET", "meeting/{code}") { req ->
            val room = rooms[req.params.getValue("code")]
                ?: return@route html("<html><body><h1>Meeting tidak ditemukan</h1></body></html>", 404)
            val people = room.participants.joinToString("") { "<li>${state.users[it.first]?.fullName ?: it.first}</li>" }
            html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${room.name}</title></head><body>" +
                "<h1>${room.name}</h1><p>Status: ${room.status}</p><ul>$people</ul></body></html>")
        }
    }
}
