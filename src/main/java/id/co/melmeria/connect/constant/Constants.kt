package id.co.melmeria.connect.constant

/** The push topics every installation of the app subscribes to. */
val FCM_TOPICS = listOf("tconn", "tconn-android")

/** The marks that make a chat message's text a link. */
val EXTENSIONS_URL = listOf("http://", "https://", "www.")
