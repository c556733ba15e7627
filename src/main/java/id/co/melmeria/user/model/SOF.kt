/*
 * Lists the sources of funds, each with a display label, and ReceiptData parcels them by name.
 */
package id.co.melmeria.user.model

enum class SOF(val text: String) {
    EMONEY("Melmeria eMoney"),
    PUT("PUT")
}
