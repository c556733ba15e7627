/*
 * Integer limits named for NIK, referral, phone, name, answer and age input.
 */
package id.co.melmeria.user.commons

const val NIK_LENGTH = 16
const val REFERRAL_CODE_LENGTH = 7
const val MIN_PHONE_LENGTH = 9
const val MAX_PHONE_LENGTH = 13

const val MINIMUM_NAME_CHARACTER = 3
const val MINIMUM_ANSWER_CHARACTER = 3

const val MINIMUM_AGE = 12
