/*
 * Holds shared relative endpoint paths. The JvmName lets Java callers reach them as static fields
 * of ProfileApiKt.
 */
@file:JvmName("ProfileApiKt")

package id.co.melmeria.connect.services

/**
 * Only this path ends with a slash.
 */
const val API_PATH = "h2h/"
const val UPGRADE_MBR_ENDPOINT = "tconn/mbr"
const val REGISTER_ENDPOINT = "tconn/register"
const val HELP_ENDPOINT = "static/bantuan"
const val CALL_US_ENDPOINT = "static/hubungi-kami"
const val PRIVACY_POLICY_ENDPOINT = "static/kebijakan-privasi"
const val TNC_ENDPOINT = "static/syarat-dan-ketentuan"
const val FAQ_ENDPOINT = "static/faq"
const val STATEMENT_BONUS_PATH = "tconn/statement/bonus"
