// Stand-in backend (see Backend.kt): the chat SDK's directory search of users by name (the contacts
// screens' invitations), answered from the app's users as SdkArea describes them, and the users' groups
// of contacts. Registered before SdkArea, whose users/{id} would take "search" for an id.
package id.co.melmeria.stubs.backend

object GroupsArea : Area {
    override fun register(backend: Backend) = with(backend) {
        route("GET", "api/rainbow/enduser/v1.0/users/search") { req ->
            val me = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))
                ?: return@route json(mapOf("errorMsg" to "Unauthorized"), 401)
            val name = req.query["displayName"].orEmpty().trim()
            val found = if (name.isEmpty()) emptyList() else state.users.values
                .filter { it.userId != me.userId && it.fullName.contains(name, ignoreCase = true) }
                .sortedBy { it.fullName }.map(SdkArea::sdkUser)
            json(mapOf("data" to mapOf("users" to found)))
        }
        // the user's groups of contacts (the SDK's GroupMgr reads them at sign-in and makes new ones)
        route("GET", "api/rainbow/enduser/v1.0/users/{id}/groups") { req ->
            val me = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))
                ?: return@route json(mapOf("errorMsg" to "Unauthorized"), 401)
            json(mapOf("data" to state.sdkGroups.values.filter { it["owner"] == me.userId }))
        }
        route("POST", "api/rainbow/enduser/v1.0/users/{id}/groups") { req ->
            val me = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))
                ?: return@route json(mapOf("errorMsg" to "Unauthorized"), 401)
            val body = req.json()
            val id = "g" + System.nanoTime().toString(36)
            state.sdkGroups[id] = mutableMapOf("id" to id, "name" to body.get("name")?.asString, "comment" to body.get("comment")?.asString.orEmpty(),
                "owner" to me.userId, "users" to mutableListOf<String>())
            json(mapOf("data" to state.sdkGroups[id]))
        }
    }
}
