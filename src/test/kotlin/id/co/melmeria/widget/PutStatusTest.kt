/*
 * Checks getPutStatus on its three inputs: the allowed flag, the user type and the account status.
 */
package id.co.melmeria.widget

import id.co.melmeria.user.model.Status
import org.junit.Assert.assertEquals
import org.junit.Test

class PutStatusTest {
    @Test
    fun `PUT needs the allowed flag and a business type, and a blocked business user is BLOCKED`() {
        assertEquals(PutStatus.DISALLOWED, PutStatus.getPutStatus(false, "USER_REG_BUSINESS1", Status.DSBLOCKED))
        assertEquals(PutStatus.DISALLOWED, PutStatus.getPutStatus(true, "USER_REG", Status.ACTIVE))
        assertEquals(PutStatus.BLOCKED, PutStatus.getPutStatus(true, "USER_UNREG_BUSINESS2", Status.DSBLOCKED))
        // The type matches in lower case and with a suffix, and BLOCKED, unlike DSBLOCKED, still
        // gives ALLOWED.
        assertEquals(PutStatus.ALLOWED, PutStatus.getPutStatus(true, "user_reg_business1_mentor", Status.BLOCKED))
    }
}
