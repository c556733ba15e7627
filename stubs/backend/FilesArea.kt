// Stand-in backend (see Backend.kt): the file server of the chat SDK. A file's descriptor is made
// (name, size, who may read it: users or rooms), its content uploaded, then read back by its owner
// and its viewers (a room viewer: the room's members); the MIME type is found from the name.
package id.co.melmeria.stubs.backend

import java.net.URLConnection
import java.util.UUID

object FilesArea : Area {
    private const val STORAGE = "api/rainbow/filestorage/v1.0/files"
    private const val SERVER = "api/rainbow/fileserver/v1.0/files"

    private val unauthorized = mapOf("errorCode" to 401, "errorMsg" to "Unauthorized")
    private val notFound = mapOf("errorCode" to 404, "errorMsg" to "Not found")

    private fun mime(fileName: String): String =
        when (fileName.substringAfterLast('.', "").lowercase()) {
            "mp3" -> "audio/mpeg"
            "3gp" -> "audio/3gpp"
            "mp4" -> "video/mp4"
            else -> URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream"
        }

    private fun descriptor(file: Map<String, Any?>) = file.filterKeys { it != "content" }

    override fun register(backend: Backend) = with(backend) {
        val files = state.sdkFiles
        fun bearer(req: Request) = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))

        /** The file when [userId] owns it or is one of its viewers (itself, or a member of a viewer room). */
        fun readable(id: String, userId: String): MutableMap<String, Any?>? = files[id]?.takeIf { file ->
            file["ownerId"] == userId || (file["viewers"] as List<Map<String, String>>).any { viewer ->
                if (viewer["type"] == "room") state.sdkRooms[viewer["viewerId"]]?.let { room -> SdkArea.members(room).any { it["userId"] == userId } } == true
                else if (viewer["type"] == "channel") CommunityArea.store(this).channels[viewer["viewerId"]]?.users?.containsKey(userId) == true
                else viewer["viewerId"] == userId
            }
        }

        route("POST", STORAGE) { req ->
            val user = bearer(req) ?: return@route json(unauthorized, 401)
            val body = req.json()
            val fileName = body.get("fileName")?.asString ?: return@route json(mapOf("errorCode" to 400, "errorMsg" to "fileName required"), 400)
            val id = UUID.randomUUID().toString().replace("-", "").take(24)
            val file = mutableMapOf<String, Any?>("id" to id, "fileName" to fileName, "extension" to body.get("extension")?.asString,
                "typeMIME" to mime(fileName), "size" to (body.get("size")?.asLong ?: 0L), "ownerId" to user.userId,
                "viewers" to (body.getAsJsonArray("viewers")?.map { v ->
                    mapOf("viewerId" to v.asJsonObject.get("viewerId").asString, "type" to v.asJsonObject.get("type").asString)
                } ?: emptyList()), "isUploaded" to false)
            files[id] = file
            json(mapOf("data" to descriptor(file)))
        }
        route("GET", "$STORAGE/{id}") { req ->
            val user = bearer(req) ?: return@route json(unauthorized, 401)
            val file = readable(req.params.getValue("id"), user.userId) ?: return@route json(notFound, 404)
            json(mapOf("data" to descriptor(file)))
        }
        route("PUT", "$SERVER/{id}") { req ->
            val user = bearer(req) ?: return@route json(unauthorized, 401)
            val file = files[req.params.getValue("id")]?.takeIf { it["ownerId"] == user.userId } ?: return@route json(notFound, 404)
            file["content"] = req.raw
            file["size"] = req.raw.size.toLong()
            file["isUploaded"] = true
            json(mapOf("data" to descriptor(file)))
        }
        route("GET", "$SERVER/{id}") { req ->
            val user = bearer(req) ?: return@route json(unauthorized, 401)
            val file = readable(req.params.getValue("id"), user.userId)?.takeIf { it["isUploaded"] == true }
                ?: return@route json(notFound, 404)
            bytes(file["content"] as ByteArray, file["typeMIME"] as String)
        }
    }
}
