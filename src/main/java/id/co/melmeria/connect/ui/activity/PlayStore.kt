package id.co.melmeria.connect.ui.activity

/** The app's page in the store. */
fun playStoreUrl(): String = "market://details?id=id.co.melmeria.connect"
