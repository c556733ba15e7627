/*
 * Holds a role's private numeric id and its module-internal name.
 */
package id.co.melmeria.user.model

data class Role(private val id: Int, internal val role: String)
