/*
 * Robolectric tests of ErrorWrapper, which holds an error as a message, a string resource id or
 * both; withContext gives the text to show, or null. Blank text and id 0 count as no error. When
 * both are set, the message wins unless it is blank.
 */
package id.co.melmeria.util

import android.content.Context
import id.co.melmeria.user.network.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ErrorWrapperTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val offline = "Pastikan koneksi internet aktif, atau jika sedang mengaktifkan VPN pastikan VPN dinonaktifkan."

    @Test
    fun `a message or a string resource is shown, blank text and id 0 are no error`() {
        assertEquals("PIN salah", ErrorWrapper("PIN salah").withContext(context))
        // Whitespace only counts as blank.
        assertTrue(ErrorWrapper("  ").isNoError())
        assertNull(ErrorWrapper("  ").withContext(context))

        // The id comes from the network module's R and is resolved through the Robolectric
        // application.
        assertEquals(offline, ErrorWrapper(R.string.pt_msg_offline).withContext(context))
        assertTrue(ErrorWrapper(0).isNoError())
        assertNull(ErrorWrapper(0).withContext(context))
    }

    @Test
    fun `an error state prefers its message over its resource`() {
        assertTrue(ErrorWrapper().isNoError())
        assertEquals("teks", ErrorWrapper(resourceId = R.string.pt_msg_offline, errorMessage = "teks").withContext(context))
        // A message of one space is blank, so the resource text is shown instead.
        assertEquals(offline, ErrorWrapper(resourceId = R.string.pt_msg_offline, errorMessage = " ").withContext(context))
        // a negative id marks an error that has no text
        val negative = ErrorWrapper(resourceId = -1, errorMessage = null)
        assertFalse(negative.isNoError())
        assertNull(negative.withContext(context))
    }
}
