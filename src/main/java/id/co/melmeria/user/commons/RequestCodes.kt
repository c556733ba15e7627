/*
 * Distinct integer request codes; the three terms-and-conditions codes run consecutively from 300
 * to 302.
 */
package id.co.melmeria.user.commons

//PIN
const val PIN_REQUEST_CODE = 101


const val REQ_SOF = 157

const val REQ_TERMS_AND_CONDITION = 300
const val REQ_TERMS_AND_CONDITION_STARTERPACK = 301
const val REQ_TERMS_AND_CONDITION_PREMIER = 302
