/*
 * Turns an Indonesian country-code prefix on a phone number into a leading zero.
 */
package id.co.melmeria.user.utils

/*
* sanitize phone number 62819 -> 0819
* */
fun String.sanitizeMobileNumber(): String {
    var mobile = this
    // Only the first matching prefix is replaced, so +62812 becomes 0812, and other input is
    // returned unchanged.
    when {
      mobile.startsWith( "0062") -> mobile = mobile.replaceFirst("0062", "0")
      mobile.startsWith( "+62") -> mobile = mobile.replaceFirst("+62","0")
      mobile.startsWith( "62") -> mobile = mobile.replaceFirst("62","0")
    }
    return mobile
  }
