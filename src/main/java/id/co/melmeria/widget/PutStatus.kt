/*
 * Maps the put permission flag, the user type and the user status to one result. The checks run in
 * order, so a blocked user without permission, or who is not a business, gets DISALLOWED.
 */
package id.co.melmeria.widget

import id.co.melmeria.user.model.Status

sealed class PutStatus {
    object DISALLOWED : PutStatus()
    object ALLOWED : PutStatus()
    object BLOCKED : PutStatus()

    companion object {
        fun getPutStatus(allowedPut: Boolean, userType: String, userStatus: Status)
                : PutStatus {
            return when {
                !allowedPut -> DISALLOWED
                !userType.contains("BUSINESS", true) -> DISALLOWED
                userStatus == Status.DSBLOCKED -> BLOCKED
                else -> ALLOWED
            }
        }
    }
}
