// Stand-in for Firebase Analytics (com.google.firebase.analytics), which the registry does not serve:
// only the members this app calls; logged events stay in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    /** The events logged so far: name and parameters. */
    val events = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(name to params) }
    }

    object Event {
        const val ADD_TO_CART = "add_to_cart"
        const val SHARE = "share"
    }

    object Param {
        const val CURRENCY = "currency"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val METHOD = "method"
        const val PRICE = "price"
    }

    companion object {
        private val instance = FirebaseAnalytics()
        /**
         * The context is ignored here; every call returns the one instance made when the class
         * loads.
         */
        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
