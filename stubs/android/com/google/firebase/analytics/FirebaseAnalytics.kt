/*
 * Stand-in for Firebase Analytics (a Google analytics service that can't run here): keeps the events the app logs in
 * memory and sends nothing. Only the members the app calls.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events = mutableListOf<Pair<String, Bundle?>>()
    var userId: String? = null
        private set

    fun setUserId(id: String?) { userId = id }
    fun logEvent(name: String, params: Bundle?) { events.add(name to params) }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic fun getInstance(context: Context) = instance
    }
}
