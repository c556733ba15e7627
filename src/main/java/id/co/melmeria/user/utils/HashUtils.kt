/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as uppercase hex, two
 * characters per byte.
 */
package id.co.melmeria.user.utils

import java.security.MessageDigest

object HashUtils {
  fun sha256(input: String): String = hashString("SHA-256", input)

  private fun hashString(type: String, input: String): String = MessageDigest
      .getInstance(type)
      .digest(input.toByteArray())
      .joinToString("") {
          "%02X".format(it)
      }
}
