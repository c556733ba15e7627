/*
 * Pairs an identifier string with its AuthType value.
 */
package id.co.melmeria.user.model

data class UserIdentifier(
    val identifier: String,
    val identifierType: AuthType
)
