/*
 * Lists the possible account statuses as plain enum constants.
 */
package id.co.melmeria.user.model

enum class Status {
    PENDING, PENDING_PIN, BLOCKED, BAN, ACTIVE, FREEZE, DSBLOCKED
}
