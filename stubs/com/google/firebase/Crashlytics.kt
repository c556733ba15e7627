// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), which the registry does not serve:
// only the members this app calls, keeping their state on the device (in memory).
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Starts false here, while the library collects by default unless the app's manifest turns
     * collection off.
     */
    var isCrashlyticsCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCrashlyticsCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic
        fun getInstance() = instance
    }
}
