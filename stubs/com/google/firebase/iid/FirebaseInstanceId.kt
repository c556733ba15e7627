// Stand-in for Firebase Instance ID (com.google.firebase.iid), whose real client reaches only Google's
// servers: only the members this app calls. The token is made on first use and kept.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor() {
    private val result = object : InstanceIdResult {
        override val id = UUID.randomUUID().toString()
        override val token = "fcm-" + UUID.randomUUID().toString().replace("-", "")
    }

    val token: String? get() = result.token

    val instanceId: Task<InstanceIdResult> get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()
        @JvmStatic
        fun getInstance() = instance
    }
}
