/*
 * Finds the display name for a phone number in the device contacts through the PhoneLookup filter
 * uri, returning the first match's name.
 */
package id.co.melmeria.user.iot.util

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/**
 * Returns empty String "" if no contact info found.
 */
fun Context.getContactName(phoneNumber: String): String {
    // The number is URL-encoded so characters such as + and spaces stay inside one path segment.
    val uri = Uri.withAppendedPath(
        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
        Uri.encode(phoneNumber)
    )
    val projection = arrayOf(ContactsContract.Data.DISPLAY_NAME)
    val cursor = contentResolver.query(uri, projection, null, null, null)

    // Stays empty when the cursor is null or has no rows.
    var contactName = ""
    cursor?.let {
        // Only the first row is read, so when several contacts share the number, the provider's
        // row order decides which name is returned.
        if (cursor.moveToFirst())
            contactName = cursor.getString(0)

        cursor.close()
    }

    return contactName
}
