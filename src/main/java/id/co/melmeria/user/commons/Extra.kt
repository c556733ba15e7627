/*
 * Declares string keys, each built from one shared package-style prefix plus a distinct suffix, so
 * no two keys are equal.
 */
package id.co.melmeria.user.commons

//Extra
const val EXTRA_MODE = "id.co.melmeria.user.network.Mode"
/**
 * Because each key's text differs, values stored under different keys in one shared string-keyed
 * map never overwrite one another.
 */
const val EXTRA_USER = "id.co.melmeria.user.network.User"
const val EXTRA_BALANCE = "id.co.melmeria.user.network.Balance"
const val EXTRA_TITLE = "id.co.melmeria.user.network.Title"
const val EXTRA_BUTTON_TEXT = "id.co.melmeria.user.network.ButtonText"
const val EXTRA_PIN_VERIFY_TYPE = "id.co.melmeria.user.network.PinVerifyType"
const val EXTRA_SOF = "id.co.melmeria.user.network.SOF"
const val EXTRA_ALLOWED_PUT = "id.co.melmeria.user.network.AllowedPut"
const val EXTRA_AMOUNT = "id.co.melmeria.user.network.Amount"
const val EXTRA_OVERFLOW = "id.co.melmeria.user.network.Overflow"
const val EXTRA_RECEIPT = "id.co.melmeria.user.network.ReceiptData"
const val EXTRA_CONTACT = "id.co.melmeria.user.network.Contact"
const val EXTRA_REF_NO = "id.co.melmeria.user.network.RefNo"
