/*
 * Holds the path prefixes for the user, transaction and host-to-host services and the relative
 * paths of static pages.
 */
@file:JvmName("AuthApiKt")

package id.co.melmeria.user.auth.api

const val USER_SERVICE_PATH = "ph-user-service/"
const val TRANSACTION_SERVICE_PATH = "ph-transaction-processor/"
const val H2H_SERVICE_PATH = "api/"

const val TERM_CONDITIONS_ENDPOINT = "static/syarat-dan-ketentuan"
const val TNC_REGISTER = "static/syarat-dan-ketentuan-registrasi"
const val CALL_US_ENDPOINT = "static/hubungi-kami"
