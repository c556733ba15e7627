package id.co.melmeria.connect.ui.printer

/**
 * Request code; activity results are matched against it, so keep it unique.
 */
const val REQUEST_ENABLE_BT = 1
