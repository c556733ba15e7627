/*
 * Normalizes Indonesian phone input to a "+62" prefix, and uses libphonenumber to check whether a
 * number is possible for region ID.
 */
package id.co.melmeria.user.auth.util

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

internal fun completePhone(phone: String): String {
    var newPhone = phone
    // For example, "0812" becomes "+62812" and "62812" becomes "+62812", while other input is
    // returned as is.
    if (phone.startsWith("0")) {
        newPhone = "+62${newPhone.substring(1)}"
    }
    if (phone.startsWith("62")) {
        newPhone = "+$newPhone"
    }
    return newPhone
}

internal fun isValidPhoneNumber(phone: String): Boolean {
    val phoneUtil = PhoneNumberUtil.getInstance()
    return try {
        phoneUtil.isPossibleNumber(phone, "ID")
    } catch (e: NumberParseException) {
        System.err.println("NumberParseException was thrown: $e")
        false
    }
}
