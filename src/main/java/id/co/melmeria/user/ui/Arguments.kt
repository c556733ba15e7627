/*
 * Holds the string keys that screens use to put values into and read values from argument bundles
 * and intents, so the writer and the reader of each value agree on one name.
 */
package id.co.melmeria.user.ui

object Arguments {
    const val ARG_TITLE = "ARG_TITLE"
    const val ARG_DEF_DATE = "ARG_DEF_DATE"
    /**
     * DatePickerFragment reads both date keys as Calendar values.
     */
    const val ARG_MIN_DATE = "ARG_MIN_DATE"
    const val ARG_DATA_UPGRADE = "ARG_DATA_UPGRADE"
    const val ARG_PIN_VERIFY_TYPE = "ARG_PIN_VERIFY_TYPE"
    const val ARG_PIN = "ARG_PIN"
    const val ARG_OTP_TYPE = "ARG_OTP_TYPE"
    const val ARG_IS_REGISTER = "ARG_IS_REGISTER"
    const val ARG_NIK = "ARG_NIK"
    const val ARG_PHONE = "ARG_PHONE"
    const val ARG_USER = "ARG_USER"
    const val ARG_SELFIE_PICTURE_URL = "ARG_SELFIE_PICTURE_URL"
    const val ARG_MENU = "ARG_MENU"
    const val ARG_PIN_MODE = "ARG_PIN_MODE"
}
