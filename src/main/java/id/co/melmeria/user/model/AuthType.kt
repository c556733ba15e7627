/*
 * Lists three authentication types as enum constants, named in lowercase exactly as written.
 */
package id.co.melmeria.user.model

enum class AuthType {
    mobile, facebook, google
}
