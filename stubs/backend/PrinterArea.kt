// Stand-in backend (see Backend.kt): the printer check at melmeria_url (printer/news/?method=check_printer
// &mac_address=), answered from the list of known (official) printers.
package id.co.melmeria.stubs.backend

object PrinterArea : Area {
    /** MAC addresses of the official printers (upper case). */
    val knownPrinters: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet<String>().apply {
        addAll(listOf("00:11:22:33:44:55", "00:11:22:33:44:56"))
    }

    override fun register(backend: Backend) = with(backend) {
        route("GET", "melmeria/printer/news/") { req ->
            val mac = req.query["mac_address"].orEmpty().uppercase()
            when {
                req.query["method"] != "check_printer" -> json(mapOf("rescode" to "0001", "valid" to "0", "info" to "Metode tidak dikenal"))
                mac in knownPrinters -> json(mapOf("rescode" to "0000", "valid" to "1", "info" to "Printer terdaftar"))
                else -> json(mapOf("rescode" to "0000", "valid" to "0", "info" to "Printer tidak terdaftar"))
            }
        }
    }
}
