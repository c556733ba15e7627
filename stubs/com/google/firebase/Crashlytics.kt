// Stand-in for Firebase Crashlytics, Analytics, Messaging and Instance ID (com.google.firebase), whose
// real clients talk only to Google's servers and are not all served by the registry: only the members
// this app calls, keeping their state on the device (in memory).
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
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
