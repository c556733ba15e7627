// Stand-in for Firebase Cloud Messaging and Instance ID (com.google.firebase.messaging / .iid), whose
// real clients reach only Google's servers: only the members this app calls. The device's push token
// is made once and kept; topic subscriptions are kept in memory.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String): Task<Void> {
        synchronized(topics) { topics.add(topic) }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic
        fun getInstance() = instance
    }
}
